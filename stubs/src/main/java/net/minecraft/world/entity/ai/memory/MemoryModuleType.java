// Stand-in for Minecraft's MemoryModuleType (the host): the memories this mod reads or erases.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike Minecraft's, these types hold no codec and are not registered.
 */
public final class MemoryModuleType<U> {
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>();
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<DamageSource> HURT_BY = new MemoryModuleType<>();
    public static final MemoryModuleType<LivingEntity> HURT_BY_ENTITY = new MemoryModuleType<>();

    private MemoryModuleType() {
    }
}
