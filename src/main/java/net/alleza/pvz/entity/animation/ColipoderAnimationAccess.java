/*
 * Declares getters for the idle, attack and death AnimationState objects of an implementing
 * entity.
 */
package net.alleza.pvz.entity.animation;

import net.minecraft.world.entity.AnimationState;

public interface ColipoderAnimationAccess {
    AnimationState idleAnimationState();

    AnimationState attackAnimationState();

    AnimationState deathAnimationState();
}
