/*
 * Movement goal for a hypnotized Monster. When it has no target and Hipnosis.guardiana returns a
 * ColipoderEntity, it walks the monster back once it is farther than 8 blocks from that guardian.
 * canUse throttles the distance check with a cooldown. start issues the first path, tick re-paths
 * while the monster is still out of range, and stop halts navigation.
 */
package net.alleza.pvz.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;

/**
 * Goal para monstruos hipnotizados: si no están en combate, vuelven junto a su guardiana
 * cuando se separan demasiado.
 */
public class FollowGuardianGoal extends Goal {
    private static final double ESCORT_RANGE = 8.0D;
    private static final double ESCORT_RANGE_SQR = ESCORT_RANGE * ESCORT_RANGE;

    private final Monster mob;
    private int cooldown;

    public FollowGuardianGoal(Monster mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.getTarget() != null) return false;

        ColipoderEntity guardiana = Hipnosis.guardiana(mob);
        if (guardiana == null) return false;
        // The cooldown starts at 0, so the first eligible call drops it to -1 and passes. After it
        // is reset to 20, the next 19 eligible calls fail, so the distance is checked once every
        // 20 eligible calls.
        if (--cooldown > 0) return false;
        cooldown = 20;
        return mob.distanceToSqr(guardiana) > ESCORT_RANGE_SQR;
    }

    @Override
    public boolean canContinueToUse() {
        ColipoderEntity guardiana = Hipnosis.guardiana(mob);
        return guardiana != null
                && mob.getTarget() == null
                && mob.distanceToSqr(guardiana) > ESCORT_RANGE_SQR;
    }

    @Override
    public void start() {
        ColipoderEntity guardiana = Hipnosis.guardiana(mob);
        if (guardiana != null) mob.getNavigation().moveTo(guardiana, 1.0D);
    }

    @Override
    public void tick() {
        ColipoderEntity guardiana = Hipnosis.guardiana(mob);
        if (guardiana != null && mob.distanceToSqr(guardiana) > ESCORT_RANGE_SQR) {
            // Re-issuing moveTo each tick keeps the path aimed at a guardian that may itself be
            // moving.
            mob.getNavigation().moveTo(guardiana, 1.0D);
        }
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
