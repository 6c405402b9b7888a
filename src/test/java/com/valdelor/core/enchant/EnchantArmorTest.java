/*
 * Checks the enchantment armor rules. Projectile Protection levels on worn armor become EPF, which
 * is capped, and applyEpf turns EPF into a damage multiplier. Fire Protection levels also shorten
 * burns.
 */
package com.valdelor.core.enchant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdelor.core.GameTest;

import org.junit.jupiter.api.Test;

/** Projectile and Fire Protection as EPF: 2 a level over the worn pieces, at most 20, each point 4% off. */
class EnchantArmorTest extends GameTest {
    @Test
    void protectionEpfAddsUpAcrossPiecesUpToTwenty() {
        run("equip mainhand minecraft:iron_sword projectile_protection=4");
        // A held item's enchantment adds nothing, so only armor slots count.
        assertEquals(0, EnchantArmor.projectileEpf(player));
        run("equip feet minecraft:leather_boots projectile_protection=4 fire_protection=4");
        // Boots at level 4 give 4 × 2 = 8; their Fire Protection does not count as projectile EPF.
        assertEquals(8, EnchantArmor.projectileEpf(player));
        // 8 EPF takes off 32%: 10 × 0.68 = 6.8.
        assertEquals(6.8F, EnchantArmor.applyEpf(10F, 8), 1e-4);
        assertEquals(3, FireBurn.reduce(4, EnchantArmor.fireProtectionLevels(player))); // 4 × 0.68, rounded
        run("equip legs minecraft:leather_leggings projectile_protection=4");
        run("equip chest minecraft:leather_chestplate projectile_protection=3");
        // 4 + 4 + 3 = 11 levels, which is 22 EPF before the cap.
        assertEquals(20, EnchantArmor.projectileEpf(player)); // 22, capped
        assertEquals(2F, EnchantArmor.applyEpf(10F, 20), 1e-4);
        // EPF above 20 is also held at 80% off inside applyEpf.
        assertEquals(2F, EnchantArmor.applyEpf(10F, 32), 1e-4);
        assertEquals(10F, EnchantArmor.applyEpf(10F, 0), 1e-4);
    }
}
