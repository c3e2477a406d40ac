/*
 * Places a LanzamaizEntity on the top of a clicked block. On land the block must have a sturdy top
 * face, and on a block where ModEntities.esAguaQuieta holds the plant must go onto an existing
 * NenufarEntity. useOn checks face and support first, then world border and player permission. The
 * client stops there with SUCCESS. The server goes on to create and position the entity, reject
 * occupied or colliding spots, add it, and take one item unless the player has instabuild.
 */
package net.alleza.pvz.item.pvz1;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.pvz1.LanzamaizEntity;
import net.alleza.pvz.entity.pvz1.NenufarEntity;

/** Lanzamaíz. */
public final class LanzamaizItem extends Item {

    public LanzamaizItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();
        boolean sobreAgua = ModEntities.esAguaQuieta(level, support);

        // A click on any face but UP fails. For a land support, a weak top face also fails.
        if (context.getClickedFace() != Direction.UP
                || (!sobreAgua && !level.getBlockState(support).isFaceSturdy(level, support, Direction.UP))) {
            return InteractionResult.FAIL;
        }

        BlockPos pos = support.above();
        Player player = context.getPlayer();

        // When context.getPlayer() is null, only the world border limits the target position.
        if (!level.getWorldBorder().isWithinBounds(pos)
                || (player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand()))) {
            return InteractionResult.FAIL;
        }

        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        // create can yield null, which ends in FAIL with the stack untouched.
        LanzamaizEntity plant = ModEntities.LANZAMAIZ.get().create(level);
        if (plant == null) return InteractionResult.FAIL;

        if (ModEntities.esAguaQuieta(level, support)) {
            // En agua: necesita un nenúfar sobre el que apoyarse.
            NenufarEntity nenu = ModEntities.nenufarEn(level, new AABB(support));
            if (nenu == null) return InteractionResult.FAIL;
            // The plant copies the pad's x and z and goes TOP_OFFSET above its y. hayPlantaEn then
            // rejects a pad that already carries a plant.
            plant.moveTo(nenu.getX(), nenu.getY() + NenufarEntity.TOP_OFFSET, nenu.getZ(), player == null ? 0F : player.getYRot(), 0F);
            if (ModEntities.hayPlantaEn(level, plant.getBoundingBox())
                    || !level.noCollision(plant, plant.getBoundingBox())) return InteractionResult.FAIL;
        } else {
            // Centring uses the block above the support. For example, support (-4, 62, 10) gives
            // (-3.5, 63.0, 10.5).
            plant.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player == null ? 0F : player.getYRot(), 0F);
            if (ModEntities.bloqueOcupado(level, pos)
                    || !level.noCollision(plant, plant.getBoundingBox())) {
                return InteractionResult.FAIL;
            }
        }
        if (!level.addFreshEntity(plant)) return InteractionResult.FAIL;

        // A null player still shrinks the stack, while an instabuild player keeps the item.
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
