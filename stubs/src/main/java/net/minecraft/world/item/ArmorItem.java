// Stand-in for Minecraft's ArmorItem (the host): armor points and toughness worn in one slot.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    public ArmorItem(EquipmentSlot slot, int defense, float toughness, int maxDamage) {
        super(1, maxDamage);
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + slot.getName());
        getModifiers().add(new Modifier(Attributes.ARMOR, new AttributeModifier(id, defense, AttributeModifier.Operation.ADD_VALUE), slot));
        // Minecraft adds toughness even at zero, plus knockback resistance, which this stub never
        // adds.
        if (toughness > 0) {
            getModifiers().add(new Modifier(Attributes.ARMOR_TOUGHNESS,
                    new AttributeModifier(id, toughness, AttributeModifier.Operation.ADD_VALUE), slot));
        }
    }

}
