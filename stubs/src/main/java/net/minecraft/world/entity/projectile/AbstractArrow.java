// Stand-in for Minecraft's AbstractArrow (the host): an arrow (or trident) with its weapon, crit flag and
// the item it was made from; hitting calls the target's hurt with the arrow's damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private boolean critArrow;
    private ItemStack weapon = ItemStack.EMPTY;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    /** The bow, crossbow or trident it was fired from; empty when none (a dispenser). */
    public ItemStack getWeaponItem() {
        return weapon;
    }

    public void setWeapon(ItemStack weapon) {
        this.weapon = weapon;
    }

    public ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    public void setPickupItemStack(ItemStack stack) {
        pickupItemStack = stack;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    /** Hits an entity with {@code damage} (the arrow's speed times its base damage, as the game computes it). */
    public boolean hit(Entity target, float damage) {
        boolean hurt = target.hurt(hitSource(), damage);
        if (hurt && target instanceof LivingEntity living) {
            doPostHurtEffects(living);
        }
        discard();
        return hurt;
    }

    /** Hits an entity with the arrow's own damage: its speed times its base damage, rounded up. */
    public boolean hit(Entity target) {
        return hit(target, hitDamage());
    }

    protected float hitDamage() {
        return (float) Math.ceil(getDeltaMovement().length() * baseDamage);
    }

    protected DamageSource hitSource() {
        return damageSources().arrow(this, getOwner());
    }

    /** After a hit that hurt: nothing for a plain arrow. */
    protected void doPostHurtEffects(LivingEntity target) {
    }
}
