/*
 * Adds no members of its own; it only extends FrijolModel's spin animation contract.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.FrijolModel;

public interface FrijolAnimationAccess extends FrijolModel.SpinAnimated {
}
