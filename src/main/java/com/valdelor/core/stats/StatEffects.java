package com.valdelor.core.stats;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.RollAdvantage;
import com.valdelor.core.api.StatType;
import com.valdelor.core.client.ClientStatsCache;
import com.valdelor.core.config.ValdeLorConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Mechanical stat effects.
 *
 * <p>All bonuses use only positive modifiers; a zero or negative stat is neutral.
 * Nothing applies while progression is disabled in the config.
 */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class StatEffects {

    private StatEffects() {
    }

    // -------------------------------------------------------------------------
    // Strength — mining speed
    // -------------------------------------------------------------------------

    /**
     * Increases block-breaking speed based on Strength modifier.
     * Effect: +8% per point of Strength modifier.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Worked example: STR +5 multiplies break speed by 1.4.
        int str = positive(event.getEntity(), StatType.STRENGTH);
        if (str > 0) {
            // 8% per point of Str modifier.
            event.setNewSpeed(event.getNewSpeed() * (1.0f + 0.08f * str));
        }
    }

    // -------------------------------------------------------------------------
    // Strength — knockback
    // -------------------------------------------------------------------------

    /**
     * Increases knockback dealt to entities last hurt by a player.
     * Effect: +(12 × modifier)% knockback strength (e.g. STR+5 → +60%).
     */
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        var target = event.getEntity();
        // The bonus is credited to whoever last hurt the target, provided that was a player.
        if (target.getLastHurtByMob() instanceof Player player) {
            int str = positive(player, StatType.STRENGTH);
            if (str > 0) {
                // 12% multiplicative per Str modifier point.
                event.setStrength(event.getStrength() * (1.0f + 0.12f * str));
            }
        }
    }

    // -------------------------------------------------------------------------
    // Dexterity — fall check + fall-damage reduction
    // -------------------------------------------------------------------------

    // Falls up to this distance (after the Dexterity reduction) get no check.
    private static final float FREE_FALL_BLOCKS = 3.0f;

    /**
     * Dexterity line, two effects:
     *
     * <ol>
     *   <li>Subtracts the Dexterity modifier from the fall distance.</li>
     *   <li>On the server, if enabled in the config, any remaining fall longer than
     *       {@link #FREE_FALL_BLOCKS} triggers a Dexterity check (with disadvantage
     *       while encumbered). A pass cancels the fall damage.</li>
     * </ol>
     */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        int dex = positive(player, StatType.DEXTERITY);
        // This runs on both sides, before the client return, so the reduced distance also feeds
        // the check below. For example, a 10-block fall with DEX +3 counts as 7.
        if (dex > 0) {
            // Flat subtraction of the Dexterity modifier from the distance.
            event.setDistance(Math.max(0f, event.getDistance() - dex));
        }

        // The check rolls only on the server, so it happens once per fall.
        if (player.level().isClientSide) return;
        if (!ValdeLorConfig.FALL_CHECK_ENABLED.get()) return;
        float distance = event.getDistance();
        // A reduced fall of exactly 3 blocks still gets no check.
        if (distance <= FREE_FALL_BLOCKS) return;

        // Every 2 blocks past the free distance adds 1 to the base DC, clamped 1..30.
        int base = ValdeLorConfig.FALL_CHECK_BASE_DC.get();
        // Worked example: 8 blocks left after Dexterity gives (8 - 3) / 2 = 2.5, which Math.round
        // turns into +3 on the base DC.
        int dc = Math.clamp(base + Math.round((distance - FREE_FALL_BLOCKS) / 2.0f),
                1, 30);

        // Encumbered players roll the save with disadvantage.
        RollAdvantage advantage = ValdeLor.isEncumbered(player)
                ? RollAdvantage.DISADVANTAGE : RollAdvantage.NONE;
        var roll = ValdeLor.performCheck(player, StatType.DEXTERITY, dc, advantage);
        // A failed check leaves the Dexterity-reduced fall damage in place.
        if (!roll.result().passed()) return;

        // Success: zeroing distance and multiplier cancels the fall damage.
        event.setDistance(0f);
        event.setDamageMultiplier(0f);

        player.displayClientMessage(
                Component.translatable("message.dnd_stats_core.fall_roll"), true);

        if (player.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CLOUD,
                    player.getX(), player.getY() + 0.1D, player.getZ(),
                    10, 0.35D, 0.05D, 0.35D, 0.02D);
            serverLevel.playSound(null, player.blockPosition(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.5f, 1.5f);
        }
    }

    // -------------------------------------------------------------------------
    // Constitution — exhaustion rate
    // -------------------------------------------------------------------------

    /**
     * Reduces hunger exhaustion based on Constitution modifier.
     * Effect: every 40 ticks, exhaustion is lowered by 0.05 per CON modifier point.
     */
    @SubscribeEvent
    public static void onHungerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Worked example: CON +4 removes 0.2 exhaustion every 40 ticks.
        if (player.tickCount % 40 != 0) return;

        int con = positive(player, StatType.CONSTITUTION);
        if (con <= 0) return;

        float current = player.getFoodData().getExhaustionLevel();
        if (current > 0) {
            // Math.max keeps exhaustion from going negative.
            player.getFoodData().setExhaustion(Math.max(0f, current - 0.05f * con));
        }
    }

    // -------------------------------------------------------------------------
    // Intelligence — XP multiplier
    // -------------------------------------------------------------------------

    /**
     * Adds a bonus to positive XP gains.
     * Effect: +5% per INT modifier point per XP gain event.
     */
    @SubscribeEvent
    public static void onXp(PlayerXpEvent.XpChange event) {
        // Zero or negative changes, such as spent XP, are never scaled.
        if (event.getAmount() <= 0) return;

        int intel = positive(event.getEntity(), StatType.INTELLIGENCE);
        if (intel > 0) {
            // 5% per INT modifier point, added as a rounded bonus.
            int bonus = Math.round(event.getAmount() * 0.05f * intel);
            if (bonus > 0) {
                event.setAmount(event.getAmount() + bonus);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Intelligence — enchanting table power
    // -------------------------------------------------------------------------

    /**
     * Adds the nearest player's INT modifier to the rolled enchantment power,
     * capped at 30.
     */
    @SubscribeEvent
    public static void onEnchantTablePower(EnchantmentLevelSetEvent event) {
        if (event.getLevel().isClientSide()) return;
        // Credit the nearest player within 8 blocks of the table.
        var nearest = event.getLevel().getNearestPlayer(
                event.getPos().getX() + 0.5D, event.getPos().getY() + 0.5D,
                event.getPos().getZ() + 0.5D, 8.0D, false);

        int intel = positive(nearest, StatType.INTELLIGENCE);
        // A slot at level 0 stays empty; only existing slots are raised, and never above 30.
        if (intel > 0 && event.getEnchantLevel() > 0) {
            event.setEnchantLevel(Math.min(30, event.getEnchantLevel() + intel));
        }
    }

    // -------------------------------------------------------------------------
    // Intelligence — enchanting overcap
    // -------------------------------------------------------------------------

    /**
     * High INT lets an enchant exceed its max level. On a passed INT check at DC 14,
     * the highest-level enchantment applied is raised by 1, up to its max level
     * plus the INT overcap.
     */
    @SubscribeEvent
    public static void onEnchantItem(PlayerEnchantItemEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // The raw modifier, which may be negative, goes to tableOvercap; any result of 0 or less
        // ends here.
        int intel = modifier(player, StatType.INTELLIGENCE);
        int overcap = EnchantingRules.tableOvercap(intel);
        if (overcap <= 0) return;

        var offers = event.getEnchantments();
        if (offers.isEmpty()) return;

        // The check is rolled only after the cheap exits, so no roll happens when no overcap is
        // possible.
        if (!ValdeLor.performCheck(player, StatType.INTELLIGENCE, 14).passed()) return;

        // Pick the highest-level enchantment; ties keep the earlier one.
        var best = offers.getFirst();
        for (var one : offers) {
            if (one.level > best.level) best = one;
        }

        int maxAllowed = best.enchantment.value().getMaxLevel() + overcap;
        int newLevel = Math.min(maxAllowed, best.level + 1);
        // When the best enchantment is already at its max level plus overcap, newLevel equals its
        // level and nothing changes. For example, with max 5 and overcap 1, level 5 becomes 6, but
        // level 6 stays 6 and no message is shown.
        if (newLevel <= best.level) return;

        // Only the chosen enchantment's level is changed on the item.
        var chosen = best;
        EnchantmentHelper.updateEnchantments(event.getEnchantedItem(),
            store -> store.set(chosen.enchantment, newLevel));

        player.displayClientMessage(
                Component.translatable("message.dnd_stats_core.overcap"), true);
    }

    // -------------------------------------------------------------------------
    // Wisdom — anvil combine overcap. Applies only when the overcap is > 0 so the
    // vanilla path stays intact otherwise.
    // -------------------------------------------------------------------------

    /**
     * Lets anvil combining exceed vanilla enchantment level caps based on Wisdom.
     *
     * <p>The output is only replaced when at least one enchantment ends up above its
     * vanilla max; the cost is at least 8 levels and consumes 1 item from the right
     * slot.
     */
    @SubscribeEvent
    public static void onAnvil(AnvilUpdateEvent event) {
        Player player = event.getPlayer();
        // Without a player, nothing here changes the anvil result.
        if (player == null) return;

        int wis = modifier(player, StatType.WISDOM);
        int combineOver = EnchantingRules.combineOvercap(wis);

        if (combineOver <= 0) return;

        var left = event.getLeft();
        var right = event.getRight();
        if (left.isEmpty() || right.isEmpty()) return;
        if (!right.is(Items.ENCHANTED_BOOK) && !left.is(right.getItem())) return; // only a book or the same item merges

        var leftEnchantments = EnchantmentHelper.getEnchantmentsForCrafting(left);
        var rightEnchantments = EnchantmentHelper.getEnchantmentsForCrafting(right);
        if (rightEnchantments.isEmpty()) return;

        // Merge into a mutable copy of the left enchantments.
        var merged = new ItemEnchantments.Mutable(leftEnchantments);
        boolean added = false;
        for (var entry : rightEnchantments.entrySet()) {
            var holder = entry.getKey();
            // A book on the left takes any enchantment; other items drop those that cannot apply
            // to them.
            if (!left.is(Items.ENCHANTED_BOOK) && !holder.value().canEnchant(left)) continue;
            int rightLevel = entry.getIntValue();
            int leftLevel = merged.getLevel(holder);
            // Enchantments already on the left skip the compatibility test; only new ones can be
            // rejected.
            if (leftLevel == 0) {
                // New enchantment: skip it if incompatible with any already present.
                boolean ok = true;
                for (var existing : merged.keySet()) {
                    if (!existing.equals(holder) && !Enchantment.areCompatible(existing, holder)) {
                        ok = false;
                        break;
                    }
                }
                if (!ok) continue;
            }
            int max = holder.value().getMaxLevel();
            int newLevel = EnchantingRules.combineLevel(leftLevel, rightLevel, max, combineOver);
            // A result counts as lifted only if it is above vanilla max and also above the left
            // level. Equal or lower merges leave vanilla's output untouched.
            if (newLevel > max && newLevel > leftLevel) added = true;
            // This is set even when nothing is lifted, so a replaced output carries every
            // compatible enchantment from both sides.
            merged.set(holder, newLevel);
        }

        if (!added) return; // nothing got lifted — don't clobber vanilla's output

        // Build the output stack: same item as left.
        var out = left.copyWithCount(1);
        EnchantmentHelper.setEnchantments(out, merged.toImmutable());
        // Same-item combine also repairs by a quarter of the right item's max durability.
        if (left.is(right.getItem()) && out.isDamageableItem()) {
            // Worked example: a right item with max durability 250 repairs 62 points. At least 1
            // point is always repaired, and damage never goes below 0.
            int repair = Math.max(right.getMaxDamage() / 4, 1);
            out.setDamageValue(Math.max(0, left.getDamageValue() - repair));
        }

        event.setOutput(out);
        // The cost never drops below 8 levels, but a higher vanilla cost is kept.
        event.setCost(Math.max(8L, event.getCost()));
        // Only one item of the right stack is consumed.
        event.setMaterialCost(1);
    }

    // -------------------------------------------------------------------------
    // Wisdom — crop growth
    // -------------------------------------------------------------------------

    /**
     * Gives crop growth ticks a chance to be forced to grow, scaling with the
     * Wisdom modifier of the nearest player within 12 blocks.
     * Effect: (8% × modifier) chance per growth tick.
     */
    @SubscribeEvent
    public static void onCropGrow(CropGrowEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        // Find the nearest player within range to credit the WIS bonus.
        var nearest = serverLevel.getNearestPlayer(
                event.getPos().getX() + 0.5D, event.getPos().getY() + 0.5D,
                event.getPos().getZ() + 0.5D, 12.0D, false);

        int wis = positive(nearest, StatType.WISDOM);
        // At WIS +5 the chance is 40%. From WIS +13 the product reaches 1.04, so growth is forced
        // on every tick. Otherwise the event's result is left unchanged.
        if (wis > 0 && serverLevel.random.nextFloat() < (0.08f * wis)) {
            event.setResult(CropGrowEvent.Pre.Result.GROW);
        }
    }

    // -------------------------------------------------------------------------
    // Wisdom — breeding cooldown + twin chance
    // -------------------------------------------------------------------------

    /**
     * Sets the parents' breeding cooldown to max(2400, 6000 − 800 × modifier) ticks
     * and, on a passed Wisdom check at DC 17, spawns an extra baby.
     */
    @SubscribeEvent
    public static void onBaby(BabyEntitySpawnEvent event) {
        var player = event.getCausedByPlayer();
        // The event has no player when breeding was not caused by one.
        if (player == null || player.level().isClientSide()) return;

        int wis = modifier(player, StatType.WISDOM);
        // A non-positive modifier skips both the cooldown change and the twin check.
        if (wis <= 0) return;

        if (event.getParentA() instanceof Animal parentA && event.getParentB() instanceof Animal parentB) {
            // Worked example: WIS +2 gives 4400 ticks. From WIS +5 on, 6000 - 4000 = 2000 falls
            // under the floor, so 2400 applies.
            int cooldown = Math.max(2400, 6000 - 800 * wis);

            // Set the shortened cooldown after vanilla parent-age handling.
            if (parentA.level() instanceof ServerLevel sl) {
                sl.getServer().execute(() -> {
                    if (parentA.isAlive()) parentA.setAge(cooldown);
                    if (parentB.isAlive()) parentB.setAge(cooldown);
                });
            }

            // Wisdom twin check (DC 17).
            if (ValdeLor.performCheck(player, StatType.WISDOM, 17).passed()) {
                var twin = parentA.getBreedOffspring(
                        (ServerLevel) parentA.level(), parentB);
                // getBreedOffspring may return null; then no twin spawns and no message is shown.
                if (twin != null) {
                    twin.setBaby(true);
                    twin.moveTo(parentA.getX(), parentA.getY(), parentA.getZ(), 0, 0);
                    parentA.level().addFreshEntity(twin);
                    player.displayClientMessage(
                            Component.translatable("message.dnd_stats_core.twins"), true);
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Charisma — trader stock session + open-time CHA discount.
    // -------------------------------------------------------------------------

    /**
     * Starts the Charisma stock session for a merchant menu and applies the
     * CHA-based price discount when it opens.
     */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getContainer() instanceof MerchantMenu menu)) return;

        CharismaStock.onOpen(player, menu);
        applyChaDiscount(player, menu.getOffers());
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getContainer() instanceof MerchantMenu menu)) return;
        CharismaStock.onClose(player);

        // Reset all discounts so they don't bleed into the next trader.
        for (MerchantOffer offer : menu.getOffers()) {
            // This clears the whole special price diff of each offer, not only the Charisma part
            // added on open.
            offer.resetSpecialPriceDiff();
        }
    }

    /**
     * Lowers the price of every offer by the player's positive Charisma modifier.
     */
    private static void applyChaDiscount(ServerPlayer player, MerchantOffers offers) {
        int cha = positive(player, StatType.CHARISMA);
        if (cha <= 0) return;

        for (MerchantOffer offer : offers) {
            // addToSpecialPriceDiff accumulates, so the discount relies on the close handler
            // resetting it. For example, CHA +3 lowers each offer by 3.
            offer.addToSpecialPriceDiff(-cha);
        }
    }

    // ---- helpers -----------------------------------------------------------

    /**
     * Returns the modifier only if it is strictly positive; zero for a null player.
     */
    private static int positive(Player player, StatType stat) {
        // getNearestPlayer can return null when nobody is in range, and modifier() has no null
        // check, so a caller whose player may be absent must go through positive().
        if (player == null)
            return 0;
        return Math.max(0, modifier(player, stat));
    }

    /**
     * Every effect reads stats through here, so turning progression off in the config makes all of
     * them neutral. On a client-side level the value comes from ClientStatsCache, not from the
     * given player.
     */
    private static int modifier(Player player, StatType stat) {
        if (!ValdeLorConfig.PROGRESSION_ENABLED.get())
            return 0;
        if (player.level().isClientSide())
            return ClientStatsCache.get().modifier(stat);
        return ValdeLor.getModifier(player, stat);
    }
}
