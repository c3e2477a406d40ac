/*
 * Merges SombraVerdeModel's idle, attack, death, special-ready and super-attack animation
 * contracts into one implementable type.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.SombraVerdeModel;

public interface SombraVerdeAnimationAccess extends SombraVerdeModel.IdleAnimated,
        SombraVerdeModel.AttackAnimated, SombraVerdeModel.DeathAnimated,
        SombraVerdeModel.SpecialReadyAnimated, SombraVerdeModel.SuperAttackAnimated {
}
