package net.alleza.pvz.item.pvz1;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.pvz1.NenufarEntity;

// Nenúfar. Se coloca SOBRE AGUA QUIETA; sostiene plantas de tierra en esa casilla.
public final class NenufarItem extends Item {

    public NenufarItem(Properties props) {
        super(props);
    }

    /**
     * Floats a Nenufar on still water, found either at the clicked block or in the column above
     * it.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();
        if (context.getClickedFace() != Direction.UP) return InteractionResult.FAIL;

        // Buscamos la superficie quieta: support si es agua, si no hasta 4 bloques de agua por encima.
        BlockPos superficie = null;
        if (ModEntities.esAguaQuieta(level, support)) {
            superficie = support;
        } else {
            BlockPos cur = support.above();
            // Stops at the first block that is not still water. Sand at y=60 under water at 61 to
            // 63 gives superficie 63 and the Nenufar at 64. With more than four water blocks, pos
            // is still water and the air check fails.
            for (int i = 0; i < 4 && ModEntities.esAguaQuieta(level, cur); i++, cur = cur.above()) {
                superficie = cur; // la última agua de la columna; el nenúfar va justo encima
            }
        }
        Player player = context.getPlayer();
        if (superficie == null) return InteractionResult.FAIL;
        BlockPos pos = superficie.above();
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL; // hueco libre sobre el agua
        if (!level.getWorldBorder().isWithinBounds(pos)
                || (player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand())))
            return InteractionResult.FAIL;

        if (level.isClientSide) return InteractionResult.SUCCESS;

        NenufarEntity nenu = ModEntities.NENUFAR.get().create(level);
        if (nenu == null) return InteractionResult.FAIL;
        // Centred on the top water block, raised by FLOAT_HEIGHT.
        nenu.moveTo(superficie.getX() + 0.5D, superficie.getY() + NenufarEntity.FLOAT_HEIGHT, superficie.getZ() + 0.5D,
                player == null ? 0F : player.getYRot(), 0F);
        if (ModEntities.hayPlantaEn(level, nenu.getBoundingBox())) return InteractionResult.FAIL; // ya hay una planta aquí
        if (ModEntities.nenufarEn(level, nenu.getBoundingBox()) != null) return InteractionResult.FAIL; // ya hay uno aquí
        // Checked last, after the plant and Nenufar overlap tests.
        if (!level.noCollision(nenu, nenu.getBoundingBox())) return InteractionResult.FAIL;
        if (!level.addFreshEntity(nenu)) return InteractionResult.FAIL;
        // Consumed only after a successful spawn, and never in creative.
        if (player == null || !player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
