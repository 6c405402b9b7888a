// Stand-in for Minecraft's Level (the host): the entities of a world and its time; no blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random;
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide, long seed) {
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public abstract long getGameTime();

    /** Every entity in the level. */
    public abstract List<Entity> getAllEntities();

    public abstract List<? extends Player> players();

    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // The default filter keeps only entities that are alive, whereas Minecraft's two-argument
        // version skips spectators and keeps dead entities.
        return getEntitiesOfClass(type, box, e -> e.isAlive());
    }

    /** Adds an entity to the world; only a server level keeps entities. */
    public boolean addFreshEntity(Entity entity) {
        return false;
    }

    /**
     * The flag is ignored and spectators are not skipped; Minecraft always leaves out spectators,
     * and leaves out creative players too when the flag is true.
     */
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeToo) {
        Player nearest = null;
        double best = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player player : players()) {
            double d = player.position().distanceToSqr(new Vec3(x, y, z));
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** Blocks are not simulated: every ray misses. */
    public BlockHitResult clip(ClipContext context) {
        return new BlockHitResult(context.to());
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    /**
     * Plays nothing here, while Minecraft sends the sound to nearby players.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
