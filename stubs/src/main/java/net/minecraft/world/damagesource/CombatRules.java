// Stand-in for Minecraft's CombatRules (the host): the armor formula.
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() {
    }

    /**
     * Ignores source; vanilla's weapon enchantments can weaken armor.
     */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        float spread = 2.0F + toughness / 4.0F;
        float blocked = Mth.clamp(armor - damage / spread, armor * 0.2F, 20.0F);
        return damage * (1.0F - blocked / 25.0F);
    }
}
