/*
 * Turns a use on a block's top face into a SetaDesesperadaEntity. It lands either centred above a
 * sturdy support or, when esAguaQuieta is true for the clicked block, on a NenufarEntity in that
 * block. It follows the same ordered gate as the other plant items: placement rules, border and
 * permission, server-only creation, then position, occupancy, collision, spawn and consumption. It
 * also marks the plant with setPersistenceRequired. Any failing step returns FAIL and leaves the
 * stack as it was.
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
import net.alleza.pvz.entity.SetaDesesperadaEntity;
import net.alleza.pvz.entity.pvz1.NenufarEntity;

/**
 * Objeto de inventario: activar {@code use on block} invoca una {@link SetaDesesperadaEntity} sobre la cara superior
 * de un bloque firme o, sobre agua quieta, encima de un {@link NenufarEntity}.
 */
public final class SetaDesesperadaItem extends Item {

    public SetaDesesperadaItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();
        boolean sobreAgua = ModEntities.esAguaQuieta(level, support);
        // clic sobre la cara superior de un bloque firme o sobre agua quieta
        if (context.getClickedFace() != Direction.UP
                || (!sobreAgua && !level.getBlockState(support).isFaceSturdy(level, support, Direction.UP))) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = support.above();
        Player player = context.getPlayer();
        // Precedence makes this "outside border, or (player present and not allowed)". With no
        // player, only the border decides.
        if (!level.getWorldBorder().isWithinBounds(pos) || player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand())) {
            return InteractionResult.FAIL;
        }
        // On the client, SUCCESS is returned with no entity made. The server performs the actual
        // placement.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        SetaDesesperadaEntity plant = ModEntities.SETA_DESESPERADA.get().create(level);
        if (plant == null) {
            return InteractionResult.FAIL;
        }
        // Set before the branch split, so the flag holds whether the plant ends up on water or
        // land. It is also set before any later check can still reject the plant.
        plant.setPersistenceRequired();
        if (ModEntities.esAguaQuieta(level, support)) {
            // The search box is the clicked water block itself. A NenufarEntity elsewhere does not
            // count, and null aborts.
            NenufarEntity nenu = ModEntities.nenufarEn(level, new AABB(support));
            if (nenu == null) {
                return InteractionResult.FAIL;
            }
            // The position is set before hayPlantaEn and noCollision, which both work from the
            // plant's bounding box at this spot.
            plant.moveTo(nenu.getX(), nenu.getY() + NenufarEntity.TOP_OFFSET, nenu.getZ(),
                    player == null ? 0.0f : player.getYRot(), 0.0f);
            if (ModEntities.hayPlantaEn(level, plant.getBoundingBox())) {
                return InteractionResult.FAIL;
            }
            if (!level.noCollision(plant, plant.getBoundingBox())) {
                return InteractionResult.FAIL;
            }
            if (!level.addFreshEntity(plant)) {
                return InteractionResult.FAIL;
            }
            // The item is spent only once addFreshEntity has accepted the plant. Instabuild
            // players keep it, and a null player always uses one.
            if (player == null || !player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
            return InteractionResult.CONSUME;
        }
        // Land placement uses the centre of pos: a clicked support at (0, 63, 0) puts the plant at
        // (0.5, 64, 0.5), facing the player's yaw or 0 without one.
        plant.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player == null ? 0.0f : player.getYRot(), 0.0f);
        // The occupancy test takes the block position. The collision test after it uses the
        // plant's box.
        if (ModEntities.bloqueOcupado(level, pos)) {
            return InteractionResult.FAIL;
        }
        if (!level.noCollision(plant, plant.getBoundingBox())) {
            return InteractionResult.FAIL;
        }
        if (!level.addFreshEntity(plant)) {
            return InteractionResult.FAIL;
        }
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
