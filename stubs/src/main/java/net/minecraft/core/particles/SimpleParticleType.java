// Stand-in for Minecraft's SimpleParticleType (the host): a particle kind, by name.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
