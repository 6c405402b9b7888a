/*
 * Raises one ability score at a time through the /valdelor commands of GameTest, then either posts
 * the NeoForge event the game would post or drives the player directly, and checks the values the
 * mod's hooks leave behind. Static helpers look enchantments up in the registry, build stacks with
 * a given Sharpness level and read that level back, so anvil and enchanting results can be
 * compared by level. The low-modifier test checks break speed and XP before any score is set, then
 * raises every score to confirm that vanilla-sized results are still left alone.
 */
package com.valdelor.core.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

import org.junit.jupiter.api.Test;

/** Each stat hook changes what its event carries by the player's positive modifier. */
class StatEffectsTest extends GameTest {
    /**
     * Resolves a registry id such as minecraft:power to its holder; orElseThrow fails the test
     * with NoSuchElementException if the id is not registered.
     */
    private static Holder<Enchantment> enchantment(String id) {
        return BuiltInRegistries.ENCHANTMENT.getHolder(ResourceKey.create(Registries.ENCHANTMENT,
                ResourceLocation.parse(id))).orElseThrow();
    }

    private static Holder<Enchantment> sharpness() {
        return enchantment("minecraft:sharpness");
    }

    /**
     * Reads through getEnchantmentsForCrafting, which returns an enchanted book's stored
     * enchantments, so books and swords are read the same way.
     */
    private static int sharpnessOn(ItemStack stack) {
        return EnchantmentHelper.getEnchantmentsForCrafting(stack).getLevel(sharpness());
    }

    private static ItemStack enchanted(Item item, int sharpnessLevel) {
        ItemStack stack = new ItemStack(item);
        // updateEnchantments picks the same component as the read above, so on an enchanted book
        // Sharpness becomes a stored enchantment.
        EnchantmentHelper.updateEnchantments(stack, e -> e.set(sharpness(), sharpnessLevel));
        return stack;
    }

