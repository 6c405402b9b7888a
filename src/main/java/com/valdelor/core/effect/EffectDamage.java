package com.valdelor.core.effect;

import com.valdelor.core.api.RollAdvantage;
import com.valdelor.core.api.StatType;
import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.combat.WeaponDamage;
import com.valdelor.core.enchant.EnchantArmor;
import com.valdelor.core.enchant.FireBurn;
import com.valdelor.core.network.CombatPopupPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Replaces vanilla effect damage and healing with rolls from {@link EffectDice}. */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class EffectDamage {

    /**
     * One resolved potion hit: the label, each die face, the total including the wisdom boost,
     * the colour and whether it heals.
     */
    public record PotionHit(String label, int count, int die, int roll, int[] faces, int color,
            boolean heal, int wisdomBoost) {
        /**
         * Shared empty result; present() is false for it because die and roll are both 0.
         */
        public static final PotionHit NONE = new PotionHit("", 0, 0, 0, new int[0], 0, false, 0);
        /**
         * A null faces array becomes empty. Otherwise the array is cloned so later writes by the
         * caller cannot change a hit.
         */
        public PotionHit { faces = faces == null ? new int[0] : faces.clone(); }
        /**
         * A hit counts only when a die was defined and something was rolled. NONE fails both
         * tests.
         */
        public boolean present() { return die > 0 && roll > 0; }
    }

    private EffectDamage() {}

    /**
     * While true, {@link #onIncoming} and {@link #onHeal} pass events through untouched. Engine-delivered
     * effect damage sets it, or it would re-enter the engine and recurse.
     */
    private static final ThreadLocal<Boolean> DELIVERING = ThreadLocal.withInitial(() -> false);

    /** Arrow entity id -> the potion contents it spawned with. */
    private static final Map<Integer, PotionContents> ARROW_POTIONS = new HashMap<>();

    /** Target entity id -> the popup to show once the engine-resolved damage has landed. */
    private static final Map<Integer, Popup> PENDING_POPUP = new HashMap<>();

    private record Popup(int color, boolean heal) {}

    /** Target UUID -> effect id -> game time of the last applied over-time dose. */
    private static final Map<UUID, Map<String, Long>> LAST_DOSE = new HashMap<>();

    /**
     * Target entity id -> game time until which vanilla's own instant potion effect is ignored,
     * because the engine already applied the dose itself.
     */
    private static final Map<Integer, Long> CONSUMED = new HashMap<>();

    /** Drops all tracked state. */
    public static void clearAll() {
        PENDING_POPUP.clear();
        LAST_DOSE.clear();
        CONSUMED.clear();
        ARROW_POTIONS.clear();
        // This clears only the calling thread's flag.
        DELIVERING.remove();
    }

    /** Run {@code action} with engine-delivered damage exempt from {@link #onIncoming}. */
    public static void withDelivery(Runnable action) {
        DELIVERING.set(true);
        // The finally block resets the flag even if the action throws, so later vanilla damage is
        // not waved through.
        try { action.run(); } finally { DELIVERING.set(false); }
    }

    /** Remember a spawned tipped arrow's potion contents so the hit can roll them. */
    @SubscribeEvent
    public static void onArrowSpawn(EntityJoinLevelEvent event) {
        // Only Arrow is remembered here. Client copies are skipped because all resolution runs on
        // the server.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Arrow arrow)) return;
        // An arrow without effects is not stored, so the map holds only arrows that can carry a
        // dose.
        PotionContents contents = arrow.getPickupItemStackOrigin().get(DataComponents.POTION_CONTENTS);
        if (contents != null && contents.hasEffects()) ARROW_POTIONS.put(arrow.getId(), contents);
    }

    /** Forgets what was tracked for an entity that leaves the level: a dead mob, a landed arrow. */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        // Doses are keyed by UUID, while consumption marks and arrows are keyed by the numeric
        // entity id.
        LAST_DOSE.remove(event.getEntity().getUUID());
        CONSUMED.remove(event.getEntity().getId());
        ARROW_POTIONS.remove(event.getEntity().getId());
    }

    /**
     * Rolls the first instant potion dose carried by {@code projectile} onto {@code target} and returns
     * what was resolved, so a caller can show it whether or not it touched HP.
     */
    public static PotionHit applyFromProjectile(LivingEntity attacker, LivingEntity target,
                                                Entity projectile) {
        return applyFromProjectile(attacker, target, projectile, 1);
    }

    /** As above, with {@code lane} choosing the popup row. */
    public static PotionHit applyFromProjectile(LivingEntity attacker, LivingEntity target,
                                                Entity projectile, int lane) {
        if (target.level().isClientSide()) return PotionHit.NONE;
        PotionDice.Dose dose = firstInstant(dosesOn(projectile));
        if (dose == null) return PotionHit.NONE;
        var faces = dose.dice().rollFaces(dose.amplifier(),
                ValdeLor.liveDice(attacker));
        int rolled = 0;
        for (int f : faces) rolled += f;
        // The dice alone never total below 1. The wisdom boost is added after this floor.
        rolled = Math.max(1, rolled);
        // The attacker's wisdom boost is added on top of the rolled dice.
        final int wisdomBoost = PotionAlchemy.wisdomBoost(attacker);
        rolled += wisdomBoost;
        // Undead swap healing and harming.
        final boolean heals = dose.dice().heal()
                != target.isInvertedHealAndHarm();

        // Vanilla also applies this potion's instant effect. The mark lets onHeal and
        // resolveDamage drop that copy for the next ten ticks.
        markConsumed(target);
        // Applied on the next server tick.
        if (target.level() instanceof ServerLevel level) {
            int entityId = target.getId();
            int amount = rolled;
            // Queued with the current tick count, so it runs from the server task queue after this
            // event returns.
            level.getServer().tell(new TickTask(
                    level.getServer().getTickCount(), () -> {
                        // The entity is looked up again by id, because it may have died or left
                        // before the task runs.
                        Entity e = level.getEntity(entityId);
                        if (e instanceof LivingEntity living && living.isAlive()) {
                            // Without the flag, this heal or hurt would be rolled a second time by
                            // onHeal or onIncoming.
                            DELIVERING.set(true);
                            try {
                                // Clears the invulnerability window from a recent hit so the dose
                                // is not absorbed.
                                living.invulnerableTime = 0;
                                if (heals) living.heal(amount); else living.hurt(living.damageSources().magic(), amount);
                            } finally {
                                DELIVERING.set(false);
                            }
                        }
                    }));
        }
        sendPopup(target, dose.dice().color(), rolled, heals, lane);
        return new PotionHit(dose.dice().label().isBlank() ? dose.effectId() : dose.dice().label(),
                faces.length, dose.dice().die(), rolled, faces,
                dose.dice().color(), heals, wisdomBoost);
    }

    /**
     * Replaces vanilla effect damage with the engine's rolled amount. Skipped hits are cancelled;
     * over-time ticks are cancelled and re-delivered on the next tick.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncoming(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide() || DELIVERING.get()) return;

        Resolution r = resolveDamage(target, event.getSource(), event.getAmount());
        if (r == null) return;
        // Skip is tested first, so a skipped over-time tick is cancelled and never re-delivered.
        if (r.skip()) { event.setCanceled(true); return; }
        if (r.overTime()) {
            // The over-time hit is cancelled here and sent again with the rolled amount while
            // DELIVERING is set.
            event.setCanceled(true);
            deliverOverTime(target, event.getSource(), r);
            return;
        }
        event.setAmount(r.amount());
        // The popup waits for onDamagePost so it shows the damage left after armour and other
        // reductions.
        PENDING_POPUP.put(target.getId(), new Popup(r.dose().dice().color(), false));
    }

    /** Shows the popup queued by {@link #onIncoming} once the damage has actually landed. */
    @SubscribeEvent
    public static void onDamagePost(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        // The entry is removed before the other checks so it never outlives this hit.
        Popup popup = PENDING_POPUP.remove(target.getId());
        if (popup == null || target.level().isClientSide() || DELIVERING.get()) return;
        float amount = event.getNewDamage();
        // Damage that was fully absorbed shows no popup.
        if (amount <= 0f) return;
        sendPopup(target, popup.color(), amount, popup.heal());
    }

    /**
     * Replaces a vanilla instant heal with the rolled amount; a heal from a dose the engine already
     * applied is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHeal(LivingHealEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide() || DELIVERING.get()) return;
        // Only a heal whose amount matches a vanilla instant-health value is dropped during the
        // window. Other heals, such as regeneration, pass.
        if (consumed(target) && fingerprint(target, event.getAmount(), true) != null) {
            event.setCanceled(true);
            return;
        }
        PotionDice.Dose dose = fingerprint(target, event.getAmount(), true);
        if (dose == null) return;
        int rolled = dose.dice().roll(dose.amplifier(),
                ValdeLor.liveDice(target));
        // The heal event names no caster, so the boost is the healed entity's own.
        rolled += PotionAlchemy.wisdomBoost(target);
        event.setAmount(rolled);
        if (rolled > 0 && target.isAlive()) {
            sendPopup(target, dose.dice().color(), rolled, true);
        }
    }

    private static Resolution resolveDamage(LivingEntity target, DamageSource source, float vanilla) {
        // Fire, wither and poison are tested before the magic check, since they use their own
        // damage types.
        if (isFireTick(source)) return fireTick(target);
        // overTime returns null when the effect is not active, and vanilla's damage then passes
        // unchanged.
        if (source.is(DamageTypes.WITHER)) return overTime(target, EffectDiceCatalog.WITHER, MobEffects.WITHER);
        if (isPoisonDamage(source)) return overTime(target, EffectDiceCatalog.POISON, MobEffects.POISON);
        if (!source.is(DamageTypes.MAGIC) && !source.is(DamageTypes.INDIRECT_MAGIC)) return null;

        // Small magic damage on a poisoned target is treated as a poison tick.
        if (vanilla <= 1.5f) {
            Resolution venom = overTime(target, EffectDiceCatalog.POISON, MobEffects.POISON);
            if (venom != null) return venom;
        }
        // The engine already applied this dose; vanilla's copy is dropped.
        if (consumed(target)) {
            // The dice are looked up only to fill the record. Amount 0 with skip set cancels
            // vanilla's copy.
            return new Resolution(dose(EffectDiceCatalog.INSTANT_DAMAGE, 0), 0, true, false);
        }
        PotionDice.Dose magic = fromProjectile(source);
        // Amount matching is tried only when a potion could be the cause, so other magic damage of
        // the same size is left alone.
        if (magic == null && potionContext(source)) magic = fingerprint(target, vanilla, false);
        if (magic == null) return null;
        int rolled = magic.dice().roll(magic.amplifier(),
                ValdeLor.liveDice(target));
        // The caster's boost applies only when a living entity caused the damage.
        if (source.getEntity() instanceof LivingEntity caster) {
            rolled += PotionAlchemy.wisdomBoost(caster);
        }
        return new Resolution(magic, rolled, false, false);
    }

    /** Potion doses carried by a projectile. */
    private static List<PotionDice.Dose> dosesOn(Entity projectile) {
        if (projectile instanceof Arrow arrow) {
            PotionContents remembered = ARROW_POTIONS.get(arrow.getId());
            PotionContents live = arrow.getPickupItemStackOrigin()
                    .get(DataComponents.POTION_CONTENTS);
            // Live contents replace the remembered ones. The remembered contents still serve once
            // the arrow's stack has lost its effects.
            if (live != null && live.hasEffects()) {
                ARROW_POTIONS.put(arrow.getId(), live);
                remembered = live;
            }
            if (remembered != null) return PotionDice.of(remembered, EffectDiceCatalog::of);
        }
        // Arrows with nothing remembered fall through to here and read their pickup stack
        // directly.
        if (projectile instanceof AbstractArrow arrowKind) {
            return PotionDice.of(arrowKind.getPickupItemStackOrigin(), EffectDiceCatalog::of);
        }
        if (projectile instanceof ThrownPotion potion) {
            return PotionDice.of(potion.getItem(), EffectDiceCatalog::of);
        }
        // Any other projectile carries no doses.
        return List.of();
    }

    private static PotionDice.Dose fromProjectile(DamageSource source) {
        ItemStack stack = potionStack(source.getDirectEntity());
        // The direct entity is tried first, then the causing entity.
        if (stack.isEmpty()) stack = potionStack(source.getEntity());
        return firstInstant(PotionDice.of(stack, EffectDiceCatalog::of));
    }

    /** Whether the damage could come from a potion: a thrown potion, cloud, arrow, or no causing entity. */
    private static boolean potionContext(DamageSource source) {
        Entity direct = source.getDirectEntity();
        return direct instanceof ThrownPotion || direct instanceof AreaEffectCloud
                || direct instanceof AbstractArrow || source.getEntity() == null;
    }

    /**
     * Recognises a vanilla instant heal or hurt by its amount. Returns the instant effect id (swapped
     * for undead) with the amplifier the amount implies, or null if it matches none.
     */
    private static PotionDice.Dose fingerprint(LivingEntity target, float amount, boolean healEvent) {
        boolean inverted = target.isInvertedHealAndHarm();
        if (healEvent) {
            int amp = amplifierFrom(amount, 4);
            if (amp < 0) return null;
            String id = inverted ? EffectDiceCatalog.INSTANT_DAMAGE : EffectDiceCatalog.INSTANT_HEALTH;
            return dose(id, amp);
        }
        int amp = amplifierFrom(amount, 6);
        if (amp < 0) return null;
        String id = inverted ? EffectDiceCatalog.INSTANT_HEALTH : EffectDiceCatalog.INSTANT_DAMAGE;
        return dose(id, amp);
    }

    private static PotionDice.Dose dose(String effectId, int amp) {
        EffectDice dice = EffectDiceCatalog.of(effectId);
        return dice == null ? null : new PotionDice.Dose(effectId, amp, dice);
    }

    /**
     * The lowest amplifier 0..5 whose amount {@code base << amp}, or half of it, lies within 0.75 of
     * {@code amount}; -1 if none does.
     */
    private static int amplifierFrom(float amount, int base) {
        for (int amp = 0; amp <= 5; amp++) {
            // Example with base 6: amp 0 is 6, amp 1 is 12, amp 2 is 24. An amount of 6 also
            // equals half of 12, but the lowest amplifier wins, so the result is 0.
            float exact = base << amp;
            float fullRoll = Math.abs(amount - exact);
            // Heal events use base 4, so amounts of 2 or 4 both give amp 0. Amounts that match
            // nothing up to amp 5 give -1.
            if (fullRoll < 0.75f || Math.abs(amount - exact * 0.5f) < 0.75f) return amp;
        }
        return -1;
    }

    private static ItemStack potionStack(
            Entity entity) {
        if (entity instanceof ThrownPotion potion) return potion.getItem();
        if (entity instanceof AbstractArrow arrow) return arrow.getPickupItemStackOrigin();
        return ItemStack.EMPTY;
    }

    /** The first dose without an interval, i.e. an instant one. */
    private static PotionDice.Dose firstInstant(List<PotionDice.Dose> doses) {
        for (PotionDice.Dose d : doses) if (d.dice().intervalTicks() == 0) return d;
        return null;
    }

    private static boolean isFireTick(DamageSource source) {
        return source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.CAMPFIRE);
    }

    /**
     * Fire ticks: rolled once per interval, negated and extinguished by a successful save whose DC
     * depends on Fire Protection, and reduced by Fire Protection otherwise.
     */
    private static Resolution fireTick(LivingEntity target) {
        EffectDice dice = EffectDiceCatalog.of(EffectDiceCatalog.ON_FIRE);
        if (dice == null) return null;
        PotionDice.Dose dose = new PotionDice.Dose(EffectDiceCatalog.ON_FIRE, 0, dice);
        // Fire-immune targets take nothing, but the tick is still cancelled.
        if (target.fireImmune()) return new Resolution(dose, 0, true, true);
        // Fire ticks between doses are cancelled, so fire hurts only once per interval.
        if (!due(target, EffectDiceCatalog.ON_FIRE, dice.intervalTicks())) {
            return new Resolution(dose, 0, true, true);
        }
        if (saved(target, dose)) {
            // A passed save puts the fire out as well as negating the damage.
            target.clearFire();
            return new Resolution(dose, 0, true, true);
        }
        int rolled = dice.roll(0, ValdeLor.liveDice(target));
        int reduced = FireBurn.reduce(rolled,
                EnchantArmor.fireProtectionLevels(target));
        // If Fire Protection cuts the roll to zero or below, the tick is cancelled instead of
        // dealing 0.
        if (reduced <= 0) return new Resolution(dose, 0, true, true);
        return new Resolution(dose, reduced, false, true);
    }

    /**
     * A ticking effect the target currently has: rolled once per interval, negated by a successful
     * save when the dice define one.
     */
    private static Resolution overTime(LivingEntity target, String effectId,
                                       Holder<MobEffect> effect) {
        MobEffectInstance active = target.getEffect(effect);
        if (active == null) return null;
        EffectDice dice = EffectDiceCatalog.of(effectId);
        if (dice == null) return null;
        PotionDice.Dose dose = new PotionDice.Dose(effectId, active.getAmplifier(), dice);
        // Ticks between doses are cancelled rather than passed to vanilla.
        if (!due(target, effectId, dice.intervalTicks())) return new Resolution(dose, 0, true, true);
        if (saved(target, dose)) return new Resolution(dose, 0, true, true);
        int rolled = dice.roll(active.getAmplifier(),
                ValdeLor.liveDice(target));
        return new Resolution(dose, rolled, false, true);
    }

    /** Whether the target passes the dose's saving throw; false when the dice define none or the stat is unknown. */
    private static boolean saved(LivingEntity target, PotionDice.Dose dose) {
        EffectDice dice = dose.dice();
        if (!dice.hasSave()) return false;
        StatType stat;
        // An unrecognised stat name means no save is made, so the damage goes ahead.
        try { stat = StatType.byName(dice.saveStat()); }
        catch (IllegalArgumentException e) { return false; }
        int dc = dice.saveDc();
        // Fire takes its DC from the worn Fire Protection levels instead.
        if (EffectDiceCatalog.ON_FIRE.equals(dose.effectId())) {
            dc = FireBurn.douseDc(
                    EnchantArmor.fireProtectionLevels(target));
        }
        var outcome = ValdeLor.performSavingThrow(
                target, stat, dc, RollAdvantage.NONE);
        return outcome.result().passed();
    }

    /** Whether an over-time effect may dose again; records the dose time when it may. */
    private static boolean due(LivingEntity target, String effectId, int interval) {
        // An interval of zero or below always doses and records nothing.
        if (interval <= 0) return true;
        long now = target.level().getGameTime();
        Map<String, Long> byEffect = LAST_DOSE.computeIfAbsent(target.getUUID(), k -> new HashMap<>());
        Long last = byEffect.get(effectId);
        // Example: with interval 50 and a last dose at tick 100, the next dose is allowed at tick
        // 150. The time is recorded only when a dose goes through.
        if (last != null && now - last < interval) return false;
        byEffect.put(effectId, now);
        return true;
    }

    /** Ignores vanilla's instant potion effect on the target for the next 10 ticks. */
    private static void markConsumed(LivingEntity target) {
        // Marked at tick t, the mark holds through t + 10 inclusive, because consumed compares
        // with <=.
        CONSUMED.put(target.getId(), target.level().getGameTime() + 10);
    }

    private static boolean consumed(LivingEntity target) {
        Long until = CONSUMED.get(target.getId());
        return until != null && target.level().getGameTime() <= until;
    }

    /** Sends a coloured popup over the target to tracking players and the target itself. */
    private static void sendPopup(LivingEntity target, int color, float amount, boolean heal) {
        sendPopup(target, color, amount, heal, 1, "");
    }

    private static void sendPopup(LivingEntity target, int color, float amount, boolean heal, int lane) {
        sendPopup(target, color, amount, heal, lane, "");
    }

    private static void sendPopup(LivingEntity target, int color, float amount, boolean heal, int lane,
                                  String icon) {
        // Nothing is sent from the client side or for zero or negative amounts.
        if (!(target.level() instanceof ServerLevel) || amount <= 0f) return;
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target,
                CombatPopupPayload.effect(target.getId(), color, WeaponDamage.wholeDamage(amount),
                        heal, lane, icon));
    }

    /** Applies an over-time hit through {@code hurt} on the next tick, with the original damage source. */
    private static void deliverOverTime(LivingEntity target, DamageSource source, Resolution resolution) {
        if (!(target.level() instanceof ServerLevel level)
                || resolution.amount() <= 0) {
            return;
        }
        int entityId = target.getId();
        int amount = resolution.amount();
        int color = resolution.dose().dice().color();
        level.getServer().tell(new TickTask(level.getServer().getTickCount(), () -> {
            Entity entity = level.getEntity(entityId);
            if (!(entity instanceof LivingEntity living) || !living.isAlive()) return;
            DELIVERING.set(true);
            try {
                living.invulnerableTime = 0;
                // The original damage source is kept. The popup shows only if hurt reports that
                // damage landed.
                if (living.hurt(source, amount)) {
                    // Fire ticks get a flame icon on the popup.
                    String icon = EffectDiceCatalog.ON_FIRE.equals(resolution.dose().effectId())
                            ? "flame" : "";
                    sendPopup(living, color, amount, false, 1, icon);
                }
            } finally {
                DELIVERING.set(false);
            }
        }));
    }

    private static boolean isPoisonDamage(DamageSource source) {
        return source.is(NeoForgeMod.POISON_DAMAGE);
    }

    /** @param skip true: cancel the hit outright and deal nothing. */
    private record Resolution(PotionDice.Dose dose, int amount, boolean skip, boolean overTime) {}
}
