/*
 * Merges LanzamaizModel's idle, attack, death and ButterLoaded contracts into one type an entity
 * can implement.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.LanzamaizModel;

public interface LanzamaizAnimationAccess extends LanzamaizModel.IdleAnimated,
        LanzamaizModel.AttackAnimated, LanzamaizModel.DeathAnimated, LanzamaizModel.ButterLoaded {
}
