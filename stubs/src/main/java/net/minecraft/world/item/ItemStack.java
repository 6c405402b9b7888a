// Stand-in for Minecraft's ItemStack (the host): an item, a count and its data components.
package net.minecraft.world.item;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.client.event.GatherSkippedAttributeTooltipsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    private static final DecimalFormat FORMAT = new DecimalFormat("#.##");
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Count, then (when not empty) the item id, damage, enchantments, stored enchantments and potion. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                // Unlike the game's codec, which sends the item as a registry id followed by the
                // whole component patch, this stub writes ids as text and carries only damage, the
                // two enchantment lists and the potion, so any other component is lost in transit.
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.count);
                if (stack.isEmpty()) {
                    return;
                }
                buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
                buf.writeVarInt(stack.damage);
                writeEnchantments(buf, stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
                writeEnchantments(buf, stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
                PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
                buf.writeUtf(potion == null ? "" : potion.potion().flatMap(Holder::unwrapKey).map(k -> k.location().toString()).orElse(""));
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) {
                    return EMPTY;
                }
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
                stack.damage = buf.readVarInt();
                readEnchantments(buf, stack, DataComponents.ENCHANTMENTS);
                readEnchantments(buf, stack, DataComponents.STORED_ENCHANTMENTS);
                String potion = buf.readUtf();
                if (!potion.isEmpty()) {
                    stack.set(DataComponents.POTION_CONTENTS, new PotionContents(BuiltInRegistries.POTION
                            .getHolder(ResourceKey.create(Registries.POTION, ResourceLocation.parse(potion))).orElseThrow()));
                }
                return stack;
            });

    private final Item item;
    private int count;
    private int damage;
    /**
     * Holds only data set on this stack. Game stacks fall back to their item's default components,
     * but get here gives null for anything not set, and damage is a field rather than a component.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    private static void writeEnchantments(RegistryFriendlyByteBuf buf, ItemEnchantments enchantments) {
        buf.writeVarInt(enchantments.size());
        for (var entry : enchantments.entrySet()) {
            buf.writeUtf(entry.getKey().unwrapKey().orElseThrow().location().toString());
            buf.writeVarInt(entry.getIntValue());
        }
    }

    private static void readEnchantments(RegistryFriendlyByteBuf buf, ItemStack stack, DataComponentType<ItemEnchantments> type) {
        int size = buf.readVarInt();
        if (size == 0) {
            return;
        }
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (int i = 0; i < size; i++) {
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(buf.readUtf()));
            mutable.set(BuiltInRegistries.ENCHANTMENT.getHolder(key).orElseThrow(), buf.readVarInt());
        }
        stack.set(type, mutable.toImmutable());
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return getItem().getMaxStackSize();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** The item's attribute modifiers for {@code slot}. */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        // Reads the item's shared list rather than a per-stack component, and posts no NeoForge
        // attribute-modifier event.
        for (Item.Modifier m : getItem().getModifiers()) {
            if (m.slot() == slot) {
                action.accept(m.attribute(), m.modifier());
            }
        }
    }

    public boolean isDamageableItem() {
        return getItem().getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.clamp(damage, 0, Math.max(0, getMaxDamage()));
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    /**
     * The tooltip: the name, enchantments, then the main-hand attribute lines that the skipped-attribute event
     * leaves, then the tooltip event may change the lines.
     */
    public List<Component> getTooltipLines(Player player) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        for (var entry : getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
            lines.add(Enchantment.getFullname(entry.getKey(), entry.getIntValue()).copy().withStyle(ChatFormatting.GRAY));
        }
        GatherSkippedAttributeTooltipsEvent skipped = NeoForge.EVENT_BUS.post(new GatherSkippedAttributeTooltipsEvent(this));
        List<Component> attributes = new ArrayList<>();
        forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (!skipped.isSkipped(modifier.id())) {
                // Adds a fixed base of 1 damage or 4 speed to every modifier of those attributes
                // and shows only the main hand. The game lists each slot group and adds the
                // player's own base value only to modifiers with the base ids.
                double base = attribute.is(Attributes.ATTACK_DAMAGE) ? 1.0 : attribute.is(Attributes.ATTACK_SPEED) ? 4.0 : 0.0;
                attributes.add(Component.literal(" " + FORMAT.format(base + modifier.amount()) + " ")
                        .append(Component.translatable(attribute.value().getDescriptionId())).withStyle(ChatFormatting.DARK_GREEN));
            }
        });
        if (!attributes.isEmpty()) {
            lines.add(Component.empty());
            lines.add(Component.translatable("item.modifiers.mainhand").withStyle(ChatFormatting.GRAY));
            lines.addAll(attributes);
        }
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    /** Same item and same data, any count. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.damage == b.damage && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.keySet());
    }

    @Override
    public int hashCode() {
        // The game's ItemStack keeps Object's identity hash, but this stub hashes the item and
        // count.
        return Objects.hash(getItem(), count);
    }

}
