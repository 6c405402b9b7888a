// Part of the stand-in host: the game's loader and main loop. Finds the mods on the classpath (roots with a
// META-INF/neoforge.mods.toml), constructs their @Mod classes, registers their @EventBusSubscriber classes,
// posts the registration events, starts the integrated server, logs players in and out and runs ticks.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher implements AutoCloseable {
    /** The mod bus the mods were constructed with. */
    public final IEventBus modBus = BusBuilder.builder().build();
    /** The client: the example (and most tests) run a client with its integrated server. */
    public final Minecraft client = Minecraft.getInstance();
    /** Reload listeners the client registered, run on the packs' assets. */
    public final List<PreparableReloadListener> clientReloadListeners = new ArrayList<>();
    /** Server reload listeners added at the last reload. */
    public final List<PreparableReloadListener> serverReloadListeners = new ArrayList<>();
    private final List<Class<?>> gameSubscribers = new ArrayList<>();
    private MinecraftServer server;

    private Launcher() {
    }

    /**
     * Loads the mods (client-dist classes too) with extra pack folders (datapacks and resource packs,
     * each holding data/ and/or assets/), and reloads the client's resources.
     */
    public static Launcher boot(Path... extraPacks) {
        BuiltInRegistries.ITEM.keySet();
        NeoForgeMod.POISON_DAMAGE.location();
        Packs.EXTRA.clear();
        Packs.EXTRA.addAll(Arrays.asList(extraPacks));
        ModList.get().clear();
        NetworkRegistry.clear();
        Launcher launcher = new Launcher();
        launcher.client.keyMappings.clear();
        launcher.client.guiLayers.clear();
        launcher.client.options.hideGui = false;
        launcher.loadMods();
        return launcher;
    }

    private void loadMods() {
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : modClassNames()) {
            Class<?> type;
            try {
                type = Class.forName(name, false, Launcher.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (type.isAnnotationPresent(Mod.class)) {
                mods.add(type);
            }
            if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                subscribers.add(type);
            }
        }
        // Common entry points first, then the client ones.
        mods.sort((a, b) -> Boolean.compare(isClientOnly(a.getAnnotation(Mod.class).dist()), isClientOnly(b.getAnnotation(Mod.class).dist())));
        for (Class<?> type : mods) {
            ModContainer container = ModList.get().add(type.getAnnotation(Mod.class).value());
            try {
                Constructor<?> constructor = type.getConstructor(IEventBus.class, ModContainer.class);
                constructor.newInstance(modBus, container);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + type.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        // Configs start from their defaults, as from fresh config files.
        ModList.get().all().forEach(container -> container.getConfigs().values().forEach(spec -> {
            if (spec instanceof ModConfigSpec modSpec) {
                modSpec.resetToDefaults();
            }
        }));
        for (Class<?> type : subscribers) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber.bus() == EventBusSubscriber.Bus.MOD) {
                modBus.register(type);
            } else {
                NeoForge.EVENT_BUS.register(type);
                gameSubscribers.add(type);
            }
        }
        for (Registry<?> registry : allRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(client.keyMappings));
        modBus.post(new RegisterGuiLayersEvent(client.guiLayers));
        modBus.post(new RegisterClientReloadListenersEvent(clientReloadListeners));
        reloadClientResources();
    }

    private static List<Registry<?>> allRegistries() {
        List<Registry<?>> all = new ArrayList<>();
        Registry.all().forEach(all::add);
        return all;
    }

    private static boolean isClientOnly(Dist[] dists) {
        return dists.length == 1 && dists[0] == Dist.CLIENT;
    }

    /** Class names in the classpath roots that are mods (hold META-INF/neoforge.mods.toml). */
    private static List<String> modClassNames() {
        List<String> names = new ArrayList<>();
        for (Path root : Packs.classpath()) {
            try {
                if (Files.isDirectory(root) && Files.exists(root.resolve("META-INF/neoforge.mods.toml"))) {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(f -> f.toString().endsWith(".class")).forEach(f -> names.add(className(root.relativize(f).toString())));
                    }
                } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        if (zip.getEntry("META-INF/neoforge.mods.toml") != null) {
                            zip.stream().map(ZipEntry::getName).filter(n -> n.endsWith(".class")).forEach(n -> names.add(className(n)));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return names;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.').replace(File.separatorChar, '.');
    }

    /** Reruns the client's reload listeners over the packs' assets. */
    public void reloadClientResources() {
        clientReloadListeners.forEach(listener -> listener.reload(ResourceManager.ASSETS));
    }

    // --- the server ---

    public MinecraftServer server() {
        return server;
    }

    /** Starts the integrated server with a world seed: datapacks and tags, commands, then the starting event. */
    public MinecraftServer startServer(long seed) {
        server = new MinecraftServer(seed);
        reloadData();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /** A datapack reload: the reload listeners and the tags, then the sync to every player. */
    public void reloadData() {
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        serverReloadListeners.clear();
        serverReloadListeners.addAll(event.getListeners());
        serverReloadListeners.forEach(listener -> listener.reload(ResourceManager.DATA));
        loadTags();
        if (!server.getPlayerList().getPlayers().isEmpty()) {
            server.getPlayerList().syncDatapacks();
        }
    }

    /** Reads data/<ns>/tags/<registry>/**.json of every pack; "replace" drops what earlier packs said. */
    private static void loadTags() {
        for (Registry<?> registry : Registry.all()) {
            registry.clearTags();
            String directory = "tags/" + registry.key().location().getPath();
            Packs.listAll("data", directory, ".json").forEach((id, urls) -> {
                Set<String> entries = new LinkedHashSet<>();
                for (URL url : urls) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        if (json.has("replace") && json.get("replace").getAsBoolean()) {
                            entries.clear();
                        }
                        for (JsonElement value : json.getAsJsonArray("values")) {
                            entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                registry.setTag(id, entries);
            });
        }
    }

    /** Logs a player in (an operator at {@code opLevel}) and connects the client to them. */
    public ServerPlayer login(String name, UUID id, int opLevel) {
        server.getPlayerList().op(id, opLevel);
        return server.getPlayerList().placeNewPlayer(new GameProfile(id, name), client::connect);
    }

    /** Logs a player in with no client in this process. */
    public ServerPlayer loginWithoutClient(String name, UUID id, int opLevel) {
        server.getPlayerList().op(id, opLevel);
        return server.getPlayerList().placeNewPlayer(new GameProfile(id, name), player -> { });
    }

    public void logout(ServerPlayer player) {
        if (client.player != null && client.player.serverPlayer() == player) {
            client.disconnect();
        }
        server.getPlayerList().remove(player);
    }

    /** The client's server player. */
    public ServerPlayer player() {
        return client.player == null ? null : client.player.serverPlayer();
    }

    /** Runs {@code count} game ticks: the server's, then the client's. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** Runs a command ("/..." or without the slash) as the player. */
    public int command(ServerPlayer player, String command) {
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** Stops the server: the client leaves, players log out, then the stopping event. */
    public void stopServer() {
        if (server == null) {
            return;
        }
        client.disconnect();
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            server.getPlayerList().remove(player);
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server = null;
    }

    /** Stops the server and unloads the mods' game-bus subscribers. */
    @Override
    public void close() {
        stopServer();
        gameSubscribers.forEach(NeoForge.EVENT_BUS::unregister);
        gameSubscribers.clear();
        Packs.EXTRA.clear();
    }
}
