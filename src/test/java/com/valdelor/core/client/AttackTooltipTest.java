/*
 * Sets scores by command and compares a weapon's full tooltip. A melee weapon lists hit and
 * critical dice with the ability modifier and each enchant's extra dice, with no vanilla attack
 * damage line. A bow lists its dice and notes that damage is shown at full charge.
 */
package com.valdelor.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdelor.core.GameTest;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** A weapon's tooltip shows its hit and crit dice and enchant dice instead of the vanilla attack damage. */
class AttackTooltipTest extends GameTest {
    private List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(client.player).stream().map(Component::getString).toList();
    }

    @Test
    void swordTooltipShowsDiceAndEnchantLinesWithoutVanillaAttackDamage() {
        run("/valdelor setall 14");
        run("equip mainhand minecraft:iron_sword sharpness=3");
        // Score 14 adds +2 to both lines; the critical doubles the dice but not the modifier, and
        // Sharpness III appears as Slashing III for +1d6.
        assertEquals(List.of("Iron Sword", "", "When in Main Hand:", "\uE000 Hit: 1d6 + 2", "\uE000 Critical: 2d6 + 2",
                "\uE001 Slashing III: +1d6 damage", " 1.6 Attack Speed"), tooltip(player.getItemBySlot(EquipmentSlot.MAINHAND)));
    }

    @Test
    void zeroModifierGivesBareDiceAndRangedWeaponsSayFullCharge() {
        run("/valdelor setall 10");
        // At score 10 the modifier is 0 and the "+" term is left off.
        assertEquals(List.of("Iron Sword", "", "When in Main Hand:", "\uE000 Hit: 1d6", "\uE000 Critical: 2d6", " 1.6 Attack Speed"),
                tooltip(new ItemStack(Items.IRON_SWORD)));
        run("/valdelor set dex 16");
        // Dexterity 16 gives the bow +3; its tooltip has no main-hand header and no attack speed
        // line.
        assertEquals(List.of("Bow", "\uE000 Hit: 1d6 + 3", "\uE000 Critical: 2d6 + 3", "Damage shown at full charge"),
                tooltip(new ItemStack(Items.BOW)));
    }
}
