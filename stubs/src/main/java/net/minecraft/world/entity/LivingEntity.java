// Stand-in for Minecraft's LivingEntity (the host): health, attributes, effects, equipment and the damage
// pipeline with NeoForge's events; no AI or physics.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    private float lastHurt;
    private InteractionHand usingHand;
    private LivingEntity lastHurtByMob;
    public int hurtTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Holder<Attribute> attribute : new Holder[] {Attributes.MAX_HEALTH, Attributes.MOVEMENT_SPEED, Attributes.ARMOR,
                Attributes.ARMOR_TOUGHNESS, Attributes.ATTACK_DAMAGE, Attributes.ATTACK_SPEED}) {
            attributes.put(attribute, new AttributeInstance(attribute, attribute.value().getDefaultValue()));
        }
        type.defaultAttributes().forEach((attribute, value) -> getAttribute(attribute).setBaseValue(value));
        health = getMaxHealth();
    }

    // --- attributes and health ---

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? attribute.value().getDefaultValue() : instance.getValue();
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    @Override
    public boolean isPickable() {
        return isAlive();
    }

    public boolean isInvertedHealAndHarm() {
        return getType().isUndead();
    }

    public float getVoicePitch() {
        return 1.0F;
    }

    public Brain<?> getBrain() {
        return brain;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
    }

    // --- effects ---

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    /** Adds a lasting effect, or applies an instant one at once. */
    public boolean addEffect(MobEffectInstance instance) {
        if (instance.getEffect().value().isInstantenous()) {
            applyInstantEffect(null, null, instance);
            return true;
        }
        // Replaces any existing instance outright; vanilla keeps the stronger or longer one and
        // posts an applicable event first.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    /**
     * Instant damage or health: 6 or 4 times 2^amplifier, swapped for undead; the hurt is indirect magic from
     * {@code direct} (a thrown potion, or the drinker) and {@code owner} when there is one.
     */
    public void applyInstantEffect(Entity direct, Entity owner, MobEffectInstance effect) {
        boolean harm = effect.getEffect().is(MobEffects.HARM) != isInvertedHealAndHarm();
        if (harm) {
            hurt(direct == null ? damageSources().magic() : damageSources().indirectMagic(direct, owner), 6 << effect.getAmplifier());
        } else {
            heal(4 << effect.getAmplifier());
        }
    }

    /** Drinks a potion: its instant effects act now (from the drinker), the others are added. */
    public void drinkPotion(ItemStack potion) {
        for (MobEffectInstance effect : potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getAllEffects()) {
            if (effect.getEffect().value().isInstantenous()) {
                applyInstantEffect(this, this, effect);
            } else {
                addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier()));
            }
        }
    }

    // --- equipment ---

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Wears or holds an item: moves its attribute modifiers over and posts the equipment change. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Modifiers move and the change event posts at once here; vanilla applies both when it
        // detects the change on the entity's next tick.
        ItemStack old = getItemBySlot(slot);
        storeItem(slot, stack);
        for (Item.Modifier m : old.getItem().getModifiers()) {
            if (m.slot() == slot && getAttribute(m.attribute()) != null) {
                getAttribute(m.attribute()).removeModifier(m.modifier().id());
            }
        }
        for (Item.Modifier m : stack.getItem().getModifiers()) {
            if (m.slot() == slot && getAttribute(m.attribute()) != null) {
                getAttribute(m.attribute()).addOrUpdateTransientModifier(m.modifier());
            }
        }
        if (!level().isClientSide && !ItemStack.matches(old, stack)) {
            NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, stack));
        }
    }

    protected void storeItem(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Raises (uses) the item in a hand, such as a shield. */
    public void startUsingItem(InteractionHand hand) {
        usingHand = hand;
    }

    public boolean isBlocking() {
        // Blocks from the moment the item is raised; vanilla waits a few ticks of use first.
        return usingHand != null && getItemInHand(usingHand).getItem() instanceof ShieldItem;
    }

    /** A raised shield blocks a hit whose source stands in front of the entity. */
    public boolean isDamageSourceBlocked(DamageSource source) {
        Vec3 from = source.getSourcePosition();
        // Vanilla also lets piercing arrows pass a raised shield; this stub does not check for
        // them.
        if (!isBlocking() || from == null || source.is(DamageTypeTags.BYPASSES_SHIELD)) {
            return false;
        }
        Vec3 toSource = from.subtract(position()).normalize();
        Vec3 view = getViewVector(1.0F);
        return new Vec3(toSource.x, 0, toSource.z).dot(new Vec3(view.x, 0, view.z)) > 0;
    }

    // --- damage ---

    /**
     * The damage pipeline: incoming-damage event (cancel: no damage), shield block, invulnerability
     * frames, damage event Pre (new amount), health loss, damage event Post; death at 0 health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isDeadOrDying() || !super.isAlive()) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        amount = incoming.getAmount();
        if (amount > 0.0F && isDamageSourceBlocked(source)) {
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, source, amount, true));
            if (!block.isCanceled() && block.getBlocked()) {
                return false;
            }
        }
        float dealt = amount;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
        }
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, dealt));
        // No armor, resistance, enchantment protection or absorption lowers the amount before Pre;
        // vanilla applies all of them first.
        float newDamage = Math.max(0.0F, pre.getNewDamage());
        // At 0 health vanilla calls die and posts a death event; this only lowers health and lets
        // tick discard the entity 20 ticks later.
        setHealth(health - newDamage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, dealt, newDamage));
        return true;
    }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (!event.isCanceled() && event.getAmount() > 0.0F && health > 0.0F) {
            setHealth(health + event.getAmount());
        }
    }

    /** Pushed away from a hit, as strong as the knockback event leaves it. */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled() || event.getStrength() <= 0) {
            return;
        }
        // Vanilla first scales strength down by knockback resistance and only changes vertical
        // motion on the ground; this stub skips both.
        Vec3 push = new Vec3(event.getRatioX(), 0, event.getRatioZ()).normalize().scale(event.getStrength());
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2 - push.x, Math.min(0.4, motion.y / 2 + event.getStrength()), motion.z / 2 - push.z);
        hurtMarked = true;
    }

    /** Lands after a fall: the fall event may change the distance and damage multiplier. */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) {
            return false;
        }
        // The safe distance is fixed at 3; vanilla reads it from the safe-fall-distance attribute
        // and counts jump boost.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        for (MobEffectInstance effect : List.copyOf(effects.values())) {
            if (!effect.tick(this)) {
                effects.remove(effect.getEffect(), effect);
            }
        }
        if (isDeadOrDying() && super.isAlive() && ++deathTicks >= 20) {
            discard();
        }
    }

    private int deathTicks;
}
