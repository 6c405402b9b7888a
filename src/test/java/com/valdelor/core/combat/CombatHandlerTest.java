package com.valdelor.core.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.AttackResult;
import com.valdelor.core.client.CombatPopups;
import com.valdelor.core.client.CombatRollLog;
import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.network.CombatPopupPayload;
import com.valdelor.core.network.CombatRollLogPayload;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Melee attack rolls, shield blocks and stuns, through the host's attacks and the real bus. */
class CombatHandlerTest extends GameTest {
    private Mob zombie() {
        return mob("minecraft:zombie");
    }

    private Mob mob(String type) {
        Mob mob = spawn(type);
        run("look " + mob.getId());
        return mob;
    }

    /** The newest roll log entry on the client. */
    private CombatRollLogPayload lastLog() {
        return CombatRollLog.current(client.level.getGameTime()).getFirst().payload();
    }

    /** The newest popup on the client. */
    private CombatPopupPayload lastPopup() {
        return CombatPopups.current(client.level.getGameTime()).getLast().payload();
    }

    /** Waits out the frames and the swing recharge, attacks, and returns the health the target lost. */
    private float hit(LivingEntity target) {
        run("tick 25");
        float before = target.getHealth();
        run("attack " + target.getId());
        return before - target.getHealth();
    }

    /** The damage a landed hit's roll log adds up to. */
    private static int rolled(CombatRollLogPayload log) {
        // The dice and modifiers are clamped at zero before the graze is taken off. For example, 3
        // + 0 − 1 + 0 = 2, and a graze of 1 leaves 1.
        return Math.max(0, log.firstDie() + log.secondDie() + log.damageMod() + log.extra()) - log.grazeReduction();
    }

    private boolean heard(String sound) {
        // Each recorded sound is a string that starts with its name followed by " @".
        return player.serverLevel().sounds.stream().anyMatch(s -> s.startsWith(sound + " @"));
    }

    @Test
    void playerHitOnAZombieIsRolled() {
        Mob zombie = zombie();
        run("equip mainhand minecraft:iron_sword");
        run("/valdelor debug miss once");
        // The forced miss takes no health. Without setall, STR is 8.
        assertEquals(0, hit(zombie));
        assertTrue(lastPopup().miss());
        assertEquals(AttackResult.MISS, lastLog().result());

        run("/valdelor debug crit once");
        float lost = hit(zombie);
        CombatRollLogPayload crit = lastLog();
        assertEquals(AttackResult.CRITICAL_HIT, crit.result());
        assertEquals(6, crit.dieSize());
        assertTrue(crit.secondDie() >= 1);
        assertEquals(crit.firstDie() + crit.secondDie() - 1, lost); // two d6 and STR 8's -1
        assertTrue(lastPopup().crit());
        assertTrue(heard("minecraft:entity.player.attack.crit"));

        // A falling swing is a vanilla crit (9 instead of 6): turned off, it adds nothing to the rolled d6.
        player.setDeltaMovement(0, -0.5, 0);
        lost = hit(zombie);
        player.setDeltaMovement(0, 0, 0);
        CombatRollLogPayload log = lastLog();
        assertEquals(AttackResult.HIT, log.result());
        assertEquals(0, log.extra());
        // A hit that lands takes exactly the rolled sum, and the popup shows the same number.
        assertEquals(rolled(log), lost);
        assertEquals(lost, lastPopup().damage());

        // Bare-handed, a crit of d1 + d1 + STR 20's +5 is capped at 2.
        ValdeLorConfig.UNARMED_APPLY_MODIFIER.set(true);
        run("/valdelor set str 20");
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        run("/valdelor debug crit once");
        assertEquals(2, hit(zombie));
        // The log still adds up to 7 (1 + 1 + 5), even though the target lost only 2.
        assertEquals(7, rolled(lastLog()));
    }

    @Test
    void zombieSwingAtARaisedShieldIsDecidedByTheRoll() {
        Mob zombie = zombie();
        run("equip offhand minecraft:shield");
        player.startUsingItem(InteractionHand.OFF_HAND);
        boolean blocked = false;
        boolean landed = false;
        // The rolls are random, so this swings up to eight times and stops once both a block and a
        // landed hit have been seen.
        for (int swing = 0; swing < 8 && !(blocked && landed); swing++) {
            run("tick 25");
            float before = player.getHealth();
            // The zombie's attack is called directly, so its AI timing plays no part.
            zombie.doHurtTarget(player);
            CombatRollLogPayload log = lastLog();
            if (log.result() == AttackResult.BLOCKED) {
                blocked = true;
                // A block needs a total below the player's AC or a natural 1.
                assertTrue(log.total() < log.armorClass() || log.natural() == 1);
                assertTrue(lastPopup().blocked());
                assertEquals(before, player.getHealth());
            } else {
                landed = true;
                // A landed swing has a total at least equal to the AC and takes exactly the rolled
                // sum.
                assertTrue(log.total() >= log.armorClass());
                assertEquals(rolled(log), before - player.getHealth());
            }
        }
        assertTrue(blocked && landed);
    }

