// Stand-in for Minecraft's ProjectileWeaponItem (the host): bows and crossbows; a shot puts an arrow in the level.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(int maxDamage) {
        super(1, maxDamage);
    }

    /**
     * Host helper: an arrow made from one of {@code ammo} (an arrow or tipped arrow) leaves the shooter's eyes
     * along their look at {@code speed}, carrying {@code weapon} and the crit flag, and joins the level.
     */
    protected static AbstractArrow shootArrow(LivingEntity shooter, ItemStack weapon, ItemStack ammo, float speed, boolean crit) {
        Arrow arrow = EntityType.ARROW.create(shooter.level());
        arrow.setOwner(shooter);
        arrow.setWeapon(weapon.copy());
        arrow.setPickupItemStack(ammo.copyWithCount(1));
        arrow.setCritArrow(crit);
        launch(shooter, arrow, speed);
        return arrow;
    }

    static void launch(LivingEntity shooter, AbstractArrow projectile, float speed) {
        Vec3 eye = shooter.getEyePosition();
        projectile.moveTo(eye.x, eye.y - 0.1, eye.z, shooter.getYRot(), shooter.getXRot());
        projectile.setDeltaMovement(shooter.getLookAngle().scale(speed));
        shooter.level().addFreshEntity(projectile);
    }
}
