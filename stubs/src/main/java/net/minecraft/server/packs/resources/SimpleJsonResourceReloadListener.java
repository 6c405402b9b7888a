// Stand-in for Minecraft's SimpleJsonResourceReloadListener (the host): feeds apply() every
// <ns>/<directory>/**.json of the packs (data/ on the server, assets/ on the client).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import host.Packs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    public void reload(ResourceManager manager) {
        // The files are read and apply() runs in this one call, on the caller's thread;
        // Minecraft's listener prepares off the main thread and applies the result later.
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        Packs.list(manager.packType(), directory, ".json").forEach((id, url) -> {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                files.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, url, e);
            }
        });
        apply(files, manager, ProfilerFiller.EMPTY);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);
}
