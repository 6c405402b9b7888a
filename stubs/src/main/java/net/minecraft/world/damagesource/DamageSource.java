// Stand-in for Minecraft's DamageSource (the host): what dealt a hit, directly and ultimately.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    /** The entity ultimately responsible (the shooter of an arrow). */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that made contact (the arrow itself). */
    public Entity getDirectEntity() {
        return directEntity;
    }

    /**
     * Always the direct entity's position here; Minecraft's may carry a fixed position.
     */
    public Vec3 getSourcePosition() {
        return directEntity != null ? directEntity.position() : null;
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
