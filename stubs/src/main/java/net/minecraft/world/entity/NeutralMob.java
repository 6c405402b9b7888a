// Stand-in for Minecraft's NeutralMob (the host): a mob that gets angry at whoever hurts it.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(UUID target);

    /**
     * Minecraft's also checks canAttack first.
     */
    default boolean isAngryAt(LivingEntity entity) {
        return entity.getUUID().equals(getPersistentAngerTarget());
    }

    default void stopBeingAngry() {
        setPersistentAngerTarget(null);
        if (this instanceof Mob mob) {
            mob.setLastHurtByMob(null);
            mob.setTarget(null);
        }
    }
}
