/*
 * Merges PlantaCarnivoraModel's idle, attack, death and chew animation contracts into one type an
 * entity can implement.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.PlantaCarnivoraModel;

public interface CarnivoraAnimationAccess extends PlantaCarnivoraModel.IdleAnimated,
        PlantaCarnivoraModel.AttackAnimated, PlantaCarnivoraModel.DeathAnimated, PlantaCarnivoraModel.ChewAnimated {
}
