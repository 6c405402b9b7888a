/*
 * Checks the enchantment bonus damage dice against real attacks. It reads the roll log and the
 * popup payloads sent for one swing. The base hit uses popup lane 0, the enchantment die lane 1
 * with its own badge, and Fire Aspect lane 2. The target loses the fire roll only on the next
 * tick. A second test shows that each bonus applies only to its target tag or to projectiles.
 */
package com.valdelor.core.enchant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdelor.core.GameTest;
import com.valdelor.core.network.CombatPopupPayload;
import com.valdelor.core.network.CombatRollLogPayload;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Enchantment bonus dice in their own popup lanes and roll log lines; the fire hit a tick later. */
class EnchantDamageTest extends GameTest {
    @Test
    void bonusDiceShowInTheirLanesAndFireAspectBurnsOnTheNextTick() {
        // STR 20 is set for every attack here.
        run("/valdelor set str 20");
        LivingEntity zombie = spawn("minecraft:zombie");
        run("equip mainhand minecraft:iron_sword sharpness=3");
        float lost = attack(zombie);
        CombatRollLogPayload log = log();
        List<CombatPopupPayload> popups = popups();
        assertEquals("Slashing 1d6", log.enchantLabel() + " " + log.enchantCount() + "d" + log.enchantDie());
        // One popup for the base hit and one for the enchant bonus, in that order.
        assertEquals(List.of(0, 1), popups.stream().map(CombatPopupPayload::lane).toList());
        assertEquals(CombatPopupPayload.BADGE_SLASH, popups.get(1).badge());
        assertEquals(log.enchantRoll(), popups.get(1).damage());
        // The immediate health loss is exactly the base popup plus the bonus popup.
        assertEquals(popups.get(0).damage() + popups.get(1).damage(), lost);

        LivingEntity undead = spawn("minecraft:zombie");
        // Swapping the weapon mid-test swaps the enchantments read on the next swing.
        run("equip mainhand minecraft:iron_sword smite=2 fire_aspect=2");
        lost = attack(undead);
        log = log();
        popups = popups();
        assertEquals("Undead 1d7", log.enchantLabel() + " " + log.enchantCount() + "d" + log.enchantDie());
        assertEquals(CombatPopupPayload.BADGE_SKULL, popups.get(1).badge());
        CombatPopupPayload fire = popups.get(2);
        // Fire Aspect gets the third lane with a flame badge and carries the logged fire roll.
        assertEquals(2, fire.lane());
        assertEquals(CombatPopupPayload.BADGE_FLAME, fire.badge());
        assertEquals(log.fireRoll(), fire.damage());
        assertEquals(popups.get(0).damage() + popups.get(1).damage(), lost); // no fire yet
        float before = undead.getHealth();
        run("tick 1");
        // The next tick takes exactly the logged fire roll off the target.
        assertEquals(fire.damage(), before - undead.getHealth());
    }

    @Test
    void bonusDiceNeedTheirTargetTagAndContext() {
        run("/valdelor set str 20");
        run("equip mainhand minecraft:iron_sword smite=5 bane_of_arthropods=1 power=3");
        attack(spawn("minecraft:spider"));
        assertEquals("Arthropod", log().enchantLabel()); // Smite needs undead, Power a projectile
        // Only one bonus applies: the two lanes are the base hit and Bane of Arthropods.
        assertEquals(List.of(0, 1), popups().stream().map(CombatPopupPayload::lane).toList());
        run("equip mainhand minecraft:trident impaling=3");
        attack(spawn("minecraft:elder_guardian"));
        // Impaling on a trident counts against an elder guardian and logs an Aquatic 1d8.
        assertEquals("Aquatic 1d8", log().enchantLabel() + " " + log().enchantCount() + "d" + log().enchantDie());

        run("/valdelor set dex 20");
        run("equip mainhand minecraft:bow power=2 flame=1 sharpness=5");
        LivingEntity pillager = spawn("minecraft:pillager");
        // Cleared so the log and popups below come only from the arrow.
        player.connection.payloads.clear();
        ((BowItem) Items.BOW).release(player, player.getMainHandItem(), new ItemStack(Items.ARROW), 20).hit(pillager);
        // From a bow, Power rolls 1d5 as Piercing and Flame adds fire, while Sharpness does not
        // show.
        assertEquals("Piercing 1d5 / Fire", log().enchantLabel() + " 1d" + log().enchantDie() + " / " + log().fireLabel());
        // The arrow hit's popups are the base hit, the Power bonus and the Flame fire.
        assertEquals(List.of(CombatPopupPayload.BADGE_NONE, CombatPopupPayload.BADGE_ARROW, CombatPopupPayload.BADGE_FLAME),
                popups().stream().map(CombatPopupPayload::badge).toList());
    }

    /** A fully charged swing at the target; returns the health it lost at once. */
    private float attack(LivingEntity target) {
        // 25 ticks let the attack cooldown recover before the swing.
        run("tick 25");
        // Clearing payloads keeps log() and popups() to this one swing.
        player.connection.payloads.clear();
        float before = target.getHealth();
        run("attack " + target.getId());
        return before - target.getHealth();
    }

    private CombatRollLogPayload log() {
        // Takes the newest roll log, which belongs to the latest swing.
        return sent(CombatRollLogPayload.class).getLast();
    }

    private List<CombatPopupPayload> popups() {
        return sent(CombatPopupPayload.class);
    }
}
