// Stand-in for Minecraft's DataComponentType (the host): the key of a piece of item data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
