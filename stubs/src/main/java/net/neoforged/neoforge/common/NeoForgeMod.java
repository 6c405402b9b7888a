// Stand-in for NeoForge's NeoForgeMod (the host): NeoForge's own damage type for poison.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class NeoForgeMod {
    public static final ResourceKey<DamageType> POISON_DAMAGE = register("poison");

    private NeoForgeMod() {
    }

    private static ResourceKey<DamageType> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("neoforge", name);
        // NeoForge only makes this key; here class loading also registers the type.
        BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(name));
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
