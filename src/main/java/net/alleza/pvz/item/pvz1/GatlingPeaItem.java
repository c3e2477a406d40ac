package net.alleza.pvz.item.pvz1;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Ametralleaguisantes. No se coloca manualmente: useOn siempre devuelve FAIL.
 */
public final class GatlingPeaItem extends Item {
    public GatlingPeaItem(Properties props) { super(props); }
    @Override public InteractionResult useOn(UseOnContext context) {
        // Returning FAIL for every context means no entity is ever spawned and the stack never
        // shrinks.
        return InteractionResult.FAIL;
    }
}
