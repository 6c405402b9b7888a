package com.valdelor.core.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.network.CheckLogPayload;
import com.valdelor.core.network.CombatPopupPayload;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;

/** Damage over time and instant potions as dice, seen as health, popups and save logs. */
class EffectDamageTest extends GameTest {
    private static final int POISON = 0x6FBF3A, WITHER = 0x2E2E33, FIRE = 0xFF6A2A, HARMING = 0xB14CE0, HEALING = 0xFF7DA8;

    /** One watched tick: health lost (negative: gained), effect popups on the entity, saves passed. */
    private record Step(long time, float drop, List<CombatPopupPayload> popups, List<String> saves) {}

    private List<Step> watch(LivingEntity entity, int ticks) {
        List<Step> steps = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            // One step per tick, so each drop and save is tied to a single tick.
            steps.add(step(entity, () -> run("tick 1")));
        }
        return steps;
    }

    private Step step(LivingEntity entity, Runnable action) {
        // Cleared so the step sees only payloads caused by this action.
        player.connection.payloads.clear();
        float before = entity.getHealth();
        action.run();
        List<CombatPopupPayload> popups = new ArrayList<>();
        List<String> saves = new ArrayList<>();
        for (Object p : player.connection.payloads) {
            // Dice-badge popups are left out; only effect popups on this entity are compared.
            if (p instanceof CombatPopupPayload c && c.entityId() == entity.getId() && c.badge() != CombatPopupPayload.BADGE_DICE) {
                popups.add(c);
            } else if (p instanceof CheckLogPayload log) {
                saves.add(log.stat() + " " + log.dc());
            }
        }
        // The drop is negative when the entity gained health.
        return new Step(player.level().getGameTime(), before - entity.getHealth(), popups, saves);
    }

    /**
     * Checks each over-time step: health only falls one tick after a failed save, by one roll of 1..die shown
     * as the effect's popup; returns the dose times (saved or not).
     */
    private static List<Long> doses(List<Step> steps, String save, int color, int die, int badge) {
        List<Long> doses = new ArrayList<>();
        for (Step s : steps) {
            // Per Step, saves holds passed saves, while a failed save shows only as the drop a
            // tick later, so each dose is counted once.
            if (!s.saves().isEmpty()) {
                assertEquals(List.of(save), s.saves());
                doses.add(s.time());
            }
            if (s.drop() != 0) {
                assertTrue(s.drop() >= 1 && s.drop() <= die, "rolled " + s.drop());
                // Both sides are rebuilt with entity id 0, so only the flags, color, amount, badge
                // and lane 1 are compared.
                assertEquals(List.of(new CombatPopupPayload(0, false, false, false, false, true, false, color, s.drop(), badge, 1)),
                        s.popups().stream().map(p -> new CombatPopupPayload(0, p.crit(), p.stun(), p.miss(), p.blocked(),
                                p.effect(), p.heal(), p.color(), p.damage(), p.badge(), p.lane())).toList());
                // The damage lands one tick after the dose, so the dose time is one tick earlier.
                doses.add(s.time() - 1);
            } else {
                // A tick without a drop must also show no effect popup.
                assertEquals(List.of(), s.popups());
            }
        }
        return doses;
    }

    private Step splash(LivingEntity target, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(Items.SPLASH_POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        ThrownPotion thrown = EntityType.POTION.create(player.level());
        thrown.setPos(target.getX(), target.getY() + 1, target.getZ());
        thrown.setItem(stack);
        thrown.setOwner(player);
        player.serverLevel().addFreshEntity(thrown);
        // Only the splash itself is measured; the ten ticks after it keep the next splash out of
        // the same tick.
        Step s = step(target, () -> thrown.splash(target));
        run("tick 10");
        return s;
    }

    @Test
    void poisonedZombieLosesDiceAtThePoisonIntervalWithPopups() throws ReflectiveOperationException {
        LivingEntity zombie = spawn("minecraft:zombie");
        zombie.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 0));
        List<Step> steps = watch(zombie, 200);
        // Vanilla poison hurts every 25 ticks; the dice dose every 50, a CON 13 save or 1d4 a tick later.
        List<Long> doses = doses(steps, "CON 13", POISON, 4, CombatPopupPayload.BADGE_FLASK);
        long first = steps.get(0).time();
        // Over 200 ticks the doses fall at 0, 50, 100 and 150 ticks in.
        assertEquals(List.of(first, first + 50, first + 100, first + 150), doses.stream().sorted().toList());
        // With this seed at least one save fails and at least one passes.
        assertTrue(steps.stream().anyMatch(s -> s.drop() > 0) && steps.stream().anyMatch(s -> !s.saves().isEmpty()));
        // Every health change in the window is one of the watched drops.
        assertEquals(zombie.getMaxHealth() - steps.stream().map(Step::drop).reduce(0F, Float::sum), zombie.getHealth());
        // Once the dead zombie has left the world, its dose times are no longer kept.
        zombie.setHealth(0);
        // A dead mob leaves the world after its 20-tick death animation, so 21 ticks are enough.
        run("tick 21");
        // LAST_DOSE is private and keyed by entity UUID, so it is read through reflection.
        Field lastDose = EffectDamage.class.getDeclaredField("LAST_DOSE");
        lastDose.setAccessible(true);
        assertFalse(((Map<?, ?>) lastDose.get(null)).containsKey(zombie.getUUID()));
    }

    @Test
    void fireAndWitherRollTheirSavesOncePerInterval() {
        run("/valdelor set dex 1");
        run("/valdelor set con 1");
        // A burning player fails DEX 14 (-5) and burns 1d4 a tick later, then again 20 ticks on.
        player.igniteForSeconds(2);
        List<Step> burning = watch(player, 42);
        long first = burning.get(0).time();
        assertEquals(List.of(first, first + 20), doses(burning, "DEX 14", FIRE, 4, CombatPopupPayload.BADGE_FLAME));
        // Wither hurts every 40 ticks; its dice (1d6, CON 15) wait 60, so the second vanilla hit does nothing.
        player.addEffect(new MobEffectInstance(MobEffects.WITHER, 90, 0));
        List<Step> withering = watch(player, 90);
        assertEquals(List.of(withering.get(0).time() + 10), doses(withering, "CON 15", WITHER, 6, CombatPopupPayload.BADGE_FLASK));
        // A passed DEX save puts the fire out unhurt; worn Fire Protection (7 levels) eases its DC to 14 - 7.
        run("/valdelor set dex 30");
        run("equip chest minecraft:diamond_chestplate fire_protection=4");
        run("equip legs minecraft:diamond_leggings fire_protection=3");
        player.igniteForSeconds(5);
        Step douse = watch(player, 1).get(0);
        // Seven levels of Fire Protection bring DC 14 down to 7.
        assertEquals(List.of("DEX 7"), douse.saves());
        assertEquals(0F, douse.drop());
        assertFalse(player.isOnFire());
    }

    @Test
    void harmingSplashRollsItsDiceAndUndeadSwapHealAndHarm() {
        run("/valdelor set wis 1");
        LivingEntity golem = spawn("minecraft:iron_golem");
        List<Float> drops = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Step hit = splash(golem, Potions.HARMING);
            assertEquals(List.of(), hit.saves());
            // The golem is not undead, so Harming hurts it by 1d10 with no save.
            assertTrue(hit.drop() >= 1 && hit.drop() <= 10, "1d10: " + hit.drop());
            assertEquals(List.of(CombatPopupPayload.effect(golem.getId(), HARMING, hit.drop(), false)), hit.popups());
            drops.add(hit.drop());
        }
        // Vanilla Harming deals a flat 6; four 6s in a row would look like that instead of dice.
        assertNotEquals(List.of(6F, 6F, 6F, 6F), drops);
        assertTrue(drops.stream().distinct().count() > 1, "rolled " + drops);
        float strong = splash(golem, Potions.STRONG_HARMING).drop();
        assertTrue(strong >= 2 && strong <= 20, "2d10: " + strong);

        // Undead: healing hurts by its 1d8, harming heals by its 1d10.
        LivingEntity zombie = spawn("minecraft:zombie");
        Step heal = splash(zombie, Potions.HEALING);
        assertTrue(heal.drop() >= 1 && heal.drop() <= 8, "1d8: " + heal.drop());
        assertEquals(List.of(CombatPopupPayload.effect(zombie.getId(), HEALING, heal.drop(), false)), heal.popups());
        Step harm = splash(zombie, Potions.HARMING);
        // The heal is capped at the zombie's maximum, so Harming restores at most what Healing
        // took.
        assertTrue(-harm.drop() >= 1 && -harm.drop() <= Math.min(10, heal.drop()), "1d10: " + harm.drop());
        // On the undead the popup carries the negative damage with the heal flag set.
        assertEquals(List.of(CombatPopupPayload.effect(zombie.getId(), HARMING, -harm.drop(), true)), harm.popups());
    }

    @Test
    void healsAreMatchedToThePotionAmounts() {
        run("/valdelor set wis 1");
        LivingEntity golem = spawn("minecraft:iron_golem");
        // 60 damage leaves room, so the heals below are not cut off at maximum health.
        golem.hurt(golem.damageSources().generic(), 60);
        // A drunk healing potion (4 vanilla) rolls 1d8, a strong one (8) 2d8; other heals pass as they are.
        ItemStack potion = new ItemStack(Items.POTION);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.HEALING));
        Step drink = step(golem, () -> golem.drinkPotion(potion));
        assertTrue(-drink.drop() >= 1 && -drink.drop() <= 8, "1d8: " + drink.drop());
        assertEquals(List.of(CombatPopupPayload.effect(golem.getId(), HEALING, -drink.drop(), true)), drink.popups());
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_HEALING));
        float strong = -step(golem, () -> golem.drinkPotion(potion)).drop();
        assertTrue(strong >= 2 && strong <= 16, "2d8: " + strong);
        // A heal that is not from a potion passes unchanged and shows no popup.
        Step other = step(golem, () -> golem.heal(1));
        assertEquals(-1F, other.drop());
        assertEquals(List.of(), other.popups());
        // Small magic damage on a poisoned target is taken as a poison tick: not due again, it does nothing.
        golem.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
        // 15 ticks in, the poison dose is not due yet.
        run("tick 15");
        Step magic = step(golem, () -> golem.hurt(golem.damageSources().magic(), 1));
        assertEquals(0F, magic.drop());
    }
}
