// Stand-in for Minecraft's BowItem (the host): released after a draw, it shoots an arrow as fast as the draw allows.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(int maxDamage) {
        super(maxDamage);
    }

    /**
     * Host helper: lets go after drawing for {@code drawTicks}. The draw's power, (t² + 2t) / 3 for t in seconds
     * and full from 20 ticks, gives the arrow 3 × power speed; a full draw makes a critical arrow. Under 0.1
     * power nothing is shot (null).
     */
    public AbstractArrow release(LivingEntity shooter, ItemStack bow, ItemStack ammo, int drawTicks) {
        float seconds = drawTicks / 20.0F;
        float power = Math.min(1.0F, (seconds * seconds + seconds * 2.0F) / 3.0F);
        if (power < 0.1F) {
            return null;
        }
        return shootArrow(shooter, bow, ammo, power * 3.0F, power == 1.0F);
    }
}
