// Stand-in for Minecraft's Enchantments (the host): the vanilla enchantments this mod names, as data.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * Only eleven vanilla enchantments exist here, and which items each one fits is decided by the
 * item's class or durability instead of by item tags as in Minecraft.
 */
public final class Enchantments {
    private static final Predicate<Item> SHARP = item -> item instanceof SwordItem || item instanceof AxeItem;
    private static final Predicate<Item> BOW = item -> item instanceof BowItem;
    private static final Predicate<Item> ARMOR = item -> item instanceof ArmorItem;

    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", "Sharpness", 5, "damage", SHARP);
    public static final ResourceKey<Enchantment> SMITE = register("smite", "Smite", 5, "damage", SHARP);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", "Bane of Arthropods", 5, "damage", SHARP);
    public static final ResourceKey<Enchantment> IMPALING = register("impaling", "Impaling", 5, null, item -> item instanceof TridentItem);
    public static final ResourceKey<Enchantment> POWER = register("power", "Power", 5, null, BOW);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", "Fire Aspect", 2, null, item -> item instanceof SwordItem);
    public static final ResourceKey<Enchantment> FLAME = register("flame", "Flame", 1, null, BOW);
    public static final ResourceKey<Enchantment> PROTECTION = register("protection", "Protection", 4, "armor", ARMOR);
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = register("projectile_protection", "Projectile Protection", 4, "armor", ARMOR);
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection", "Fire Protection", 4, "armor", ARMOR);
    public static final ResourceKey<Enchantment> MENDING = register("mending", "Mending", 1, null, item -> item.getMaxDamage() > 0);

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String id, String name, int maxLevel, String group, Predicate<Item> supports) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
        BuiltInRegistries.ENCHANTMENT.register(location, new Enchantment(name, maxLevel, group, supports));
        return ResourceKey.create(Registries.ENCHANTMENT, location);
    }
}
