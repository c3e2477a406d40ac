/*
 * Forge event handlers that spawn one Dave near villagers that join a server level inside a
 * village, unless a Dave is already known within 128 blocks. getEntitiesOfClass only sees loaded
 * entities, so DavesAnotados, a per-level SavedData map from UUID to last block position, also
 * tracks Daves in unloaded chunks. A Dave joining writes its entry, and a Dave leaving updates or
 * deletes it. Spawning tries 5 random columns and looks in each for a floor block under three air
 * blocks.
 */
package net.alleza.pvz.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pvz")
public class VendedorVillageSpawner {
    private static final double RADIO_ALDEA = 128.0;
    private static final int DESPLAZAMIENTO = 3;
    private static final int INTENTOS = 5;

    @SubscribeEvent
    public static void alCargarAldeano(EntityJoinLevelEvent event) {
        // This runs on every villager join, including villagers reloaded with their chunk, so the
        // check repeats whenever a village loads.
        if (!(event.getEntity() instanceof Villager aldeano)) {
            return;
        }
        if (aldeano instanceof VendedorEntity) {
            // Cada Dave que entra queda anotado con su sitio, para verlo aunque su chunk no esté
            // cargado cuando entre un aldeano.
            if (event.getLevel() instanceof ServerLevel nivel) {
                DavesAnotados.de(nivel).anotar(aldeano.getUUID(), aldeano.blockPosition());
            }
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel nivel)) {
            return;
        }

        BlockPos pos = aldeano.blockPosition();

        boolean enAldea;
        try {
            // isValid is true when the position lies inside a piece of a structure tagged as a
            // village.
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
        // dead one lets a new one spawn; one whose chunk is not loaded counts where it was left.
        List<VendedorEntity> daves = nivel.getEntitiesOfClass(VendedorEntity.class, zona, vendedor -> vendedor.isAlive());
        if (!daves.isEmpty() || DavesAnotados.de(nivel).hayDescargadoEn(nivel, zona)) {
            return;
        }

        for (int intento = 0; intento < INTENTOS; intento++) {
            // The offset range grows with each attempt: [-3,3] on the first attempt up to [-7,7]
            // on the fifth, always at the villager's height.
            int radio = DESPLAZAMIENTO + intento;
            int dx = nivel.random.nextIntBetweenInclusive(-radio, radio);
            int dz = nivel.random.nextIntBetweenInclusive(-radio, radio);
            BlockPos base = pos.offset(dx, 0, dz);
            // The scan runs from 2 above to 3 below, and the first fitting height (the highest)
            // wins.
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos pies = base.offset(0, dy, 0);
                // Keeps the floor block inside the world's bottom and the top air block inside its
                // ceiling.
                if (pies.getY() < nivel.getMinBuildHeight() + 1 || pies.getY() + 2 > nivel.getMaxBuildHeight() - 1) {
                    continue;
                }
                BlockPos cabeza = pies.above();
                BlockPos techo = cabeza.above();
                BlockPos suelo = pies.below();
                if (!nivel.getBlockState(pies).isAir() || !nivel.getBlockState(cabeza).isAir() || !nivel.getBlockState(techo).isAir()) {
                    continue;
                }
                if (nivel.getBlockState(suelo).isAir()) {
                    continue;
                }

                // If creation fails, all remaining attempts are abandoned.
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

                // Profession, persistence and name are set after finalizeSpawn, so they override
                // whatever it assigned.
                dave.finalizeSpawn(nivel, nivel.getCurrentDifficultyAt(pies), MobSpawnType.STRUCTURE, null);

                dave.setVillagerData(new VillagerData(VillagerType.PLAINS, VillagerProfession.FARMER, 1));
                dave.setPersistenceRequired();
                dave.setCustomName(Component.literal("Dave"));
                dave.setCustomNameVisible(true);

                // Every path returns after the first placement. The new Dave's own join event then
                // records it in DavesAnotados.
                nivel.addFreshEntityWithPassengers(dave);
                return;
            }
        }
    }

    @SubscribeEvent
    public static void alSalirDave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof VendedorEntity dave && event.getLevel() instanceof ServerLevel nivel) {
            // Descargado con su chunk sigue vivo y se anota dónde quedó; muerto o descartado, se
            // borra.
            Entity.RemovalReason motivo = dave.getRemovalReason();
            // An entity with no removal reason, or one whose reason saves it with its chunk, keeps
            // its last position. Killed or discarded Daves lose their entry, so they stop blocking
            // new spawns.
            DavesAnotados.de(nivel).anotar(dave.getUUID(), motivo == null || motivo.shouldSave() ? dave.blockPosition() : null);
        }
    }

    /** Los Daves vivos del nivel y el último sitio en que se les vio, guardados con el mundo. */
    private static class DavesAnotados extends SavedData {
        /**
         * UUID to the last known block position of each tracked Dave.
         */
        private final Map<UUID, BlockPos> daves = new HashMap<>();

        static DavesAnotados de(ServerLevel nivel) {
            // The map is stored under "pvz_daves" in the level's data storage; each call returns
            // the stored instance, creating it if it doesn't exist yet.
            return nivel.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(DavesAnotados::new, DavesAnotados::cargar, null), "pvz_daves");
        }

        private static DavesAnotados cargar(CompoundTag tag, HolderLookup.Provider registros) {
            DavesAnotados datos = new DavesAnotados();
            for (String id : tag.getAllKeys()) {
                // Keys are UUID strings and values are BlockPos packed with asLong, matching save.
                datos.daves.put(UUID.fromString(id), BlockPos.of(tag.getLong(id)));
            }
            return datos;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registros) {
            this.daves.forEach((id, pos) -> tag.putLong(id.toString(), pos.asLong()));
            return tag;
        }

        /** Anota a Dave en ese sitio, o lo borra con null. */
        void anotar(UUID id, BlockPos pos) {
            if (pos == null) {
                this.daves.remove(id);
            } else {
                this.daves.put(id, pos);
            }
            // The data is marked for saving even when removing a UUID that was never recorded.
            this.setDirty();
        }

        /** Si un Dave anotado en la zona no está cargado en el nivel. */
        boolean hayDescargadoEn(ServerLevel nivel, AABB zona) {
            // Only Daves that are not loaded are counted here, because loaded ones are already
            // checked live by getEntitiesOfClass. A Dave counts when the centre of its recorded
            // block lies inside the search box.
            return this.daves.entrySet().stream()
                    .anyMatch(e -> nivel.getEntity(e.getKey()) == null && zona.contains(Vec3.atCenterOf(e.getValue())));
        }
    }
}
