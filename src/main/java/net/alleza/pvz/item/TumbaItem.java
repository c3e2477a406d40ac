package net.alleza.pvz.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.TumbaEntity;

/**
 * Tumba: coloca una {@link TumbaEntity} sobre la cara superior de un bloque sólido. No es una
 * planta, así que no se pone en el agua ni sobre un nenúfar.
 */
public final class TumbaItem extends Item {

    public TumbaItem(Properties props) {
        super(props);
    }

    /**
     * Only the top face of a block with a sturdy top is accepted; still water is refused even when
     * a lily pad floats on it.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();

        if (context.getClickedFace() != Direction.UP
                || !level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) {
            return InteractionResult.FAIL;
        }

        BlockPos pos = support.above();
        Player player = context.getPlayer();

        // Border and permission are judged on the block above the clicked one; with no player only
        // the border applies.
        if (!level.getWorldBorder().isWithinBounds(pos)
                || (player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand()))) {
            return InteractionResult.FAIL;
        }

        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        TumbaEntity tumba = ModEntities.TUMBA.get().create(level);
        if (tumba == null) return InteractionResult.FAIL;

        // Centred on the cell with its feet on the cell's floor, so clicking (3, 64, -2) spawns it
        // at (3.5, 65, -1.5).
        tumba.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player == null ? 0F : player.getYRot(), 0F);
        // Una casilla con planta queda ocupada también para la tumba.
        if (ModEntities.bloqueOcupado(level, pos)
                || !level.noCollision(tumba, tumba.getBoundingBox())) return InteractionResult.FAIL;
        if (!level.addFreshEntity(tumba)) return InteractionResult.FAIL;
        // This is reached only after the spawn succeeded, so a failed use never costs an item, and
        // creative players keep theirs.
        if (player == null || !player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
