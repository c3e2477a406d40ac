/*
 * Declares a single getter for the spin AnimationState of an implementing entity.
 */
package net.alleza.pvz.entity.animation;

import net.minecraft.world.entity.AnimationState;

public interface GuisanteAnimationAccess {
    AnimationState spinAnimationState();
}
