// Stand-in for Minecraft's RenderType (the host): a named kind of geometry (texture, drawn through walls or not).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<ResourceLocation, RenderType> TEXT_SEE_THROUGH = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;
    private final boolean seeThrough;

    private RenderType(String name, ResourceLocation texture, boolean seeThrough) {
        this.name = name;
        this.texture = texture;
        this.seeThrough = seeThrough;
    }

    /** Textured quads with colour and light, drawn through walls; one type per texture. */
    public static RenderType textSeeThrough(ResourceLocation texture) {
        return TEXT_SEE_THROUGH.computeIfAbsent(texture, t -> new RenderType("text_see_through[" + t + "]", t, true));
    }

    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay", null, true);

    /** Position-and-colour quads without a texture, blended and drawn through walls. */
    public static RenderType guiOverlay() {
        return GUI_OVERLAY;
    }

    public String name() {
        return name;
    }

    /** Host: the texture, or null for untextured quads. */
    public ResourceLocation texture() {
        return texture;
    }

    /** Host: whether the depth test is off for this type. */
    public boolean seeThrough() {
        return seeThrough;
    }

    @Override
    public String toString() {
        return name;
    }
}
