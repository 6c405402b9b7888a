/*
 * Checks the Charisma reactions on mobs in the two tags. A sneaking, empty-handed player using an
 * angry pacifiable mob rolls to calm it. A pass clears its anger and keeps it from targeting the
 * player again, while a fail locks further tries. A negotiable mob that targets a player with a
 * positive CHA modifier can be talked out of it.
 */
package com.valdelor.core.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;

import org.junit.jupiter.api.Test;

/** Charisma presence on the shipped #dnd_stats_core:pacifiable and #dnd_stats_core:negotiable tags. */
class CharismaPresenceTest extends GameTest {
    /** A wolf the player has hit (it gets angry at them) and that turns on the player. */
    private Wolf angryWolf() {
        Wolf wolf = spawn("minecraft:wolf");
        // The crit override applies to this one attack; its confirmation line stays in chat until
        // something else writes.
        run("/valdelor debug crit once");
        run("attack " + wolf.getId());
        // Pointing the wolf at the player makes the test not depend on the wolf's AI choosing to
        // retaliate.
        wolf.setTarget(player);
        assertTrue(wolf.isAngryAt(player));
        return wolf;
    }

    @Test
    void sneakingEmptyHandedPlayerCalmsAnAngryWolf() {
        run("/valdelor set cha 30");
        Wolf wolf = angryWolf();
        run("sneak on");
        run("use " + wolf.getId());
        assertEquals("[action bar] You calmed Wolf.", lastChat());
        assertNull(wolf.getTarget());
        assertNull(wolf.getLastHurtByMob());
        assertFalse(wolf.isAngryAt(player));
        // The calm shows six happy-villager particles in the player's level.
        assertTrue(player.serverLevel().particles.contains("SimpleParticleType[name=happy_villager] x6"));
        wolf.setTarget(player);
        assertNull(wolf.getTarget(), "a calmed mob leaves the player alone");
    }

    @Test
    void onlyASneakingEmptyHandAsksAndAFailLocksTheMob() {
        run("/valdelor set cha 18");
        Wolf calm = spawn("minecraft:wolf");
        Wolf wolf = angryWolf();
        // Not sneaking yet, so this use starts no roll.
        run("use " + wolf.getId());
        run("sneak on");
        run("use " + calm.getId());
        run("equip mainhand minecraft:bone");
        run("use " + wolf.getId());
        // Chat still ends with the crit-override line, so the standing use, the calm wolf and the
        // held bone all started nothing.
        assertEquals("Set Dev's crit override to once.", lastChat());
        run("equip mainhand minecraft:air");
        run("use " + wolf.getId());
        assertEquals("[action bar] You failed to calm Wolf.", lastChat());
        // At CHA 18 this attempt fails and the wolf keeps the player as its target.
        assertSame(player, wolf.getTarget());
        run("use " + wolf.getId());
        // After a fail the mob refuses another attempt for now.
        assertEquals("[action bar] Wolf won't listen to you yet.", lastChat());
    }

    @Test
    void negotiableMobRollsOnlyAgainstPositiveCharisma() {
        // CHA 10 has a +0 modifier, so the pillager gets no roll and keeps its target.
        run("/valdelor set cha 10");
        Mob first = spawn("minecraft:pillager");
        first.setTarget(player);
        assertSame(player, first.getTarget());
        run("/valdelor set cha 30");
        Mob pillager = spawn("minecraft:pillager");
        pillager.setTarget(player);
        assertNull(pillager.getTarget());
        assertEquals("[action bar] You talked Pillager out of attacking you.", lastChat());
    }
}
