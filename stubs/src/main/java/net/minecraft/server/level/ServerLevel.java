// Stand-in for Minecraft's ServerLevel (the host): the world's entities and time; particles and sounds are
// recorded, not rendered.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    /** Sounds played, as "sound id @ x y z". */
    public final List<String> sounds = new ArrayList<>();
    /** Particles sent, as "name x count". */
    public final List<String> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, seed);
        this.server = server;
        this.seed = seed;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public List<Entity> getAllEntities() {
        return entities;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Adds an entity unless the join event is cancelled. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity));
        }
    }

    /** One tick: every entity ticks, then its tick events are posted; removed entities leave (and say so). */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) {
                continue;
            }
            entity.tick();
            // Only the post-tick events are posted here, while NeoForge also posts
            // EntityTickEvent.Pre and PlayerTickEvent.Pre before the tick, and a cancelled
            // EntityTickEvent.Pre skips the entity's tick.
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) {
                removeEntity(entity);
            }
        }
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Nothing is sent and the requested count comes back, while Minecraft's ServerLevel sends
        // the particles to nearby players and returns how many players got them.
        particles.add(particle + " x" + count);
        return count;
    }

    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only the sound id and block position are recorded, and the excepted player, category,
        // volume and pitch are ignored, while Minecraft broadcasts the sound to players in range.
        sounds.add(sound.location() + " @ " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }
}