    /**
     * Posts a pre-growth event for a crop blocksAway blocks toward positive X of the player and
     * reports whether a hook forced GROW; any other result counts as no growth.
     */
    private boolean grows(int blocksAway) {
        BlockPos crop = BlockPos.containing(player.getX() + blocksAway, player.getY(), player.getZ());
        return NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(player.level(), crop)).getResult() == CropGrowEvent.Pre.Result.GROW;
    }

    @Test
    void strengthSpeedsMiningAndKnockback() {
        run("/valdelor set str 18");
        // Events the game posts from actions the stand-in has no world for (digging, enchanting, anvils, crops,
        // breeding) are posted here as the game would post them.
        PlayerEvent.BreakSpeed dig = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, 2.0F, player.blockPosition()));
        // At a score of 18 the base speed 2.0 is expected to become 2.64.
        assertEquals(2.0F * 1.32F, dig.getNewSpeed(), 1e-4);
        LivingEntity zombie = spawn("minecraft:zombie");
        run("/valdelor debug crit once");
        run("attack " + zombie.getId());
        // Only the horizontal speed is compared: 0.4 scaled by 1.48 gives 0.592, and the vertical
        // part is left out of the hypot.
        assertEquals(0.4 * 1.48, Math.hypot(zombie.getDeltaMovement().x, zombie.getDeltaMovement().z), 1e-4);
    }

    @Test
    void dexterityShortensFallsAndSavesOnAPass() {
        run("/valdelor set dex 18");
        // A 6-block fall is expected to cost no health at all.
        player.causeFallDamage(6.0F, 1.0F, player.damageSources().fall());
        assertEquals(20.0F, player.getHealth());
        // Health is expected to stay at the full 20 after the 15-block fall too, with the passed
        // check in the action bar and ten cloud particles.
        player.causeFallDamage(15.0F, 1.0F, player.damageSources().fall());
        assertEquals(20.0F, player.getHealth());
        assertEquals("[action bar] Dexterity check passed: you rolled with the landing.", lastChat());
        assertTrue(player.serverLevel().particles.contains("SimpleParticleType[name=cloud] x10"));
    }

    @Test
    void constitutionBurnsOffExhaustion() {
        run("/valdelor set con 18");
        player.causeFoodExhaustion(2.0F);
        run("tick 40");
        // 2.0 exhaustion less 0.2 burned over 40 ticks leaves 1.8.
        assertEquals(1.8F, player.getFoodData().getExhaustionLevel(), 1e-4);
    }

    @Test
    void intelligenceAddsXpEnchantingPowerAndOvercap() {
        run("/valdelor set int 18");
        player.giveExperiencePoints(10);
        // 10 points are expected to arrive as 12.
        assertEquals(12, player.totalExperience);
        BlockPos table = BlockPos.containing(player.getX() + 2, player.getY(), player.getZ());
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        // Level 20 rises to 24, while 28 is expected to stop at 30 rather than go higher.
        assertEquals(24, NeoForge.EVENT_BUS.post(new EnchantmentLevelSetEvent(player.level(), table, 2, 15, book, 20)).getEnchantLevel());
        assertEquals(30, NeoForge.EVENT_BUS.post(new EnchantmentLevelSetEvent(player.level(), table, 2, 15, book, 28)).getEnchantLevel());
        ItemStack sword = enchanted(Items.IRON_SWORD, 5);
        // The event lists the enchantments just applied; the hook is expected to raise Sharpness
        // on the stack itself from its vanilla top of 5 to 6.
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(player, sword, List.of(new EnchantmentInstance(sharpness(), 5))));
        assertEquals(6, sharpnessOn(sword));
        assertEquals("[action bar] Intelligence check passed: the enchantment went past its limit!", lastChat());
    }

    @Test
    void wisdomLiftsAnvilCapGrowsCropsAndBreedsTwins() {
        run("/valdelor set wis 30");
        AnvilUpdateEvent anvil = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(
                enchanted(Items.IRON_SWORD, 5), enchanted(Items.ENCHANTED_BOOK, 5), 5, player));
        // Merging Sharpness 5 with 5 would stay at 5 in vanilla; here the output carries 6, costs
        // 8 levels and uses one book.
        assertEquals(6, sharpnessOn(anvil.getOutput()));
        assertEquals(8, anvil.getCost());
        assertEquals(1, anvil.getMaterialCost());
        // A book's Power does not go on a sword, and an enchanted axe is no material for one.
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, 5);
        Holder<Enchantment> power = enchantment("minecraft:power");
        EnchantmentHelper.updateEnchantments(book, e -> e.set(power, 5));
        // Only the raised Sharpness reaches the output; Power stays off the sword at level 0.
        ItemStack lifted = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(enchanted(Items.IRON_SWORD, 5), book, 5, player)).getOutput();
        assertEquals(6, sharpnessOn(lifted));
        assertEquals(0, EnchantmentHelper.getEnchantmentsForCrafting(lifted).getLevel(power));
        // An enchanted axe as the right-hand item gives no output at all.
        assertTrue(NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(
                enchanted(Items.IRON_SWORD, 5), enchanted(Items.IRON_AXE, 5), 5, player)).getOutput().isEmpty());

        // Growth is random, so 20 tries per distance are counted: the near crop must be forced on
        // some but not all tries (11 to 19), and the crop 13 blocks away on none.
        int near = 0;
        int far = 0;
        for (int i = 0; i < 20; i++) {
            near += grows(3) ? 1 : 0;
            far += grows(13) ? 1 : 0;
        }
        assertTrue(near > 10 && near < 20, "80% of growth ticks forced: " + near);
        assertEquals(0, far);

        Animal a = spawn("minecraft:cow");
        Animal b = spawn("minecraft:cow");
        // Breeding as the game does it: the event, then the parents' 6000-tick wait and the baby.
        var child = a.getBreedOffspring(player.serverLevel(), b);
        NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(a, b, player, child));
        a.setAge(6000);
        b.setAge(6000);
        child.setBaby(true);
        player.serverLevel().addFreshEntity(child);
        run("tick 1");
        // The parents' 6000-tick wait is expected to drop to 2400 after one tick, and the extra
        // baby makes two babies in the world.
        assertEquals(2400, a.getAge());
        assertEquals(2400, b.getAge());
        assertEquals("[action bar] Wisdom check passed: twins were born!", lastChat());
        assertEquals(2, player.level().getAllEntities().stream().filter(e -> e instanceof Animal cow && cow.isBaby()).count());
    }

    @Test
    void lowModifiersLossesAndVanillaCapsAreLeftAlone() {
        // With no score set yet, break speed and XP pass through unchanged.
        assertEquals(2.0F, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, 2.0F, player.blockPosition())).getNewSpeed());
        player.giveExperiencePoints(10);
        assertEquals(10, player.totalExperience);
        run("/valdelor setall 18");
        // Even with every score at 18, an enchant level of 0 stays 0.
        assertEquals(0, NeoForge.EVENT_BUS.post(new EnchantmentLevelSetEvent(player.level(), player.blockPosition(), 0, 0,
                new ItemStack(Items.ENCHANTED_BOOK), 0)).getEnchantLevel());
        // 3 plus 3 merges to 4, inside vanilla's cap, so the hook is expected to leave the output
        // empty and the cost at the 5 posted.
        AnvilUpdateEvent anvil = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(
                enchanted(Items.IRON_SWORD, 3), enchanted(Items.ENCHANTED_BOOK, 3), 5, player));
        assertTrue(anvil.getOutput().isEmpty());
        assertEquals(5, anvil.getCost());
    }

    @Test
    void charismaDiscountsAnOpenMerchantOnly() {
        run("/valdelor set cha 18");
        Villager villager = spawn("minecraft:villager");
        villager.setVillagerData(new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.get(ResourceLocation.parse("minecraft:fletcher")), 1));
        MerchantOffer offer = new MerchantOffer(new ItemCost(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:emerald")), 20),
                new ItemStack(Items.ARROW, 4), 16, 2, 0.05F);
        villager.getOffers().add(offer);
        // Opening the trade screen is expected to cut the 20-emerald cost to 16; pressing Escape
        // must restore 20, so the discount holds only while the merchant is open.
        run("use " + villager.getId());
        assertEquals(16, offer.getCostA().getCount());
        run("press Escape");
        assertEquals(20, offer.getCostA().getCount());
    }
}
