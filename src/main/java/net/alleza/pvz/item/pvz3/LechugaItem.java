/*
 * Spawns a LechugaEntity from the item when it is used on an upward face. The target is either the
 * block above a sturdy top or, when ModEntities.esAguaQuieta holds for the clicked block, the top
 * of a NenufarEntity inside that block. The placement checks run on both sides, and the client
 * returns SUCCESS before any entity is created. On the server, a successful spawn costs one item
 * unless the player is in instabuild mode; every failed check returns FAIL and costs nothing.
 */
package net.alleza.pvz.item.pvz3;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.pvz1.NenufarEntity;
import net.alleza.pvz.entity.pvz3.LechugaEntity;

public final class LechugaItem extends Item {

    public LechugaItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();
        boolean sobreAgua = ModEntities.esAguaQuieta(level, support);
        // The face must point up. A top that is not sturdy is allowed only over the block that
        // esAguaQuieta accepted.
        if (context.getClickedFace() != Direction.UP
                || (!sobreAgua
                    && !level.getBlockState(support).isFaceSturdy(level, support, Direction.UP))) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = support.above();
        Player player = context.getPlayer();
        // The world border and player permission are checked at the standing position, one block
        // above the clicked block. A context with no player skips the permission test.
        if (!level.getWorldBorder().isWithinBounds(pos)
                || (player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand()))) {
            return InteractionResult.FAIL;
        }

        // Returning early on the client avoids creating an entity that the server would not track.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        // A null result from create ends the use with FAIL and nothing consumed.
        LechugaEntity lechuga = ModEntities.LECHUGA.get().create(level);
        if (lechuga == null) {
            return InteractionResult.FAIL;
        }

        // new AABB(support) covers only the clicked block, so the NenufarEntity must be inside it.
        if (ModEntities.esAguaQuieta(level, support)) {
            // Lechuga sobre agua necesita un Nenúfar debajo. Sin él: FAIL.
            NenufarEntity nenu = ModEntities.nenufarEn(
                level, new AABB(support));
            if (nenu == null) return InteractionResult.FAIL;
            // Se coloca encima del nenúfar, tomando su altura.
            lechuga.moveTo(nenu.getX(), nenu.getY() + NenufarEntity.TOP_OFFSET, nenu.getZ(),
                        player == null ? 0.0F : player.getYRot(), 0.0F);
            // The plant check uses the box at the final position on top of the nenufar, which is
            // why it comes after moveTo.
            if (ModEntities.hayPlantaEn(level, lechuga.getBoundingBox())) return InteractionResult.FAIL;
            if (!level.noCollision(lechuga, lechuga.getBoundingBox())) return InteractionResult.FAIL;
            if (!level.addFreshEntity(lechuga)) return InteractionResult.FAIL;
            if (player == null || !player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
            return InteractionResult.CONSUME;
        }

        // On solid ground, bloqueOcupado guards pos before the entity is moved there.
        if (ModEntities.bloqueOcupado(level, pos)) {
            return InteractionResult.FAIL;
        }

        // The entity stands at the block centre on its floor. For example, pos (0, 70, 5) gives
        // (0.5, 70, 5.5). The yaw follows the player, or 0 without one.
        lechuga.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    player == null ? 0.0F : player.getYRot(), 0.0F);
        if (!level.noCollision(lechuga, lechuga.getBoundingBox())) return InteractionResult.FAIL;
        if (!level.addFreshEntity(lechuga)) return InteractionResult.FAIL;

        // Creative-style instabuild keeps the item. A null player always spends one.
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
