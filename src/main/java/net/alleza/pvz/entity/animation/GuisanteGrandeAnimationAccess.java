/*
 * Adds no members of its own; it only extends GuisanteGrandeModel's fly animation contract.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.GuisanteGrandeModel;

public interface GuisanteGrandeAnimationAccess extends GuisanteGrandeModel.FlyAnimated {
}
