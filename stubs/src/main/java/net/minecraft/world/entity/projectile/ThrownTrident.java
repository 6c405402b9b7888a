// Stand-in for Minecraft's ThrownTrident (the host): a thrown trident, an arrow kind that hits for a fixed 8 as trident damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        setBaseDamage(8.0);
    }

    @Override
    protected float hitDamage() {
        return (float) getBaseDamage();
    }

    @Override
    protected DamageSource hitSource() {
        return damageSources().trident(this, getOwner());
    }
}
