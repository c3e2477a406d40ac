/*
 * Uses the item on a block to spawn the entity from ModEntities.VELOCIRABANO, typed as
 * RabanosaurioEntity. The entity goes centred over a sturdy top face, or onto an existing
 * NenufarEntity when esAguaQuieta accepts the clicked block. Face, support, border and permission
 * are checked on both sides. Creation, occupancy and collision checks, spawning and consuming one
 * item run only on the server, and each rejection returns FAIL leaving the stack unchanged.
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
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz1.NenufarEntity;

/**
 * Item de spawn del Velocirábano: se coloca sobre la cara superior de un
 * bloque sólido o, en agua quieta, sobre un nenúfar ya presente.
 */
public final class VelocirabanoItem extends Item {

    public VelocirabanoItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos support = context.getClickedPos();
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
        // The client stops here with SUCCESS, and the server alone performs the remaining checks
        // and the spawn, which may still fail.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        RabanosaurioEntity plant = ModEntities.VELOCIRABANO.get().create(level);
        if (plant == null) {
            return InteractionResult.FAIL;
        }

        if (ModEntities.esAguaQuieta(level, support)) {
            // A NenufarEntity must already lie within the clicked block's one-block box. Water
            // without one yields FAIL.
            NenufarEntity nenu = ModEntities.nenufarEn(level, new AABB(support));
            if (nenu == null) {
                return InteractionResult.FAIL;
            }
            // The entity is moved before testing because its bounding box follows its position. It
            // takes the nenúfar's x and z at the nenúfar's y plus TOP_OFFSET.
            plant.moveTo(nenu.getX(), nenu.getY() + NenufarEntity.TOP_OFFSET, nenu.getZ(),
                    player == null ? 0.0f : player.getYRot(), 0.0f);
            if (ModEntities.hayPlantaEn(level, plant.getBoundingBox())) {
                return InteractionResult.FAIL;
            }
        } else {
            // Centred above the support: clicking (-4, 63, 12) places it at (-3.5, 64.0, 12.5),
            // facing the player's yaw or 0 without a player.
            plant.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    player == null ? 0.0f : player.getYRot(), 0.0f);
            if (ModEntities.bloqueOcupado(level, pos)) {
                return InteractionResult.FAIL;
            }
        }
        if (!level.noCollision(plant, plant.getBoundingBox())) {
            return InteractionResult.FAIL;
        }
        if (!level.addFreshEntity(plant)) {
            return InteractionResult.FAIL;
        }
        // Only after addFreshEntity accepts the entity is an item removed, except when a player
        // with instabuild used it.
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
