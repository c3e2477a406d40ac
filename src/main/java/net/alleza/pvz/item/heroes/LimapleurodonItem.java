package net.alleza.pvz.item.heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.heroes.LimapleurodonEntity;

/**
 * Item de spawn del Limapleurodon.
 *
 * Si el bloque apuntado es agua quieta, o hay agua quieta en los (como mucho)
 * 4 bloques por encima de él, el Limapleurodon nace sobre la superficie de esa
 * columna de agua (a <code>y + 0.93</code>), siempre que encima haya aire.
 * Si no hay agua, se coloca sobre la cara superior sólida del bloque apuntado.
 */
public final class LimapleurodonItem extends Item {

    public LimapleurodonItem(Properties properties) {
        super(properties);
    }

    /**
     * Water takes priority over solid ground, and a water spawn needs air directly above the
     * surface block; otherwise FAIL, with no fallback to the solid-block branch.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();
        if (context.getClickedFace() != Direction.UP) {
            return InteractionResult.FAIL;
        }

        BlockPos superficie = null;
        if (ModEntities.esAguaQuieta(level, support)) {
            // Caso "apuntando a la superficie": el bloque apuntado ya es
            // agua quieta.
            superficie = support;
        } else {
            // Caso "columna de agua": se sube bloque a bloque desde el
            // bloque sobre el apuntado mientras haya agua quieta (como
            // mucho 4 bloques); la superficie es el último encontrado.
            BlockPos cur = support.above();
            // The scan is capped at 4 blocks and stops at the first block that is not still water,
            // so with 6 blocks of water above support, superficie is support.y+4 and the air test
            // at y+5 fails.
            for (int i = 0; i < 4 && ModEntities.esAguaQuieta(level, cur); i++) {
                superficie = cur;
                cur = cur.above();
            }
        }

        Player player = context.getPlayer();
        if (superficie != null) {
            BlockPos pos = superficie.above();
            // This air test also stops spawning under a block that covers the water, even when the
            // water column itself is valid.
            if (!level.getBlockState(pos).isAir()) {
                return InteractionResult.FAIL;
            }
            if (!level.getWorldBorder().isWithinBounds(pos)
                    || (player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand()))) {
                return InteractionResult.FAIL;
            }
            // Both branches stop on the client only after all their placement checks, so SUCCESS
            // is shown only where the server could also place.
            if (level.isClientSide) {
                return InteractionResult.SUCCESS;
            }

            LimapleurodonEntity plant = ModEntities.LIMAPLEURODON.get().create(level);
            if (plant == null) {
                return InteractionResult.FAIL;
            }
            // y+0.93: ver JavaDoc — alineado a la superficie del agua.
            plant.moveTo(superficie.getX() + 0.5, superficie.getY() + LimapleurodonEntity.FLOAT_HEIGHT, superficie.getZ() + 0.5,
                    player == null ? 0.0f : player.getYRot(), 0.0f);
            // Occupancy is checked on the air block above the surface, the same block that passed
            // the air test, not the water block the entity overlaps.
            if (ModEntities.bloqueOcupado(level, pos)) {
                return InteractionResult.FAIL;
            }
            if (!level.noCollision(plant, plant.getBoundingBox())) {
                return InteractionResult.FAIL;
            }
            if (!level.addFreshEntity(plant)) {
                return InteractionResult.FAIL;
            }
            // The item is consumed only after the entity is actually added, and creative players
            // keep it.
            if (player == null || !player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
            return InteractionResult.CONSUME;
        }

        // Sin agua: nace justo encima del bloque apuntado si su cara
        // superior es sólida.
        if (!level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = support.above();
        if (!level.getWorldBorder().isWithinBounds(pos)
                || (player != null && !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand()))) {
            return InteractionResult.FAIL;
        }
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        LimapleurodonEntity plant = ModEntities.LIMAPLEURODON.get().create(level);
        if (plant == null) {
            return InteractionResult.FAIL;
        }
        plant.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player == null ? 0.0f : player.getYRot(), 0.0f);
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
