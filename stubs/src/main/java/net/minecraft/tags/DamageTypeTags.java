// Stand-in for Minecraft's DamageTypeTags (the host); their entries are data in data/minecraft/tags/damage_type/.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor");
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = create("bypasses_cooldown");
    public static final TagKey<DamageType> BYPASSES_EFFECTS = create("bypasses_effects");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = create("bypasses_resistance");
    public static final TagKey<DamageType> BYPASSES_SHIELD = create("bypasses_shield");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
