/*
 * Places a BocaDragonGelidaEntity when the item is used on the top face of a block. It can stand
 * either above a block whose top face is sturdy or, where ModEntities.esAguaQuieta holds for the
 * clicked block, on a NenufarEntity found inside that block. Both sides run the face, border and
 * permission checks, but only the server creates and adds the entity. On the server, every path
 * either returns FAIL with the stack untouched or adds the entity, shrinks the stack and returns
 * CONSUME.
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
import net.alleza.pvz.entity.pvz3.BocaDragonGelidaEntity;

public final class BocaDragonGelidaItem extends Item {

    public BocaDragonGelidaItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();
        boolean sobreAgua = ModEntities.esAguaQuieta(level, support);
        // The face must be UP. A top face that is not sturdy is accepted only when sobreAgua is
        // true, so clicking the side of any block fails, while clicking the top of stone passes.
        if (context.getClickedFace() != Direction.UP
                || (!sobreAgua
                    && !level.getBlockState(support).isFaceSturdy(level, support, Direction.UP))) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = support.above();
        Player player = context.getPlayer();
        // pos is the block above the support, where the plant will stand. When the context has no
        // player, only the world border check applies.
        if (!level.getWorldBorder().isWithinBounds(pos)
                || (player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand()))) {
            return InteractionResult.FAIL;
        }

        // The client stops here with SUCCESS so the hand swings. Spawning is left to the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        // create can return null, and that case fails before anything is consumed.
        BocaDragonGelidaEntity boca = ModEntities.BOCA_DRAGON_GELIDA.get().create(level);
        if (boca == null) {
            return InteractionResult.FAIL;
        }

        // The AABB built from support spans exactly that one block, so a NenufarEntity outside the
        // clicked block is not found.
        if (ModEntities.esAguaQuieta(level, support)) {
            // Boca Dragón sobre agua necesita un Nenúfar en el agua debajo. Sin él: FAIL.
            NenufarEntity nenu = ModEntities.nenufarEn(
                level, new AABB(support));
            if (nenu == null) return InteractionResult.FAIL;
            // Se coloca encima del nenúfar, tomando su altura.
            boca.moveTo(nenu.getX(), nenu.getY() + NenufarEntity.TOP_OFFSET, nenu.getZ(),
                        player == null ? 0.0F : player.getYRot(), 0.0F);
            // These checks run after moveTo because the bounding box reflects the new position
            // only once the entity has moved.
            if (ModEntities.hayPlantaEn(level, boca.getBoundingBox())) return InteractionResult.FAIL;
            if (!level.noCollision(boca, boca.getBoundingBox())) return InteractionResult.FAIL;
            if (!level.addFreshEntity(boca)) return InteractionResult.FAIL;
            // Players in instabuild mode keep the stack. When there is no player, one item is
            // always taken.
            if (player == null || !player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
            return InteractionResult.CONSUME;
        }

        // The land branch checks bloqueOcupado on pos; the water branch relies on hayPlantaEn
        // instead.
        if (ModEntities.bloqueOcupado(level, pos)) {
            return InteractionResult.FAIL;
        }

        // This centres the entity in the block. For example, pos (10, 64, -3) gives (10.5, 64,
        // -2.5).
        boca.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    player == null ? 0.0F : player.getYRot(), 0.0F);
        // A FAIL here leaves the created entity unadded and the stack unchanged.
        if (!level.noCollision(boca, boca.getBoundingBox())) return InteractionResult.FAIL;
        if (!level.addFreshEntity(boca)) return InteractionResult.FAIL;

        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
