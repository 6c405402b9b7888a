// Stand-in for Minecraft's Enchantments (the host): the vanilla enchantments this mod names, as data.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", "Sharpness", 5, "damage");
    public static final ResourceKey<Enchantment> SMITE = register("smite", "Smite", 5, "damage");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", "Bane of Arthropods", 5, "damage");
    public static final ResourceKey<Enchantment> IMPALING = register("impaling", "Impaling", 5, null);
    public static final ResourceKey<Enchantment> POWER = register("power", "Power", 5, null);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", "Fire Aspect", 2, null);
    public static final ResourceKey<Enchantment> FLAME = register("flame", "Flame", 1, null);
    public static final ResourceKey<Enchantment> PROTECTION = register("protection", "Protection", 4, "armor");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = register("projectile_protection", "Projectile Protection", 4, "armor");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection", "Fire Protection", 4, "armor");
    public static final ResourceKey<Enchantment> MENDING = register("mending", "Mending", 1, null);

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String id, String name, int maxLevel, String group) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
        BuiltInRegistries.ENCHANTMENT.register(location, new Enchantment(name, maxLevel, group));
        return ResourceKey.create(Registries.ENCHANTMENT, location);
    }
}
