package net.alleza.pvz.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pvz")
public class VendedorVillageSpawner {
    private static final double RADIO_ALDEA = 128.0;
    private static final int DESPLAZAMIENTO = 3;
    private static final int INTENTOS = 5;

    @SubscribeEvent
    public static void alCargarAldeano(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Villager aldeano)) {
            return;
        }
        // Dave is also a Villager, so without this check adding Dave here would retrigger the
        // handler.
        if (aldeano instanceof VendedorEntity) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel nivel)) {
            return;
        }

        BlockPos pos = aldeano.blockPosition();

        boolean enAldea;
        // If the structure query throws, nothing is spawned.
        try {
            enAldea = nivel.structureManager().getStructureWithPieceAt(pos, StructureTags.VILLAGE).isValid();
        } catch (Exception e) {
            // Si la consulta de estructuras falla, no se genera nada.
            return;
        }
        if (!enAldea) {
            return;
        }

        AABB zona = new AABB(pos).inflate(RADIO_ALDEA);
        // The search box extends 128 blocks in every direction. Only living vendors count, so a
        // dead one lets a new one spawn.
        List<VendedorEntity> daves = nivel.getEntitiesOfClass(VendedorEntity.class, zona, vendedor -> vendedor.isAlive());
        if (!daves.isEmpty()) {
            return;
        }

        for (int intento = 0; intento < INTENTOS; intento++) {
            // The horizontal search radius grows from 3 to 7 over the 5 attempts.
            int radio = DESPLAZAMIENTO + intento;
            int dx = nivel.random.nextIntBetweenInclusive(-radio, radio);
            int dz = nivel.random.nextIntBetweenInclusive(-radio, radio);
            BlockPos base = pos.offset(dx, 0, dz);
            // Scans from 2 above to 3 below the villager's level and uses the first spot that
            // fits.
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos pies = base.offset(0, dy, 0);
                // Keeps the feet, head and clearance blocks, and the floor below, inside the build
                // height.
                if (pies.getY() < nivel.getMinBuildHeight() + 1 || pies.getY() + 2 > nivel.getMaxBuildHeight() - 1) {
                    continue;
                }
                BlockPos cabeza = pies.above();
                BlockPos techo = cabeza.above();
                BlockPos suelo = pies.below();
                // Needs three air blocks stacked for the body and a non-air block to stand on.
                if (!nivel.getBlockState(pies).isAir() || !nivel.getBlockState(cabeza).isAir() || !nivel.getBlockState(techo).isAir()) {
                    continue;
                }
                if (nivel.getBlockState(suelo).isAir()) {
                    continue;
                }

                VendedorEntity dave = ModEntities.VENDEDOR.get().create(nivel);
                if (dave == null) {
                    return;
                }

                dave.moveTo(
                        pies.getX() + 0.5,
                        pies.getY(),
                        pies.getZ() + 0.5,
                        nivel.random.nextFloat() * 360.0F,
                        0.0F);

                dave.finalizeSpawn(nivel, nivel.getCurrentDifficultyAt(pies), MobSpawnType.STRUCTURE, null);

                // Applied after finalizeSpawn so the profession and name set here are what the
                // entity keeps.
                dave.setVillagerData(new VillagerData(VillagerType.PLAINS, VillagerProfession.FARMER, 1));
                dave.setPersistenceRequired();
                dave.setCustomName(Component.literal("Dave"));
                dave.setCustomNameVisible(true);

                nivel.addFreshEntityWithPassengers(dave);
                // At most one vendor per event. If no attempt finds a spot, none is spawned.
                return;
            }
        }
    }
}
