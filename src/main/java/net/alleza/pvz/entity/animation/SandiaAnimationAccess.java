/*
 * Merges SandiaModel's spin and break animation contracts into one type an entity can implement.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.SandiaModel;

public interface SandiaAnimationAccess extends SandiaModel.SpinAnimated, SandiaModel.BreakAnimated {
}
