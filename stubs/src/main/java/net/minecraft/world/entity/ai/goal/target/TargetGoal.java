// Stand-in for the host (Minecraft/Forge): base of goals that choose the mob's target, and keep it while valid.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        // Minecraft also drops a target on the mob's own team, or a player with invulnerable
        // abilities; this stub checks neither.
        if (target == null || !mob.canAttack(target) || !target.isAlive()) return false;
        double d = getFollowDistance();
        if (mob.distanceToSqr(target) > d * d) return false;
        if (mustSee) {
            if (mob.hasLineOfSight(target)) unseenTicks = 0;
            else if (++unseenTicks > reducedTickDelay(60)) return false;
        }
        mob.setTarget(target);
        return true;
    }

    @Override
    public void start() { unseenTicks = 0; }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    /** A usable target: alive, attackable, not the mob, within follow range, seen if required, and accepted by the filter. */
    protected boolean canAttack(LivingEntity target, Predicate<LivingEntity> selector) {
        if (target == null || target == mob || !target.isAlive() || !mob.canAttack(target)) return false;
        if (selector != null && !selector.test(target)) return false;
        double d = getFollowDistance();
        if (mob.distanceToSqr(target) > d * d) return false;
        return !mustSee || mob.hasLineOfSight(target);
    }
}
