// Stand-in for Minecraft's Camera (the host): at the player's eyes, turned as the player looks.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;
    private final Quaternionf rotation;

    public Camera(Entity entity) {
        position = entity.getEyePosition();
        rotation = new Quaternionf().rotationYXZ((float) Math.toRadians(180.0 - entity.getYRot()),
                (float) Math.toRadians(-entity.getXRot()), 0.0F);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
