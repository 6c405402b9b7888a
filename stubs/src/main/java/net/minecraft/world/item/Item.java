// Stand-in for Minecraft's Item (the host): an item kind with its stack size, durability and attribute modifiers.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class Item implements ItemLike {
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    /** An attribute modifier the item gives while in a slot. */
    public record Modifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final List<Modifier> modifiers = new ArrayList<>();

    public Item(int maxStackSize, int maxDamage) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
    }

    public Item() {
        this(64, 0);
    }

    /** A weapon: attack damage added to the base of 1, and attack speed added to the base of 4. */
    public Item weapon(double attackDamage, double attackSpeed) {
        // The game keeps attribute modifiers in each stack's attribute-modifiers component, so one
        // stack can differ from another; here every stack of an item shares this list.
        modifiers.add(new Modifier(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND));
        modifiers.add(new Modifier(Attributes.ATTACK_SPEED,
                new AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND));
        return this;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    /** The item's English name, from its id ("iron_sword" → "Iron Sword"). */
    public Component getName(ItemStack stack) {
        // Unlike the game, which gives a translatable name keyed by the description id, this stub
        // builds a literal English name from the registry path.
        StringBuilder name = new StringBuilder();
        for (String word : BuiltInRegistries.ITEM.getKey(this).getPath().split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }
}
