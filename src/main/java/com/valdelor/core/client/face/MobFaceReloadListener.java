package com.valdelor.core.client.face;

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
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/**
 * Loads {@link MobFace} entries from {@code dnd_stats_core/mob_faces} in every loaded resource
 * pack. Each entry is keyed by its file id, so the file for an entity sits at
 * <pre>{@code
 *   <entity-namespace>/dnd_stats_core/mob_faces/<entity-path>.json
 * }</pre>
 * Client side because {@link MobFaceCatalog} is.
 */
public final class MobFaceReloadListener extends SimpleJsonResourceReloadListener {

	public static final String DIRECTORY = "dnd_stats_core/mob_faces";

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public MobFaceReloadListener() {
		super(GSON, DIRECTORY);
	}

	public static void register(final RegisterClientReloadListenersEvent event) {
		event.registerReloadListener(new MobFaceReloadListener());
	}

	@Override
	protected void apply(final Map<ResourceLocation, JsonElement> files,
			final ResourceManager resourceManager, final ProfilerFiller profiler) {
		final Map<String, MobFace> loaded = new HashMap<>();
		files.forEach((id, json) -> MobFace.CODEC.parse(JsonOps.INSTANCE, json)
				.resultOrPartial(error -> ValdeLorCore.LOGGER.error(
						"Invalid mob face entry for {}: {}", id, error))
				.ifPresent(face -> loaded.put(id.toString(), face)));
		MobFaceCatalog.applyPack(loaded);
	}
}
