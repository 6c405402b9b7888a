/*
 * Tests armor's armor class, the Strength a heavier piece demands, and the soak of a landed hit on
 * a live game. The first test moves gear from the player onto a zombie to read its AC, then has
 * the STR 8 player wear iron: it checks the speed modifier, the one sync payload, and a
 * disadvantage attack whose natural roll comes from the player's seeded d20. The second test steps
 * Strength and armor pieces across their requirements. encumbered() checks that the API, the
 * client's armor cache and the speed modifier agree.
 */
package com.valdelor.core.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.check.ServerRolls;
import com.valdelor.core.client.ClientArmorCache;
import com.valdelor.core.network.CombatRollLogPayload;
import com.valdelor.core.network.SyncArmorPayload;

import host.Example;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Armor's AC, the Strength it demands (encumbrance) and its soak of a landed hit. */
class ArmorEncumbranceTest extends GameTest {
    @Test
    void ironArmorBelowItsStrengthEncumbersAndArmorSoaksTheHit() {
        // A zombie (STR 13) in an iron chestplate with Protection IV and a shield: 10 + 3 + 1 + 2, no DEX.
        LivingEntity zombie = spawn("minecraft:zombie");
        // The example's equip line acts on the player, so the gear is put on the player first and
        // then moved.
        run("equip chest minecraft:iron_chestplate protection=4");
        run("equip offhand minecraft:shield");
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.OFFHAND}) {
            zombie.setItemSlot(slot, player.getItemBySlot(slot));
            // Emptying the player's slots keeps the player's own AC and encumbrance free of this
            // gear.
            player.setItemSlot(slot, ItemStack.EMPTY);
        }
        run("look " + zombie.getId());
        run("/valdelor inspect");
        // AC 16 is 10 + 3 + 1 + 2 from the comment above; the zombie's DEX -2 is not counted under
        // heavy armor.
        assertTrue(lastChat().startsWith("Zombie  AC 16 (heavy+shield)  STR 13 (+1)  DEX 6 (-2)"), lastChat());
        assertEquals(16, ValdeLor.armorClass(zombie));

        // The STR 8 player in iron (needs 13): slower, synced to the sheet, and attacking at disadvantage.
        player.connection.payloads.clear();
        run("equip chest minecraft:iron_chestplate");
        assertTrue(player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(ArmorEncumbrance.ENCUMBERED_SPEED));
        ArmorSummary summary = new ArmorSummary(13, 3, 0, 13, ArmorWeight.HEAVY, true, true);
        // Equipping the chestplate sends exactly one armor sync, and the client cache holds the
        // same summary.
        assertEquals(List.of(new SyncArmorPayload(summary)), sent(SyncArmorPayload.class));
        assertEquals(summary, ClientArmorCache.get());
        // The player's d20s come from a RandomSource seeded as the server seeds the player, so its
        // first two draws are the ones this attack uses; the encumbered player attacks at
        // disadvantage and keeps the lower.
        RandomSource d20 = RandomSource.create(ServerRolls.seedFor(Example.PLAYER_ID));
        int lower = Math.min(d20.nextInt(1, 21), d20.nextInt(1, 21));
        run("/valdelor debug crit once");
        run("equip mainhand minecraft:iron_sword");
        run("tick 25");
        // Cleared so getLast() returns this attack's log.
        player.connection.payloads.clear();
        float before = zombie.getHealth();
        run("attack " + zombie.getId());
        CombatRollLogPayload log = sent(CombatRollLogPayload.class).getLast();
        assertEquals(lower, log.natural());
        // The zombie's 6 armor points soak part of the roll: the log's resist figure.
        assertTrue(log.projectileResist() > 0);
        // The health lost equals the two dice plus the damage modifier, minus the armor's soak.
        assertEquals(log.firstDie() + log.secondDie() + log.damageMod() - log.projectileResist(), before - zombie.getHealth());
    }

    @Test
    void strengthAtTheRequirementLiftsTheEncumbrance() {
        run("equip chest minecraft:iron_chestplate");
        // One point below the chestplate's 13 keeps the player encumbered; reaching 13 lifts it
        // and removes the speed modifier.
        run("/valdelor set str 12");
        assertTrue(encumbered());
        run("/valdelor set str 13");
        assertFalse(encumbered());
        assertFalse(player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(ArmorEncumbrance.ENCUMBERED_SPEED));
        // A heavy piece with no figure of its own demands 15, which is above the 13 just set.
        run("equip head minecraft:diamond_helmet"); // heavy without its own figure: 15 by default
        assertTrue(encumbered());
        run("equip head minecraft:leather_helmet");
        run("/valdelor set str 8");
        // Back at STR 8 with only the leather helmet on the head, the medium chestplate's
        // requirement of 12 is enough to encumber.
        run("equip chest minecraft:chainmail_chestplate"); // medium: 12
        assertTrue(encumbered());
        run("equip chest minecraft:leather_chestplate"); // light: none
        assertFalse(encumbered());
        assertFalse(player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(ArmorEncumbrance.ENCUMBERED_SPEED));
    }

    /** Encumbered as the API, the server and the player's sheet all see it. */
    private boolean encumbered() {
        // Returns the shared value so each caller can assert the expected state while all three
        // views are checked to agree.
        boolean encumbered = ValdeLor.isEncumbered(player);
        assertEquals(encumbered, ClientArmorCache.get().encumbered());
        assertEquals(encumbered, player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(ArmorEncumbrance.ENCUMBERED_SPEED));
        return encumbered;
    }
}
