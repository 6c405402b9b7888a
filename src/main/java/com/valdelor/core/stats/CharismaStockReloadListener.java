/*
 * Reloads charisma trade tables from JSON files in the DIRECTORY folder of data packs whenever
 * resources reload, and registers itself through AddReloadListenerEvent. Each file is decoded as a
 * CharismaStockTable. Its offers are bound with the file's id as their profession. The finished
 * map then goes to CharismaStockCatalog in one call.
 */
package com.valdelor.core.stats;

import com.valdelor.core.ValdeLorCore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@EventBusSubscriber(modid = "dnd_stats_core")
public final class CharismaStockReloadListener extends SimpleJsonResourceReloadListener {
    public static final String DIRECTORY = "dnd_stats_core/charisma_trades";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public CharismaStockReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // A new listener is registered on every reload event; it keeps no state between reloads.
        event.addListener(new CharismaStockReloadListener());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<String, List<CharismaStockOffer>> loaded = new HashMap<>();
        // resultOrPartial logs decoding errors but still yields a partial result when there is
        // one, so only a file with no usable result is skipped.
        files.forEach((id, json) -> CharismaStockTable.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(message -> ValdeLorCore.LOGGER.error("Invalid charisma trades for {}: {}", id, message))
                .ifPresent(table -> loaded.put(id.toString(), table.bind(id.toString()))));
        // Runs once, after every file is processed, so the catalog receives the whole set at once.
        CharismaStockCatalog.applyDatapack(loaded);
        ValdeLorCore.LOGGER.info("Loaded {} charisma trade profession files", loaded.size());
    }
}
