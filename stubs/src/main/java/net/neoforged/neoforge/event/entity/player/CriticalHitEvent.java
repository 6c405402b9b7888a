// Stand-in for NeoForge's CriticalHitEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    /**
     * Stored with no getter, unlike NeoForge's isVanillaCritical().
     */
    private final boolean vanillaCritical;
    private float damageMultiplier;
    private boolean criticalHit;

    public CriticalHitEvent(Player player, Entity target, float damageMultiplier, boolean vanillaCritical) {
        super(player);
        this.target = target;
        this.damageMultiplier = damageMultiplier;
        this.vanillaCritical = vanillaCritical;
        this.criticalHit = vanillaCritical;
    }

    public Entity getTarget() {
        return target;
    }

    public boolean isCriticalHit() {
        return criticalHit;
    }

    public void setCriticalHit(boolean criticalHit) {
        this.criticalHit = criticalHit;
    }

    public float getDamageMultiplier() {
        return damageMultiplier;
    }

    public void setDamageMultiplier(float damageMultiplier) {
        this.damageMultiplier = damageMultiplier;
    }
}
