/*
 * Merges MantequillaModel's spin and impact animation contracts into one type an entity can
 * implement.
 */
package net.alleza.pvz.entity.animation;

import net.alleza.pvz.client.model.MantequillaModel;

public interface MantequillaAnimationAccess extends MantequillaModel.SpinAnimated,
        MantequillaModel.ImpactAnimated {
}
