package com.valdelor.core.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.network.CombatPopupPayload;
import com.valdelor.core.network.CombatRollLogPayload;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;

/** Arrows and thrown tridents hit through the attack roll with the ranged weapon's die. */
class RangedAttackTest extends GameTest {
    private static final BowItem BOW = (BowItem) Items.BOW;

    @Test
    void arrowDamageFollowsTheDrawProtectionAndTippedPotion() {
        run("/valdelor set dex 20");
        LivingEntity pillager = spawn("minecraft:pillager");
        // Half a second's draw: vanilla's 3 of the d6 is half charge, so the roll counts 0.2 + 0.8 × 0.5².
        float lost = shoot(pillager, BOW.release(player, new ItemStack(BOW), new ItemStack(Items.ARROW), 10));
        CombatRollLogPayload log = log();
        assertEquals(6, log.dieSize());
        // The draw factor is 0.2 + 0.8 × 0.25 = 0.4, rounded to whole health: a roll of 7 loses
        // round(2.8) = 3.
        assertEquals(Math.round(rolled(log) * 0.4F), lost);
        // round(0.4 × r) < r holds for any roll of 1 or more, so a partial draw always loses part
        // of the roll.
        assertTrue(lost < rolled(log));

        // A full draw makes a crit arrow: the whole roll; its Harming rolls dice in lane 1, dealt next tick.
        ItemStack tipped = new ItemStack(Items.TIPPED_ARROW);
        tipped.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.HARMING));
        // A 20-tick draw is a full charge.
        AbstractArrow crit = BOW.release(player, new ItemStack(BOW), tipped, 20);
        assertTrue(crit.isCritArrow());
        lost = shoot(pillager, crit);
        assertEquals(rolled(log()), lost);
        // The second popup sent since the clear in shoot belongs to the tipped potion.
        CombatPopupPayload potion = popups().get(1);
        assertEquals(1, potion.lane());
        assertEquals(CombatPopupPayload.BADGE_FLASK, potion.badge());
        assertEquals("Harming", log().potionLabel());
        assertEquals(log().potionRoll(), potion.damage());
        float before = pillager.getHealth();
        run("tick 1");
        assertEquals(potion.damage(), before - pillager.getHealth()); // the dice only: vanilla's own Harming adds nothing

        // A crossbow bolt is full too; Projectile Protection IV (8 EPF) takes its share, shown as the resist.
        LivingEntity guarded = spawn("minecraft:pillager");
        run("equip feet minecraft:leather_boots projectile_protection=4");
        // The equip command only dresses the player, so the enchanted boots are copied onto the
        // second pillager.
        guarded.setItemSlot(EquipmentSlot.FEET, player.getItemBySlot(EquipmentSlot.FEET));
        CrossbowItem crossbow = (CrossbowItem) Items.CROSSBOW;
        lost = shoot(guarded, crossbow.release(player, new ItemStack(crossbow), new ItemStack(Items.ARROW)));
        assertTrue(log().projectileResist() > 0);
        // A crossbow bolt has no draw factor, so health lost plus the resist gives back the whole
        // roll.
        assertEquals(rolled(log()), lost + log().projectileResist());
    }

    @Test
    void thrownTridentRollsItsD8OnStrengthAtFullCharge() {
        run("/valdelor set str 20");
        run("/valdelor set dex 8");
        LivingEntity pillager = spawn("minecraft:pillager");
        float lost = shoot(pillager, ((TridentItem) Items.TRIDENT).release(player, new ItemStack(Items.TRIDENT)));
        assertEquals(8, log().dieSize());
        // STR 20 gives +5; DEX 8 would give -1, so the trident rolls on strength.
        assertEquals(5, log().damageMod());
        assertEquals(rolled(log()), lost);
    }

    /** Lets the target's invulnerability pass, then the projectile hits it; returns the health it lost. */
    private float shoot(LivingEntity target, AbstractArrow arrow) {
        run("tick 25");
        // Cleared so log() and popups() see only the payloads from this shot.
        player.connection.payloads.clear();
        float before = target.getHealth();
        arrow.hit(target);
        return before - target.getHealth();
    }

    private CombatRollLogPayload log() {
        // The newest roll log is the one for the shot just taken.
        return sent(CombatRollLogPayload.class).getLast();
    }

    private List<CombatPopupPayload> popups() {
        return sent(CombatPopupPayload.class);
    }

    /** The weapon roll as the log shows it: dice plus modifier and extra. */
    private static int rolled(CombatRollLogPayload log) {
        return log.firstDie() + log.secondDie() + log.damageMod() + log.extra();
    }
}
