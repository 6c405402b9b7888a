/*
 * Registers this listener on every datapack reload through the event bus, where the base class
 * reads each JSON file under the armor directory into a map keyed by resource id. apply decodes
 * each file with the armor codec, logs decode errors while keeping any partial result the codec
 * still yields, and passes the finished map to the catalog in one call.
 */
package com.valdelor.core.armor;

import com.valdelor.core.ValdeLorCore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/** Loads datapack armor classifications from {@code data/<domain>/dnd_stats_core/armor/*.json}. */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class ArmorReloadListener extends SimpleJsonResourceReloadListener {

    /**
     * Resolved under each namespace's data folder, so data/foo/dnd_stats_core/armor/chain.json is
     * read as id foo:chain.
     */
    public static final String DIRECTORY = "dnd_stats_core/armor";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public ArmorReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // A new instance is built for each reload event.
        event.addListener(new ArmorReloadListener());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager,
            ProfilerFiller profiler) {
        Map<String, ArmorPiece> loaded = new HashMap<>();
        files.forEach((id, json) -> ArmorPiece.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(error -> ValdeLorCore.LOGGER.error("Invalid armor entry for {}: {}", id, error))
                .ifPresent(piece -> loaded.put(id.toString(), piece)));
        // Called even when no file decoded, so the catalog then receives an empty map.
        ArmorCatalog.applyDatapack(loaded);
        ValdeLorCore.LOGGER.info("Loaded {} armor datapack files", loaded.size());
    }
}
