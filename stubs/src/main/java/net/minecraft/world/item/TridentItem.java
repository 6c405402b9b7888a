// Stand-in for Minecraft's TridentItem (the host): an item kind the mod tells apart; thrown, it becomes a ThrownTrident.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownTrident;

public class TridentItem extends Item {
    public TridentItem(int maxDamage) {
        super(1, maxDamage);
    }

    /** Host helper: throws {@code trident}; the thrown trident carries it as weapon and pickup, and joins the level. */
    public ThrownTrident release(LivingEntity thrower, ItemStack trident) {
        ThrownTrident thrown = EntityType.TRIDENT.create(thrower.level());
        thrown.setOwner(thrower);
        // Spends no durability and leaves the stack where it was, unlike Minecraft's throw, which
        // damages the trident and takes it from the thrower.
        thrown.setWeapon(trident.copy());
        thrown.setPickupItemStack(trident.copy());
        ProjectileWeaponItem.launch(thrower, thrown, 2.5F);
        return thrown;
    }
}
