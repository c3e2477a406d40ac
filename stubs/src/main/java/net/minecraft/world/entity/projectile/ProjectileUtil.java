// Stand-in for the host (Minecraft/Forge): what a projectile hits along its motion this tick.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The first block on the path from the position along the motion, or an entity (passing the filter) met before it. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.getDeltaMovement();
        Level level = projectile.level();
        Vec3 from = projectile.position();
        Vec3 to = from.add(motion);
        HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = getEntityHitResult(level, projectile, from, to, projectile.getBoundingBox().expandTowards(motion).inflate(1.0), filter, 0.3F);
        return entityHit != null ? entityHit : hit;
    }

    /** The nearest entity whose box (grown by margin) the segment from..to passes through. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        for (Entity e : level.getEntities(projectile, area, filter)) {
            AABB box = e.getBoundingBox().inflate(margin);
            Optional<Vec3> clip = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best) {
                    best = d;
                    found = e;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found);
    }
}
