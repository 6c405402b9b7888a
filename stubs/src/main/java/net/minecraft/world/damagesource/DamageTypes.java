// Stand-in for Minecraft's DamageTypes (the host): the damage types this mod and the host's jobs use.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> ARROW = register("arrow");
    public static final ResourceKey<DamageType> CAMPFIRE = register("campfire");
    public static final ResourceKey<DamageType> FALL = register("fall");
    public static final ResourceKey<DamageType> GENERIC = register("generic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic");
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire");
    public static final ResourceKey<DamageType> MAGIC = register("magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack");
    public static final ResourceKey<DamageType> THORNS = register("thorns");
    public static final ResourceKey<DamageType> TRIDENT = register("trident");
    public static final ResourceKey<DamageType> WITHER = register("wither");
    public static final ResourceKey<DamageType> WITHER_SKULL = register("wither_skull");

    private DamageTypes() {
    }

    static ResourceKey<DamageType> register(String id) {
        ResourceLocation location = ResourceLocation.parse(id);
        // Vanilla only creates keys here and loads damage types from data; this also registers a
        // DamageType whose message id is the bare path.
        BuiltInRegistries.DAMAGE_TYPE.register(location, new DamageType(location.getPath()));
        return ResourceKey.create(Registries.DAMAGE_TYPE, location);
    }
}
