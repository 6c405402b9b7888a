// Stand-in for Minecraft's Attributes (the host): the vanilla attributes this mod and the host use.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("generic.armor_toughness", 0.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2.0);
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed", 4.0);
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.7);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue) {
        // These are plain attributes with no bounds, whereas Minecraft registers these as
        // RangedAttribute with a minimum and a maximum.
        return BuiltInRegistries.ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, defaultValue));
    }
}
