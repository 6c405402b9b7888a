// Stand-in for Minecraft's ParticleTypes (the host): the vanilla particles this mod names.
package net.minecraft.core.particles;

/**
 * Only eight particles exist here, each a bare name, with no registry, unlike Minecraft's
 * registered set.
 */
public final class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = new SimpleParticleType("angry_villager");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType ENCHANTED_HIT = new SimpleParticleType("enchanted_hit");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType WAX_OFF = new SimpleParticleType("wax_off");

    private ParticleTypes() {
    }
}
