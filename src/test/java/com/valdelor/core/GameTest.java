package com.valdelor.core;

import host.Example;
import host.Launcher;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * One game per test, as the player plays it: the launcher loads the mod, the integrated server starts
 * with the example's fixed seed, and the example's operator player logs in with the client.
 */
public abstract class GameTest {
    protected Launcher game;
    protected Minecraft client;
    protected ServerPlayer player;

    /** Extra pack folders for this test's game. */
    protected Path[] packs() {
        return new Path[0];
    }

    @BeforeEach
    void startGame() {
        // packs() is read here. A subclass's @TempDir field is already set when @BeforeEach runs.
        game = Launcher.boot(packs());
        client = game.client;
        game.startServer(Example.SEED);
        player = game.login(Example.PLAYER, Example.PLAYER_ID, 4);
    }

    @AfterEach
    void stopGame() {
        // Every test boots its own game, and this closes it even after a failed test.
        game.close();
    }

    /** Runs one of the example's lines ("/command", "attack 5", "press K", ...). */
    protected void run(String line) {
        Example.run(game, line);
    }

    /** What the player's chat and action bar have shown, in order. */
    protected List<String> chat() {
        return client.chat;
    }

    protected String lastChat() {
        // An empty string instead of an exception, so it can be used in assertion messages.
        return chat().isEmpty() ? "" : chat().getLast();
    }

    /** The payloads of one type the player's connection has carried, in order. */
    protected <T> List<T> sent(Class<T> type) {
        // Holds everything since login or the last payloads.clear(). Tests clear first to see just
        // one action.
        return player.connection.payloads.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Spawns a mob as the example's {@code spawn} does, in front of the player. */
    @SuppressWarnings("unchecked")
    protected <T extends Entity> T spawn(String type) {
        int before = player.level().getAllEntities().size();
        run("spawn " + type);
        List<Entity> entities = player.level().getAllEntities();
        // Relies on the new mob coming last in getAllEntities. The count and type check below
        // catch a spawn that failed or landed elsewhere.
        T entity = (T) entities.get(entities.size() - 1);
        if (entities.size() == before || !BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).equals(ResourceLocation.parse(type))) {
            throw new IllegalStateException("not spawned: " + type);
        }
        return entity;
    }
}
