/*
 * Merges MelonpultaModel's idle, attack and death animation contracts into one implementable type.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.MelonpultaModel;

public interface MelonpultaAnimationAccess extends MelonpultaModel.IdleAnimated,
        MelonpultaModel.AttackAnimated, MelonpultaModel.DeathAnimated {
}