    @Test
    void forcedStunHoldsTheZombieStill() {
        Mob zombie = zombie();
        run("equip mainhand minecraft:iron_axe");
        run("/valdelor debug stun once");
        run("attack " + zombie.getId()); // the first swing is fully charged
        assertTrue(lastLog().stunLanded());
        assertTrue(lastPopup().stun());
        // The stun is Slowness amplifier 6 together with Weakness.
        assertEquals(6, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertNotNull(zombie.getEffect(MobEffects.WEAKNESS));
        zombie.setDeltaMovement(0.3, 0.4, 0.3);
        run("tick");
        // During the stun each tick sets the zombie's motion to zero on all three axes.
        assertEquals(0.0, zombie.getDeltaMovement().x);
        assertEquals(0.0, zombie.getDeltaMovement().y);
        assertEquals(0.0, zombie.getDeltaMovement().z);

        // After its 20 ticks the stun is gone and the zombie moves again.
        run("tick 20");
        assertNull(zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN));
        zombie.setDeltaMovement(0.3, 0, 0.3);
        run("tick");
        assertEquals(0.3, zombie.getDeltaMovement().x);

        // Without the flag a charged axe hit makes a real attempt: a STR check against the PvE DC.
        hit(zombie);
        assertTrue(lastLog().stunAttempted());
        // The PvE stun DC is 15.
        assertEquals(15, lastLog().stunDc());
    }

    @Test
    void grazeChargeAndInvulnerabilityFrames() {
        Mob golem = mob("minecraft:iron_golem");
        run("equip mainhand minecraft:iron_sword");
        run("/valdelor set str 20");
        // Against a base AC of 25 the roll falls short: the hit is grazed by 1d(gap / 10)...
        ValdeLorConfig.BASE_AC.set(25);
        ValdeLorConfig.GRAZE_EXCESS_DIVISOR.set(10);
        float lost = hit(golem);
        CombatRollLogPayload log = lastLog();
        assertTrue(log.total() < log.armorClass());
        // A gap of 20 with a divisor of 10 gives 1d2, so the graze stays between 1 and 2.
        assertTrue(log.grazeReduction() >= 1 && log.grazeReduction() <= 2);
        assertEquals(rolled(log), lost);
        // ...or, when failed rolls miss, it misses.
        ValdeLorConfig.FAILED_ATTACK_ROLLS_MISS.set(true);
        assertEquals(0, hit(golem));
        assertEquals(AttackResult.MISS, lastLog().result());
        // AC and missing are set back so the part-charged swing below lands as a normal hit; the
        // graze divisor stays at 10.
        ValdeLorConfig.BASE_AC.set(10);
        ValdeLorConfig.FAILED_ATTACK_ROLLS_MISS.set(false);

        // A swing 10 ticks after the last is part charged: its damage is scaled and it cannot crit.
        hit(golem);
        run("tick 10");
        float charge = player.getAttackStrengthScale(0.5F);
        run("/valdelor debug crit once");
        float before = golem.getHealth();
        run("attack " + golem.getId());
        log = lastLog();
        assertEquals(AttackResult.HIT, log.result());
        // A second die of 0 means the forced crit was not applied.
        assertEquals(0, log.secondDie());
        // The scale is 0.2 + 0.8 × charge², with a floor of 1. For example, a charge of 0.5 scales
        // a roll of 10 to 4.
        assertEquals(Math.max(1, Math.round(rolled(log) * (0.2F + 0.8F * charge * charge))), before - golem.getHealth());

        // Inside the frames a swing is not rolled: no log entry, and the queued miss stays queued.
        int entries = CombatRollLog.current(client.level.getGameTime()).size();
        run("/valdelor debug miss once");
        run("attack " + golem.getId());
        assertEquals(entries, CombatRollLog.current(client.level.getGameTime()).size());
        run("/valdelor debug status");
        // The swing inside the frames did not use up the queued miss.
        assertTrue(lastChat().endsWith("miss=once"), lastChat());
    }
}
