/*
 * Registers a datapack reload listener that reads every JSON file under the effect damage
 * directory and decodes each one with the EffectDice codec. It then hands the decoded entries to
 * EffectDiceCatalog in a single call per reload. All parsing happens in apply, which the reload
 * system calls after the files have been read.
 */
package com.valdelor.core.effect;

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

/** Loads datapack effect damage from {@code data/<ns>/dnd_stats_core/effect_damage/*.json}. */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class EffectDiceReloadListener extends SimpleJsonResourceReloadListener {

    public static final String DIRECTORY = "dnd_stats_core/effect_damage";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public EffectDiceReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // A fresh listener is added on every AddReloadListenerEvent, so each datapack reload runs
        // apply.
        event.addListener(new EffectDiceReloadListener());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<String, EffectDice> loaded = new HashMap<>();
        // Keys are the file ids: a file dnd_stats_core/effect_damage/poison.json in namespace
        // mymod becomes mymod:poison. A codec error is logged, and the file is dropped unless the
        // codec still returns a partial result.
        files.forEach((id, json) -> EffectDice.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(error -> ValdeLorCore.LOGGER.error("Invalid effect damage entry for {}: {}", id, error))
                .ifPresent(dice -> loaded.put(id.toString(), dice)));
        // Called once with the full map, even when it is empty, so the catalog receives the whole
        // reload at once.
        EffectDiceCatalog.applyDatapack(loaded);
        ValdeLorCore.LOGGER.info("Loaded {} effect damage datapack files", loaded.size());
    }
}
