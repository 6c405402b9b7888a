// Stand-in for Minecraft's EntityRenderer (the host): only the texture an entity is drawn with.
package net.minecraft.client.renderer.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity> {
    /** {@code <namespace>:textures/entity/<path>.png}. */
    public ResourceLocation getTextureLocation(T entity) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/entity/" + id.getPath() + ".png");
    }
}
