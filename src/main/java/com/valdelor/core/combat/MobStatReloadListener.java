/*
 * Collects every mob stat JSON file found during a data reload, decodes each into ability scores
 * and passes the decoded set to the mob stat catalog in a single call. The reload system supplies
 * the parsed JSON, a listener registered on each reload-listener event decodes it, and the catalog
 * receives the results only after every file has been tried.
 */
package com.valdelor.core.combat;

import com.valdelor.core.ValdeLorCore;
import com.valdelor.core.api.AbilityScores;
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
 * Reloads mob D&D stats from {@code data/<namespace>/dnd_stats_core/mob_stats/*.json}
 * on {@code /reload} and hands them to {@link MobStatCatalog}. Each file holds a full
 * set of ability scores and is keyed by its resource id.
 */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class MobStatReloadListener extends SimpleJsonResourceReloadListener {

    /**
     * Searched under each namespace's data folder, so
     * data/foo/dnd_stats_core/mob_stats/zombie.json arrives in apply with the id foo:zombie.
     */
    public static final String DIRECTORY = "dnd_stats_core/mob_stats";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public MobStatReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // A new listener instance is created each time the event fires.
        event.addListener(new MobStatReloadListener());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<String, AbilityScores> loaded = new HashMap<>();
        // A decode error is logged with the file id; if the codec still yields a partial result,
        // that result is stored, and otherwise the file is left out.
        files.forEach((id, json) -> AbilityScores.CODEC.parse(JsonOps.INSTANCE, json)
            .resultOrPartial(message -> ValdeLorCore.LOGGER.error("Invalid mob stats for {}: {}", id, message))
            .ifPresent(scores -> loaded.put(id.toString(), scores)));
        // The catalog is called once, after the whole map is built, instead of once for each file.
        MobStatCatalog.applyDatapack(loaded);
        // This counts stored entries, so files that decoded to nothing are not included.
        ValdeLorCore.LOGGER.info("Loaded {} mob stat datapack files", loaded.size());
    }
}
