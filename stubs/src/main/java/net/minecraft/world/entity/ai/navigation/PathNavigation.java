// Stand-in for the host (Minecraft/Forge): straight-line navigation: turns the mob toward the goal and walks it there.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z);
        speedModifier = speed;
        // Always true in this stub; Minecraft returns false when it finds no path.
        return true;
    }

    /** Heads for where the entity is now (goals call again to follow it). */
    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }

    public boolean isDone() { return targetPos == null; }

    public void stop() {
        targetPos = null;
        mob.setSpeed(0.0F);
    }

    public void tick() {
        if (targetPos == null) return;
        // Heads straight for the point, where Minecraft follows a path around blocks.
        double dx = targetPos.x - mob.getX(), dz = targetPos.z - mob.getZ();
        float width = mob.getBbWidth();
        double reach = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        if (dx * dx + dz * dz < reach * reach) {
            stop();
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        mob.setYRot(Mob.rotlerp(mob.getYRot(), yaw, 90.0F));
        mob.setYHeadRot(mob.getYRot());
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        if (mob.horizontalCollision && mob.onGround()) mob.setJumping(true);
    }
}
