// Stand-in for Minecraft's ProjectileUtil (the host): the nearest entity along a ray.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The closest entity (other than the shooter) in {@code box} whose box the ray from..to crosses, or null. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
                                                     double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity entity : shooter.level().getAllEntities()) {
            if (entity == shooter || !filter.test(entity) || !entity.getBoundingBox().intersects(box)) {
                continue;
            }
            Optional<Vec3> hit = entity.getBoundingBox().inflate(entity.getPickRadius()).clip(from, to);
            if (hit.isPresent()) {
                double distance = from.distanceToSqr(hit.get());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new EntityHitResult(entity, hit.get());
                }
            }
        }
        return best;
    }
}
