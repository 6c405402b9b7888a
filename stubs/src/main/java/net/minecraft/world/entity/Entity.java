// Stand-in for Minecraft's Entity (the host): position, motion, fire and attachments; no physics.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    private static int nextId = 1;

    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    protected UUID uuid;
    protected final RandomSource random;
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;
    public boolean hurtMarked;
    public int invulnerableTime;
    private int remainingFireTicks;
    private boolean removed;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invisible;
    private final CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.random = level == null ? RandomSource.create() : RandomSource.create(level.random.nextLong());
        this.uuid = new UUID(random.nextLong(), random.nextLong());
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    // --- position and looking ---

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(getX(), getY(), getZ());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** Turns to look at a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition());
        setYRot((float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0));
        setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    /**
     * Always 0.85 of the type's height, so a player's eyes sit at 1.53; vanilla lets each type set
     * its own, 1.62 for players.
     */
    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getY() + getEyeHeight(), getZ());
    }

    public Vec3 getEyePosition(float partialTick) {
        // Ignores partialTick; vanilla interpolates from the old position.
        return getEyePosition();
    }

    public Vec3 getLookAngle() {
        float pitch = getXRot() * Mth.PI / 180.0F;
        float yaw = -getYRot() * Mth.PI / 180.0F;
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Vec3 getViewVector(float partialTick) {
        // Ignores partialTick; vanilla interpolates the rotation.
        return getLookAngle();
    }

    public float distanceTo(Entity other) {
        return (float) position().distanceTo(other.position());
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    // --- motion and state ---

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public float getPickRadius() {
        return 0.0F;
    }

    public Component getName() {
        // Always the type's English name as a literal; vanilla prefers a custom name and otherwise
        // gives a translatable type name.
        return Component.literal(type.getDisplayName());
    }

    public Component getDisplayName() {
        return getName();
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // --- fire ---

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, Math.round(seconds * 20));
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    // --- life ---

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        // Only sets the flag; vanilla also removes the entity from its level.
        removed = true;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Plays at the block position in the NEUTRAL source; vanilla uses the exact position and
        // the entity's own sound source, and plays nothing for silent entities.
        level.playSound(null, blockPosition(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /** One game tick: remembers the old position, then burns while on fire (1 damage a second). No movement. */
    public void tick() {
        tickCount++;
        xo = x;
        yo = y;
        zo = z;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) {
                    hurt(damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
    }
}
