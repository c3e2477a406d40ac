/*
 * Merges LimapleurodonModel's idle, attack and death animation contracts into one type an entity
 * can implement.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.LimapleurodonModel;

public interface LimapleurodonAnimationAccess extends LimapleurodonModel.IdleAnimated,
        LimapleurodonModel.AttackAnimated, LimapleurodonModel.DeathAnimated {
}
