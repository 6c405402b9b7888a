// Stand-in for NeoForge's RegisterGuiLayersEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (layers.putIfAbsent(id, layer) != null) {
            throw new IllegalStateException("Layer already registered: " + id);
        }
    }
}
