// Stand-in for Minecraft's EntityRenderDispatcher (the host).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/**
 * Every entity gets the same shared renderer here, unlike Minecraft, which picks one by entity
 * type.
 */
public class EntityRenderDispatcher {
    private final EntityRenderer<Entity> renderer = new EntityRenderer<>();

    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return renderer;
    }
}
