/*
 * Places a Mata Mágica entity when the item is used on the top face of a block. That block must
 * either have a sturdy top face or be one for which esAguaQuieta holds and that contains a
 * NenufarEntity. The face, world-border and build-permission checks run on both sides. Only the
 * server creates, positions and adds the entity, and it then takes one item from the stack unless
 * a player with instabuild used it.
 */
package net.alleza.pvz.item.heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.pvz1.NenufarEntity;

/**
 * Item de spawn de la Mata Mágica: se coloca sobre la cara superior de un
 * bloque sólido o, en agua quieta, sobre un nenúfar ya presente.
 */
public final class MataMagicaItem extends Item {

    public MataMagicaItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();
        // When sobreAgua is true the sturdiness test below is skipped by short-circuit, so a block
        // whose top face is not sturdy still passes in the water case.
        boolean sobreAgua = ModEntities.esAguaQuieta(level, support);
        if (context.getClickedFace() != Direction.UP
                || !(sobreAgua || level.getBlockState(support).isFaceSturdy(level, support, Direction.UP))) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = support.above();
        Player player = context.getPlayer();
        if (!level.getWorldBorder().isWithinBounds(pos)
                || (player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand()))) {
            return InteractionResult.FAIL;
        }
        // The client only reports SUCCESS and never spawns anything, so the stack count changes on
        // the server alone.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        MataMagicaEntity plant = ModEntities.MATAMAGICA.get().create(level);
        if (plant == null) {
            return InteractionResult.FAIL;
        }

        if (ModEntities.esAguaQuieta(level, support)) {
            // Looks for a NenufarEntity inside the clicked block's one-block box. Water with none
            // there fails and keeps the item.
            NenufarEntity nenu = ModEntities.nenufarEn(level, new AABB(support));
            if (nenu == null) {
                return InteractionResult.FAIL;
            }
            plant.moveTo(nenu.getX(), nenu.getY() + NenufarEntity.TOP_OFFSET, nenu.getZ(),
                    player == null ? 0.0f : player.getYRot(), 0.0f);
            if (ModEntities.hayPlantaEn(level, plant.getBoundingBox())) {
                return InteractionResult.FAIL;
            }
        } else {
            // Centred on the block above the support: clicking (3, 64, -2) puts the plant at (3.5,
            // 65, -1.5), facing the player's yaw, or 0 with no player.
            plant.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    player == null ? 0.0f : player.getYRot(), 0.0f);
            if (ModEntities.bloqueOcupado(level, pos)) {
                return InteractionResult.FAIL;
            }
        }
        // Runs after either moveTo because the bounding box follows the position set there.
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
