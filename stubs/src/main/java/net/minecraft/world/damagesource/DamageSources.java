// Stand-in for Minecraft's DamageSources (the host): makes the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Each call here builds a new DamageSource; Minecraft's class builds the entity-free sources, such
 * as magic, fall and generic, once and returns that same object.
 */
public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(BuiltInRegistries.DAMAGE_TYPE.getHolder(key).orElseThrow(), direct, causing);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return source(key, null, null);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource arrow(Entity arrow, Entity shooter) {
        return source(DamageTypes.ARROW, arrow, shooter);
    }

    public DamageSource trident(Entity trident, Entity thrower) {
        return source(DamageTypes.TRIDENT, trident, thrower);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE);
    }

    public DamageSource wither() {
        return source(DamageTypes.WITHER);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }
}
