package com.valdelor.core.combat;

import com.valdelor.core.api.AttackOutcome;
import com.valdelor.core.api.AttackResult;
import com.valdelor.core.api.CheckOutcome;
import com.valdelor.core.api.DamageRoll;
import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.OpposedOutcome;
import com.valdelor.core.api.RollAdvantage;
import com.valdelor.core.api.StatType;
import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.effect.EffectDamage;
import com.valdelor.core.enchant.EnchantArmor;
import com.valdelor.core.enchant.EnchantDamage;
import com.valdelor.core.enchant.FireBurn;
import com.valdelor.core.network.CombatPopupPayload;
import com.valdelor.core.network.CombatRollLogPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Routes weapon and melee hits through a d20 attack roll against the target's AC
 * ({@link ValdeLor#performAttackRoll}). Miss and shield block are resolved before the hit lands, in the
 * incoming-damage and shield-block hooks; a miss cancels the hit. On a hit the damage is replaced by a
 * weapon die roll scaled by swing charge, plus enchant bonus and fire damage, an optional graze reduction,
 * armor soak and projectile protection, and a Stun check. Vanilla crits are suppressed; a landed Stun
 * applies heavy slowness plus weakness. Results are sent to clients as popups and a roll log.
 */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class CombatHandler {
    /** The landed hit carried from LivingDamageEvent.Pre to Post. */
    private static final ThreadLocal<PendingCombat> PENDING = new ThreadLocal<>();
    /** The attack roll made before the damage pipeline, reused by later hooks in the same tick. */
    private static final ThreadLocal<PreRolledAttack> PRE_ROLLED = new ThreadLocal<>();
    /** Per-player swing charge recorded on the attack, keyed by attacker UUID. */
    private static final Map<UUID, Float> ATTACK_CHARGE = new HashMap<>();

    private CombatHandler() {
    }

    public static void clearAll() {
        ATTACK_CHARGE.clear();
        PENDING.remove();
        PRE_ROLLED.remove();
    }

    /** An attack rolled before the hit lands, with whether it MISSED and whether it was BLOCKED. */
    private record PreRolledAttack(LivingEntity attacker, LivingEntity target, AttackOutcome attack, long tick, boolean blocked, boolean forceMiss, boolean forceCrit, boolean missed) {
    }

    private static PreRolledAttack matchingPreRolled(LivingEntity attacker, LivingEntity target) {
        PreRolledAttack pre = PRE_ROLLED.get();
        if (pre == null || pre.attacker() != attacker || pre.target() != target) {
            return null;
        }
        return pre.tick() == target.level().getGameTime() ? pre : null;
    }

    private static PreRolledAttack peekPreRolled(LivingEntity attacker, LivingEntity target) {
        return matchingPreRolled(attacker, target);
    }

    private static PreRolledAttack takePreRolled(LivingEntity attacker, LivingEntity target) {
        PreRolledAttack pre = matchingPreRolled(attacker, target);
        if (pre != null) {
            PRE_ROLLED.remove();
        }
        return pre;
    }

    /**
     * The landed weapon hit. Its popups (weapon, enchant bonus, fire) and roll log are sent at POST,
     * after the damage lands.
     */
    private record PendingCombat(LivingEntity attacker, LivingEntity target, AttackOutcome attack,
                                 DamageRoll damage, int dieSize, StunDetails stun, boolean crit,
                                 Entity projectile, List<EnchantDamage.EnchantHit> bonus, int[] shownBonus,
                                 EnchantDamage.EnchantHit fire, int shownWeapon, int shownFire,
                                 int projectileResist, int grazeReduction) {
        private PendingCombat {
            bonus = bonus == null ? List.of() : List.copyOf(bonus);
            shownBonus = shownBonus == null ? new int[0] : shownBonus.clone();
        }
    }

    /** Records the player's swing charge when the attack starts. */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) {
            return;
        }
        ATTACK_CHARGE.put(player.getUUID(), player.getAttackStrengthScale(0.5f));
    }

    /**
     * Suppresses vanilla critical hits; criticals come from the attack roll only. Also records the swing
     * charge if the attack hook has not.
     */
    @SubscribeEvent
    public static void onVanillaCriticalHit(CriticalHitEvent event) {
        event.setCriticalHit(false);
        Player player = event.getEntity();
        if (!player.level().isClientSide) {
            ATTACK_CHARGE.putIfAbsent(player.getUUID(), player.getAttackStrengthScale(0.5f));
        }
    }

    /** Keeps a target with slowness amplifier 6 or higher (Stun) from moving horizontally or sprinting. */
    @SubscribeEvent
    public static void onStunnedTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) {
            return;
        }
        MobEffectInstance slowness = living.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        if (slowness != null && slowness.getAmplifier() >= 6) {
            living.setSprinting(false);
            living.setDeltaMovement(0, Math.min(living.getDeltaMovement().y, 0), 0);
            living.hurtMarked = true;
        }
    }

    /**
     * MISS early: rolls the attack at the incoming hit, before the damage pipeline. A miss that is not
     * blocked cancels the damage. Skipped while the target's invulnerability frames would reject the hit.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingAttack(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) {
            return;
        }
        DamageSource source = event.getSource();
        if (!isWeaponOrMeleeAttack(source) || !(source.getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        if (target.invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            return;
        }
        PreRolledAttack resolved = resolveAttack(attacker, target, source);
        // MISS: cancel the incoming damage so the swing does nothing. A blocked miss is left to
        // onShieldBlock, which shows the block readout.
        if (resolved.missed() && !resolved.blocked()) {
            PRE_ROLLED.remove();
            event.setCanceled(true);
            sendPopup(target, false, false, true, false, 0);
            // Record the miss in the roll log.
            ItemStack weapon = WeaponEligibility.resolveWeapon(attacker, source.getDirectEntity());
            int dieSize = WeaponDamage.dieSize(weapon, attacker, source.getDirectEntity(), event.getAmount());
            sendRollLog(attacker, target, resolved.attack(), null, dieSize, StunDetails.none(), AttackResult.MISS);
        }
    }

    /**
     * BLOCK early: decides a shield block with the attack roll. An attack that is not blocked by the roll
     * cancels the block so the hit goes through; a block shows its own popup and roll log entry.
     */
    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        LivingEntity defender = event.getEntity();
        if (defender.level().isClientSide || !event.getOriginalBlock() || !ValdeLorConfig.SHIELD_BLOCK_ROLL.get()) {
            return;
        }
        DamageSource source = event.getDamageSource();
        if (!isWeaponOrMeleeAttack(source) || !(source.getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        PreRolledAttack resolved = resolveAttack(attacker, defender, source);
        if (!resolved.blocked()) {
            event.setCanceled(true);
            return;
        }
        sendPopup(defender, false, false, false, true, 0);
        sendRollLog(attacker, defender, resolved.attack(), null, 0, StunDetails.none(), AttackResult.BLOCKED);
    }

    /**
     * Rolls the attack for this swing, or returns the roll already made this tick for the same attacker
     * and target, so the miss and block hooks read the same result.
     */
    private static PreRolledAttack resolveAttack(LivingEntity attacker, LivingEntity target, DamageSource source) {
        PreRolledAttack existing = peekPreRolled(attacker, target);
        if (existing != null) {
            return existing;
        }
        ItemStack weapon = WeaponEligibility.resolveWeapon(attacker, source.getDirectEntity());
        StatType attackStat = WeaponEligibility.attackStat(weapon, source.getDirectEntity());
        AttackOutcome attack = ValdeLor.performAttackRoll(attacker, attackStat, target);
        long tick = target.level().getGameTime();
        boolean forceMiss = CombatDebug.take(attacker.getUUID(), CombatDebug.Kind.MISS);
        boolean forceCrit = !forceMiss && CombatDebug.take(attacker.getUUID(), CombatDebug.Kind.CRIT);
        boolean failedAcMisses = ValdeLorConfig.FAILED_ATTACK_ROLLS_MISS.get();
        boolean missed = forceMiss || (!forceCrit && CombatResolver.isMiss(attack, failedAcMisses));
        boolean wouldBlock = ValdeLorConfig.SHIELD_BLOCK_ROLL.get() && target.isDamageSourceBlocked(source);
        // The shield only blocks an attack that missed or did not hit.
        boolean blocked = wouldBlock && (missed || !attack.hit());
        PreRolledAttack resolved = new PreRolledAttack(attacker, target, attack, tick, blocked, forceMiss, forceCrit, missed);
        PRE_ROLLED.set(resolved);
        return resolved;
    }

    /**
     * HIT: replaces the damage of a landed hit with the rolled weapon damage (doubled dice on a crit,
     * scaled by charge) plus enchant bonus, then applies graze, armor soak, effect resistance and projectile
     * protection, and tries a Stun. A miss zeroes the damage. Reuses the roll made at the incoming hook
     * when there is one.
     */
    @SubscribeEvent
    public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) {
            return;
        }
        DamageSource source = event.getSource();
        if (!isWeaponOrMeleeAttack(source)) {
            return;
        }
        Entity causing = source.getEntity();
        if (!(causing instanceof LivingEntity attacker)) {
            return;
        }

        ItemStack weapon = WeaponEligibility.resolveWeapon(attacker, source.getDirectEntity());
        StatType attackStat = WeaponEligibility.attackStat(weapon, source.getDirectEntity());
        PreRolledAttack preRolled = takePreRolled(attacker, target);
        if (preRolled != null && preRolled.blocked()) {
            return; // The block was already resolved before the hit.
        }
        // Reuse the cached roll; fall back if the incoming hook did not run.
        AttackOutcome attack = preRolled != null ? preRolled.attack()
            : ValdeLor.performAttackRoll(attacker, attackStat, target);

        boolean pvp = target instanceof ServerPlayer && attacker instanceof ServerPlayer;
        boolean failedAcMisses = ValdeLorConfig.FAILED_ATTACK_ROLLS_MISS.get();
        boolean forceMiss = preRolled != null ? preRolled.forceMiss() : CombatDebug.take(attacker.getUUID(), CombatDebug.Kind.MISS);
        boolean forceCrit = preRolled != null ? preRolled.forceCrit()
            : (!forceMiss && CombatDebug.take(attacker.getUUID(), CombatDebug.Kind.CRIT));
        Entity direct = source.getDirectEntity();

        // Die size and charge are derived from vanilla's damage for this hit.
        float vanilla = event.getOriginalDamage();
        boolean cappedUnarmed = WeaponDamage.isCappedUnarmed(weapon, attacker, direct);
        int dieSize = WeaponDamage.dieSize(weapon, attacker, direct, vanilla);
        float charge = rangedOrMeleeCharge(attacker, direct, weapon, vanilla, dieSize);
        boolean fullyCharged = WeaponDamage.isFullyCharged(charge);

        boolean missed = preRolled != null ? preRolled.missed() : (forceMiss || (!forceCrit && CombatResolver.isMiss(attack, failedAcMisses)));
        boolean critLanded = !missed && fullyCharged
            && (forceCrit ? !MobToughness.critImmune(target) : CombatResolver.isCrit(attack, MobToughness.critImmune(target)));

        boolean stunLanded = false;
        if (missed) {
            // MISS: zero the damage before it lands so the swing does nothing.
            event.setNewDamage(0);
            sendPopup(target, false, false, true, false, 0);
            sendRollLog(attacker, target, attack, null, dieSize, StunDetails.none(), AttackResult.MISS);
            return;
        }

        // Arrows and capped unarmed hits get no extra modifier; vanilla's enchant bonus is taken out of it,
        // never below 0.
        int extra = (direct instanceof AbstractArrow || cappedUnarmed) ? 0 : WeaponDamage.extraModifier(dieSize, vanilla);
        boolean projectile = direct instanceof AbstractArrow;
        extra = Math.max(0, extra - EnchantDamage.vanillaBonus(weapon, target, projectile));
        int modifier = ValdeLor.getModifier(attacker, attackStat);
        if (cappedUnarmed) {
            // Unarmed hits use a reduced modifier.
            modifier = WeaponDamage.unarmedModifier(modifier);
        }
        DamageRoll damage = CheckEngine.rollWeaponDamage(dieSize, critLanded, modifier, extra, ValdeLor.liveDice(attacker));
        float scale = WeaponDamage.cooldownScale(charge);
        float weaponDealt = damage.total() * scale;
        if (cappedUnarmed) {
            weaponDealt = WeaponDamage.capUnarmed(weaponDealt, ValdeLorConfig.UNARMED_MAX_DAMAGE.get().floatValue());
        }

        EnchantDamage.EnchantHits enchants = EnchantDamage.rollAll(weapon, target, projectile, ValdeLor.liveDice(attacker));
        List<EnchantDamage.EnchantHit> bonus = enchants.bonus();
        // Enchant bonus rolls scale with the same charge as the weapon damage.
        float slashDealt = 0f;
        float[] slashParts = new float[bonus.size()];
        for (int i = 0; i < bonus.size(); i++) {
            EnchantDamage.EnchantHit hit = bonus.get(i);
            float part = hit.present() ? hit.roll() * scale : 0f;
            slashParts[i] = part;
            slashDealt += part;
        }
        float fireDealt = 0f;
        if (enchants.fire().present() && !target.fireImmune()) {
            // Fire damage is reduced by the target's fire protection.
            int reduced = FireBurn.reduce(enchants.fire().roll(), EnchantArmor.fireProtectionLevels(target));
            fireDealt = reduced * scale;
        }

        // Graze: when failed rolls do not miss, a non-critical hit below AC loses a die roll sized by the gap
        // to AC, before armor and resistance. Natural 1 and 20 never graze. If the graze leaves no physical
        // damage, the hit counts as a miss.
        float rawPhysical = weaponDealt + slashDealt;
        int grazeReduction = 0;
        float grazeFactor = 1f;
        if (!critLanded && !failedAcMisses && ValdeLorConfig.GRAZE_ON_LOW_ROLL.get()
            && attack.natural() != 1 && attack.natural() != 20 && attack.total() < attack.armorClass()) {
            int grazeDie = CombatResolver.grazeDie(attack.total(), attack.armorClass(), ValdeLorConfig.GRAZE_EXCESS_DIVISOR.get());
            if (grazeDie > 0 && rawPhysical > 0f) {
                grazeReduction = CheckEngine.rollDice(1, grazeDie, ValdeLor.liveDice(attacker));
                if (rawPhysical - grazeReduction <= 0f) {
                    // The graze took the whole hit: treat it as a miss.
                    event.setNewDamage(0);
                    sendPopup(target, false, false, true, false, 0);
                    sendRollLog(attacker, target, attack, null, dieSize, StunDetails.none(), AttackResult.MISS);
                    return;
                }
                grazeFactor = (rawPhysical - grazeReduction) / rawPhysical;
            }
        }
        // Apply the graze to the whole physical hit (weapon + bonus), then armor soak, effect resistance and,
        // for arrows, projectile protection. Fire is not part of this.
        float grazedPhysical = rawPhysical * grazeFactor;
        boolean armorSoak = ValdeLorConfig.ARMOR_DAMAGE_REDUCTION.get();
        float absorbed = armorSoak ? CombatArmor.absorb(target, source, grazedPhysical) : grazedPhysical;
        float physical = CombatArmor.resistEffects(target, source, absorbed);
        int epf = (armorSoak && projectile) ? EnchantArmor.projectileEpf(target) : 0;
        float reduced = EnchantArmor.applyEpf(physical, epf);
        // Scale the shown weapon and bonus numbers by the same reduction the physical damage took.
        float factor = rawPhysical > 0 ? (reduced / rawPhysical) : 1f;
        int[] shownBonus = new int[bonus.size()];
        int shownSlash = 0;
        for (int i = 0; i < bonus.size(); i++) {
            int shown = slashParts[i] > 0 ? WeaponDamage.wholeDamage(slashParts[i] * factor) : 0;
            shownBonus[i] = shown;
            shownSlash += shown;
        }
        int shownWeapon = WeaponDamage.wholeDamage(weaponDealt * factor);
        int shownFire = fireDealt > 0 ? WeaponDamage.wholeDamage(fireDealt) : 0;

        int dealt = shownWeapon + shownSlash;
        // A hit with physical damage always deals at least 1; fire is not inflated.
        if (rawPhysical > 0f && dealt <= 0) {
            shownWeapon = 1;
            dealt = 1;
        }
        int resist = Math.max(0, Math.round(grazedPhysical) - dealt);
        event.setNewDamage(dealt);

        StunDetails stun = StunDetails.none();
        // Stun only rolls on a fully charged hit with a weapon that can stun, against a target that is not
        // stun immune; the debug flag forces the attempt.
        boolean forceStun = CombatDebug.take(attacker.getUUID(), CombatDebug.Kind.STUN);
        if (fullyCharged && (forceStun || WeaponEligibility.canStun(weapon) && !MobToughness.stunImmune(target))) {
            if (forceStun) {
                stun = StunDetails.forced(!MobToughness.stunImmune(target));
                stunLanded = stun.landed();
            } else {
                int attemptDc = pvp ? ValdeLorConfig.PVP_STUN_DC.get() : ValdeLorConfig.PVE_STUN_DC.get();
                stun = resolveStun(attacker, target, attemptDc);
                stunLanded = stun.landed();
            }
            if (stunLanded) {
                int duration = pvp ? ValdeLorConfig.PVP_STUN_DURATION_TICKS.get() : ValdeLorConfig.PVE_STUN_DURATION_TICKS.get();
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, 6, false, true, true));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, 0, false, true, true));
                target.setSprinting(false);
                target.setDeltaMovement(0, Math.min(target.getDeltaMovement().y, 0), 0);
                target.hurtMarked = true;
            }
        }
        if (critLanded || stunLanded) {
            playFeedback(target, critLanded, stunLanded);
        }
        PENDING.set(new PendingCombat(attacker, target, attack, damage, dieSize, stun, critLanded,
            direct, bonus, shownBonus, enchants.fire(), shownWeapon, shownFire, resist, grazeReduction));
        return;
    }

    /**
     * POST: the weapon damage has landed. Shows the weapon popup, then one popup per enchant bonus and for
     * fire in the following lanes, delivers the fire damage, applies the projectile's potion and sends the
     * roll log.
     */
    @SubscribeEvent
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        PendingCombat pending = PENDING.get();
        if (pending == null || pending.target() != event.getEntity() || event.getEntity().level().isClientSide) {
            return;
        }
        if (!isWeaponOrMeleeAttack(event.getSource())) {
            return;
        }
        PENDING.remove();
        // Lane 0 is the weapon popup; each follow-up stacks in its own lane below it.
        sendPopup(pending.target(), pending.crit(), pending.stun().landed(), false, false, pending.shownWeapon());
        int lane = 1;
        for (int i = 0; i < pending.bonus().size(); i++) {
            EnchantDamage.EnchantHit hit = pending.bonus().get(i);
            int shown = i < pending.shownBonus().length ? pending.shownBonus()[i] : 0;
            if (hit.present() && shown > 0) {
                sendSpecialPopup(pending.target(), hit.color(), shown, lane, hit.icon());
                lane++;
            }
        }
        if (pending.fire().present() && pending.shownFire() > 0 && !pending.target().fireImmune()) {
            sendSpecialPopup(pending.target(), pending.fire().color(), pending.shownFire(), lane, pending.fire().icon());
            deliverFire(pending.target(), pending.shownFire());
            lane++;
        }
        EffectDamage.PotionHit potion = EffectDamage.applyFromProjectile(pending.attacker(), pending.target(), pending.projectile(), lane);
        sendRollLog(pending.attacker(), pending.target(), pending.attack(), pending.damage(), pending.dieSize(), pending.stun(),
            pending.crit() ? AttackResult.CRITICAL_HIT : AttackResult.HIT, potion,
            EnchantDamage.combine(pending.bonus()), pending.fire(), pending.projectileResist(), pending.grazeReduction());
    }

    static StunDetails resolveStun(LivingEntity attacker, LivingEntity target, int attemptDc) {
        CheckOutcome attempt = ValdeLor.performCheck(attacker, StatType.STRENGTH, attemptDc, RollAdvantage.NONE);
        if (!attempt.result().passed()) {
            return StunDetails.failedAttempt(attempt);
        }
        OpposedOutcome opposed =
            ValdeLor.performOpposedCheck(attacker, StatType.STRENGTH, target, StatType.CONSTITUTION,
                RollAdvantage.NONE, RollAdvantage.NONE);
        return StunDetails.opposed(attempt, opposed);
    }

    /**
     * The charge the weapon roll is scaled by. An arrow shot from anything but a crossbow or trident, and
     * not a critical arrow, derives its charge from vanilla's damage; crossbow and trident shots and
     * critical arrows count as fully charged. Melee uses the recorded swing charge.
     */
    private static float rangedOrMeleeCharge(LivingEntity attacker, Entity direct, ItemStack weapon, float vanilla, int dieSize) {
        if (direct instanceof AbstractArrow arrow) {
            if (weapon.getItem() instanceof CrossbowItem || weapon.getItem() instanceof TridentItem || arrow.isCritArrow()) {
                return 1f;
            }
            return WeaponDamage.rangedCharge(vanilla, dieSize);
        }
        return consumeAttackCharge(attacker, direct);
    }

    private static float consumeAttackCharge(LivingEntity attacker, Entity direct) {
        if (direct instanceof AbstractArrow || !(attacker instanceof Player)) {
            return 1.0f; // arrows and non-players count as fully charged.
        }
        Float stored = ATTACK_CHARGE.remove(attacker.getUUID());
        return stored != null ? stored : 1.0f;
    }

    /**
     * True for a hit by a living attacker, dealt directly or by a projectile, that is not thorns, magic or
     * wither damage.
     */
    private static boolean isWeaponOrMeleeAttack(DamageSource source) {
        if (source.is(DamageTypes.THORNS) || source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)
            || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) {
            return false;
        }
        Entity causing = source.getEntity();
        Entity direct = source.getDirectEntity();
        if (!(causing instanceof LivingEntity)) {
            return false;
        }
        return direct instanceof LivingEntity || direct instanceof Projectile;
    }

    /**
     * The weapon popup over the target, sent to the target and all players tracking it. {@code damage} is
     * shown as a whole number.
     */
    private static void sendPopup(LivingEntity target, boolean crit, boolean stun, boolean miss, boolean blocked, float damage) {
        if (!(target.level() instanceof ServerLevel)) {
            return;
        }
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target,
            CombatPopupPayload.weapon(target.getId(), crit, stun, miss, blocked, WeaponDamage.wholeDamage(damage)));
    }

    /** A follow-up popup (an enchant bonus or fire) in its own lane below the weapon popup. */
    private static void sendSpecialPopup(LivingEntity target, int color, float amount, int lane, String icon) {
        if (!(target.level() instanceof ServerLevel) || amount <= 0f) {
            return;
        }
        // With no color set, the flame icon falls back to orange and anything else to grey.
        int tint = color == 0 ? ("flame".equals(icon) ? 0xFF6A2A : 0x6E6E6E) : color;
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target,
            CombatPopupPayload.special(target.getId(), tint, amount, lane, icon));
    }

    /**
     * Deals the fire damage as a separate fire hit on a scheduled server task, if the target is then still
     * alive and not fire immune.
     */
    private static void deliverFire(LivingEntity target, float amount) {
        if (!(target.level() instanceof ServerLevel level) || amount <= 0f || target.fireImmune()) {
            return;
        }
        int entityId = target.getId();
        // Round to whole damage, at least 1.
        int rolled = Math.max(1, Math.round(amount));
        level.getServer().tell(new TickTask(level.getServer().getTickCount(), () -> {
            Entity entity = level.getEntity(entityId);
            if (!(entity instanceof LivingEntity living) || !living.isAlive() || living.fireImmune()) {
                return;
            }
            living.invulnerableTime = 0; // invulnerability frames from the weapon hit would reject the fire hit
            EffectDamage.withDelivery(() -> living.hurt(living.damageSources().onFire(), rolled));
        }));
    }

    /**
     * Sends the per-attack roll log to the attacker and to the target, when they are players (the target
     * is skipped when it is the attacker).
     */
    private static void sendRollLog(LivingEntity attacker, LivingEntity target, AttackOutcome attack,
                                    DamageRoll damage, int dieSize, StunDetails stun,
                                    AttackResult displayed) {
        sendRollLog(attacker, target, attack, damage, dieSize, stun, displayed, EffectDamage.PotionHit.NONE);
    }

    private static void sendRollLog(LivingEntity attacker, LivingEntity target, AttackOutcome attack,
                                    DamageRoll damage, int dieSize, StunDetails stun,
                                    AttackResult displayed, EffectDamage.PotionHit potion) {
        sendRollLog(attacker, target, attack, damage, dieSize, stun, displayed, potion,
            EnchantDamage.EnchantHit.NONE, EnchantDamage.EnchantHit.NONE, 0, 0);
    }

    private static void sendRollLog(LivingEntity attacker, LivingEntity target, AttackOutcome attack,
                                    DamageRoll damage, int dieSize, StunDetails stun,
                                    AttackResult displayed, EffectDamage.PotionHit potion,
                                    EnchantDamage.EnchantHit slash, EnchantDamage.EnchantHit fire,
                                    int projectileResist, int grazeReduction) {
        CombatRollLogPayload payload = CombatRollLogPayload.of(displayed, attack.natural(),
            attack.total(), attack.armorClass(), damage == null ? 0 : dieSize, damage == null ? 0 : damage.firstDie(),
            damage == null ? 0 : damage.secondDie(), damage == null ? 0 : damage.modifier(),
            damage == null ? 0 : damage.extra(), stun)
            .withEnchant(slash, fire, projectileResist)
            .withPotion(potion)
            .withGraze(grazeReduction);
        if (attacker instanceof ServerPlayer attackerPlayer) {
            PacketDistributor.sendToPlayer(attackerPlayer, payload);
        }
        if (target instanceof ServerPlayer targetPlayer && attacker != target) {
            PacketDistributor.sendToPlayer(targetPlayer, payload);
        }
    }

    /** Server-side particles and sounds at the target for a crit and/or a stun. */
    private static void playFeedback(LivingEntity target, boolean crit, boolean stun) {
        if (!(target.level() instanceof ServerLevel level)) {
            return;
        }
        Vec3 at = WeaponEligibility.impact(target);
        if (crit) {
            critBurst(level, target, at);
        }
        if (stun) {
            stunHalo(level, target, at);
        }
    }

    /** Crit: enchanted-hit and end-rod rings at the impact point, crit particles, crit and chime sounds. */
    private static void critBurst(ServerLevel level, LivingEntity target, Vec3 at) {
        ring(level, ParticleTypes.ENCHANTED_HIT, at, 14, 0.55, 0.28);
        ring(level, ParticleTypes.END_ROD, at, 7, 0.35, 0.12);
        level.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 12, 0.18, 0.22, 0.18, 0.35);
        level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.9f, 1.15f);
        level.playSound(null, target.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.55f, 1.4f);
    }

    /** Stun: still rings of sparks above the head, a spark burst at the impact, spell and anvil sounds. */
    private static void stunHalo(ServerLevel level, LivingEntity target, Vec3 at) {
        Vec3 head = new Vec3(target.getX(), target.getY() + target.getBbHeight() + 0.28, target.getZ());
        ring(level, ParticleTypes.ELECTRIC_SPARK, head, 10, 0.42, 0.0);
        ring(level, ParticleTypes.WAX_OFF, head, 6, 0.30, 0.0);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 10, 0.25, 0.30, 0.25, 0.12);
        level.playSound(null, target.blockPosition(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 0.85f, 0.7f);
        level.playSound(null, target.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.35f, 1.9f);
    }

    /** Emits {@code count} particles evenly around a horizontal circle; {@code outwardSpeed} of 0 makes a still ring. */
    private static void ring(ServerLevel level, SimpleParticleType particle, Vec3 center, int count, double radius, double outwardSpeed) {
        for (int i = 0; i < count; i++) {
            double angle = (2.0 * Math.PI * i) / count;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            level.sendParticles(particle, center.x + dx * radius, center.y, center.z + dz * radius,
                0, dx * outwardSpeed, 0.0, dz * outwardSpeed, 1.0);
        }
    }
}
