// Stand-in for Minecraft's Player (the host): profile, inventory, food, experience and the melee attack.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int totalExperience;
    /** Ticks since the last swing; a player who has just arrived is ready to swing. */
    protected int attackStrengthTicker = 100;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void causeFoodExhaustion(float exhaustion) {
        foodData.addExhaustion(exhaustion);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    protected void storeItem(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            super.storeItem(slot, stack);
        }
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Throws an item out into the world; the stand-in has no item entities, so it is gone. */
    public Entity drop(ItemStack stack, boolean includeThrowerName) {
        return null;
    }

    /** Adds experience as far as the experience-change event allows. */
    public void giveExperiencePoints(int amount) {
        PlayerXpEvent.XpChange event = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(this, amount));
        if (!event.isCanceled()) {
            // Only the total changes here; Minecraft's also updates level and progress.
            totalExperience = Math.max(0, totalExperience + event.getAmount());
        }
    }

    /** A right-click on an entity: the interact event, then (unless cancelled) the mob's own interaction. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target)).isCanceled()) {
            return InteractionResult.SUCCESS;
        }
        return target instanceof Mob mob ? mob.mobInteract(this, hand) : InteractionResult.PASS;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float partialTick) {
        return Mth.clamp((attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /**
     * A melee swing: the attack event, the critical-hit event (a vanilla crit for a charged swing while
     * falling, i.e. moving down, and not sprinting), then the target's hurt with damage scaled by the swing
     * charge, and knockback.
     */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        float charge = getAttackStrengthScale(0.5F);
        damage *= 0.2F + charge * charge * 0.8F;
        resetAttackStrengthTicker();
        // Minecraft's crit also needs no ground, ladder, water, blindness or riding.
        boolean vanillaCritical = charge > 0.9F && getDeltaMovement().y < 0.0 && !isSprinting();
        CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCritical));
        if (crit.isCriticalHit()) {
            damage *= crit.getDamageMultiplier();
        }
        // Minecraft's swing also adds 0.1 exhaustion and can sweep; neither happens here.
        if (target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living) {
            float yaw = getYRot() * Mth.PI / 180.0F;
            living.knockback(0.4F, Mth.sin(yaw), -Mth.cos(yaw));
        }
    }

    @Override
    public void tick() {
        attackStrengthTicker++;
        super.tick();
    }
}
