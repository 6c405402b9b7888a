/*
 * Checks two potion hooks. Taking a plain brew out of a stand can pass an INT 14 check and come
 * back as its strong form. A WIS 13 check adds 1d4 to a healing potion the player drinks and to a
 * harming splash the player throws. Each test sets the player's score with a command and then
 * reads three things: the potion left in the stack, the chat line, and the CheckLogPayload sent to
 * the client.
 */
package com.valdelor.core.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.network.CheckLogPayload;

import host.Example;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.PlayerBrewedPotionEvent;

import org.junit.jupiter.api.Test;

/** The brewing upgrade on INT, and the WIS boost for the drinker and the thrower. */
class PotionAlchemyTest extends GameTest {
    private static final String UPGRADED = "[action bar] Intelligence check passed: the brew came out stronger!";

    /**
     * Builds a stack of the given item type holding the given potion, so the same helper makes
     * both drinkable and splash potions.
     */
    private static ItemStack potion(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    /** The player takes a brewed potion out of a brewing stand; returns the potion it holds then. */
    private Holder<Potion> takeBrewed(Holder<Potion> brewed) {
        // The event handlers change this stack in place, so the potion is read back from it after
        // posting rather than from the argument.
        ItemStack stack = potion(Items.POTION, brewed);
        NeoForge.EVENT_BUS.post(new PlayerBrewedPotionEvent(player, stack));
        return stack.get(DataComponents.POTION_CONTENTS).potion().orElseThrow();
    }

    private List<String> checkLogs() {
        // Turns each check payload into a "STAT DC" string such as "INT 14", in the order it was
        // sent.
        return sent(CheckLogPayload.class).stream().map(p -> p.stat() + " " + p.dc()).toList();
    }

    @Test
    void intelligenceBrewsTheStrongForm() {
        run("/valdelor set int 30");
        // With INT 30 the check passes and plain harming comes back as its strong form with a chat
        // message.
        assertEquals(Potions.STRONG_HARMING, takeBrewed(Potions.HARMING));
        assertEquals(UPGRADED, lastChat());
        run("/valdelor set int 1");
        // Clearing chat first lets the empty-list assertion show that a low-INT brew stays plain
        // and sends no message.
        chat().clear();
        assertEquals(Potions.HEALING, takeBrewed(Potions.HEALING));
        assertEquals(List.of(), chat());
    }

    @Test
    void onlyPlainBrewsRollForTheUpgrade() {
        run("/valdelor set int 30");
        // Clearing payloads here means checkLogs below counts only checks from these brews.
        player.connection.payloads.clear();
        assertEquals(Potions.STRONG_HARMING, takeBrewed(Potions.STRONG_HARMING));
        assertEquals(Potions.LONG_POISON, takeBrewed(Potions.LONG_POISON));
        assertEquals(Potions.WATER, takeBrewed(Potions.WATER));
        // Strong, long and water brews come back unchanged and roll no check at all.
        assertEquals(List.of(), checkLogs());
        assertEquals(Potions.STRONG_POISON, takeBrewed(Potions.POISON));
        // Only the plain poison rolled, so the log holds a single INT check against DC 14.
        assertEquals(List.of("INT 14"), checkLogs());
    }

    /** Drinks healing after 15 damage, then splashes harming on a golem: {health gained, golem's loss}. */
    private float[] healAndHarm(String wis) {
        run("/valdelor set wis " + wis);
        // Taking 15 damage leaves room below max health, so the full heal shows in the difference.
        player.hurt(player.damageSources().generic(), 15);
        // Clearing here keeps the WIS command's traffic out of the check log read after this call.
        player.connection.payloads.clear();
        float before = player.getHealth();
        player.drinkPotion(potion(Items.POTION, Potions.HEALING));
        float healed = player.getHealth() - before;
        LivingEntity golem = spawn("minecraft:iron_golem");
        ThrownPotion thrown = EntityType.POTION.create(player.level());
        thrown.setItem(potion(Items.SPLASH_POTION, Potions.HARMING));
        // The owner is what ties the splash back to the player, whose WIS then boosts the harm.
        thrown.setOwner(player);
        player.serverLevel().addFreshEntity(thrown);
        thrown.splash(golem);
        // The golem loss is measured from max health, so the splash must be the golem's only
        // damage.
        return new float[] {healed, golem.getMaxHealth() - golem.getHealth()};
    }

    @Test
    void wisdomAddsOneD4ForTheDrinkerAndTheThrower() {
        float[] plain = healAndHarm("1");
        // WIS 1 makes no check, so this run is the unboosted baseline.
        assertEquals(List.of(), checkLogs());
        // The same world again: the same dice, now with two passed WIS 13 checks on top.
        game.stopServer();
        game.startServer(Example.SEED);
        player = game.login(Example.PLAYER, Example.PLAYER_ID, 4);
        float[] boosted = healAndHarm("30");
        assertEquals(List.of("WIS 13", "WIS 13"), checkLogs());
        for (int i = 0; i < 2; i++) {
            // Healing and harm are compared index by index, so each boost must fall in 1 to 4.
            float boost = boosted[i] - plain[i];
            assertTrue(boost >= 1 && boost <= 4, "1d4: " + boost);
        }
    }
}
