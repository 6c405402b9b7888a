/*
 * Each time reload listeners are collected, a new listener is registered; the superclass reads
 * every JSON file in the directory, and apply decodes each one with the effect codec and hands the
 * whole set to the catalog in one call.
 */
package com.valdelor.core.enchant;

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

/**
 * Datapack loader for enchant effects. Reads the JSON files under
 * {@code dnd_stats_core/enchant_effects} on every reload and hands the
 * parsed entries to {@link EnchantCatalog}; invalid entries are logged and
 * skipped.
 */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class EnchantReloadListener extends SimpleJsonResourceReloadListener {

    /**
     * Path under each namespace's data folder that the superclass scans for JSON files.
     */
    public static final String DIRECTORY = "dnd_stats_core/enchant_effects";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public EnchantReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new EnchantReloadListener());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files,
            ResourceManager resourceManager, ProfilerFiller profiler) {
        // Keyed by the file's ResourceLocation string; file locations are unique, so no entry
        // overwrites another.
        Map<String, EnchantEffect> parsed = new HashMap<>();
        // resultOrPartial logs the error but still yields a partial result when the codec produced
        // one, so only entries with no usable result are dropped.
        files.forEach((location, json) -> EnchantEffect.CODEC
                .parse(JsonOps.INSTANCE, json)
                .resultOrPartial(error -> ValdeLorCore.LOGGER.error(
                        "Invalid enchant effect entry for {}: {}", location, error))
                .ifPresent(effect -> parsed.put(location.toString(), effect)));
        EnchantCatalog.applyDatapack(parsed);
        // Counts decoded entries, not files read, so skipped files lower this number.
        ValdeLorCore.LOGGER.info("Loaded {} enchant effect datapack files", parsed.size());
    }
}
