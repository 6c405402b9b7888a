// Stand-in for Minecraft's PlayerSkin (the host): the default skin's texture.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
    public static final PlayerSkin DEFAULT = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"));
}
