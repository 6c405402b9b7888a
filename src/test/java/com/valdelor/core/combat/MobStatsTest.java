package com.valdelor.core.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.AbilityScores;
import com.valdelor.core.api.StatType;
import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.client.CombatRollLog;

import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** A spawned mob's scores are rolled around its template, kept, and used by inspect, AC and attack rolls. */
class MobStatsTest extends GameTest {
    /** Each score within 3 of the template's, between 1 and 30. */
    private static void assertRolledAround(AbilityScores template, AbilityScores rolled) {
        for (StatType stat : StatType.values()) {
            int score = rolled.get(stat);
            int base = template.get(stat);
            // Math.clamp keeps the window inside 1..30, so a template score of 2 allows 1..5 and a
            // 29 allows 26..30.
            assertTrue(score >= Math.clamp(base - 3, 1, 30) && score <= Math.clamp(base + 3, 1, 30), stat + " " + score);
        }
    }

    @Test
    void spawnedZombieCarriesRolledScores() {
        LivingEntity zombie = spawn("minecraft:zombie");
        run("look " + zombie.getId());
        run("/valdelor inspect");
        assertEquals("Zombie  AC 8  STR 13 (+1)  DEX 6 (-2)  CON 15 (+2)  INT 3 (-4)  WIS 7 (-2)  CHA 3 (-4)", lastChat());
        AbilityScores rolled = zombie.getData(ModAttachments.MOB_SCORES);
        assertEquals(new AbilityScores(13, 6, 15, 3, 7, 3), rolled);
        AbilityScores template = MobStatCatalog.of("minecraft:zombie");
        // With this seed the roll must differ from the template, which shows the scores were
        // rolled and not copied.
        assertNotEquals(template, rolled);
        assertRolledAround(template, rolled);
        // Kept: asked again, the same scores; an attack roll meets the AC of DEX 6.
        run("/valdelor inspect");
        // The line before the last is the first inspect's output, so equal lines mean the stored
        // scores were read back, not rolled again.
        assertEquals(chat().get(chat().size() - 2), lastChat());
        run("equip mainhand minecraft:iron_sword");
        run("attack " + zombie.getId());
        // AC 8 is 10 plus DEX 6's -2, matching the inspect line.
        assertEquals(8, CombatRollLog.current(client.level.getGameTime()).getFirst().payload().armorClass());

        // A mob with no template rolls around the fallback for its toughness (20 health: weak).
        LivingEntity stand = spawn("minecraft:armor_stand");
        AbilityScores standScores = ValdeLor.scoresOf(stand);
        assertEquals(new AbilityScores(9, 7, 13, 9, 5, 6), standScores);
        assertRolledAround(MobStatCatalog.fallback(MobToughness.WEAK, false), standScores);
    }
}
