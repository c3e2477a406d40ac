package net.alleza.pvz.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;

/**
 * Carga acumulada por los impactos de frijol: cada impacto suma un punto a la víctima y, al
 * llegar a {@value #MAX}, esta se convierte en una {@link MataMagicaEntity}. Entre medias,
 * las partículas indican los impactos que lleva encima.
 *
 * <p>La cuenta vive en el {@code PersistentData} de la víctima y los iconos (pasajeros
 * taggeados) se quitan en la muerte para no dejarlos huérfanos.</p>
 */
@Mod.EventBusSubscriber(modid = "pvz")
public final class CargaFrijol {

    /** Impactos necesarios para convertir al zombi. */
    public static final int MAX = 6;

    private static final String TAG = "pvz_carga";
    /** Tag del pasajero con el icono; permite barrerlo al matar a la víctima. */
    private static final String TAG_ICONO = "pvz_carga_icono";

    private CargaFrijol() {}

    /** Registra un impacto; transforma a la víctima al llegar a {@link #MAX}. */
    public static void registrar(Monster victima) {
        // Only the server counts hits and spawns the replacement, so the client never touches the
        // persisted count.
        if (!(victima.level() instanceof ServerLevel nivel)) return;
        // A victim already dead or discarded by an earlier hit in the same tick must not be
        // converted a second time.
        if (!victima.isAlive()) return;

        // The key is absent on a fresh victim, so getInt yields 0 and the first hit stores 1. The
        // count survives saves because it lives in PersistentData.
        int carga = victima.getPersistentData().getInt(TAG) + 1;
        victima.getPersistentData().putInt(TAG, carga);

        // Uses >= rather than == so a count that somehow overshoots MAX still converts instead of
        // getting stuck.
        if (carga >= MAX) {
            transformar(nivel, victima);
        } else {
            particulas(nivel, victima, carga);
        }
    }

    private static void particulas(ServerLevel nivel, Monster victima, int carga) {
        Vec3 pos = victima.position();
        // More particles per hit as the count rises: one hit gives 8, five hits give 24.
        nivel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                pos.x, pos.y + victima.getBbHeight() * 0.6, pos.z,
                4 + carga * 4, 0.35, 0.35, 0.35, 0.02);
    }

    private static void transformar(ServerLevel nivel, Monster victima) {
        BlockPos destino = sitioLibre(nivel, victima.blockPosition());
        MataMagicaEntity mata = ModEntities.MATAMAGICA.get().create(nivel);
        // If the entity type cannot be created the victim is left untouched with its count already
        // at MAX, so the next hit tries again.
        if (mata == null) return;

        mata.setPersistenceRequired();
        mata.moveTo(destino.getX() + 0.5, destino.getY(), destino.getZ() + 0.5,
                victima.getRandom().nextFloat() * 360f, 0f);

        // Icons must go before discard, because once the victim is removed its passengers would be
        // dismounted and left behind.
        quitarIconos(victima);
        nivel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                destino.getX() + 0.5, destino.getY() + 0.8, destino.getZ() + 0.5,
                40, 0.5, 0.5, 0.5, 0.05);

        // The plant is added before the victim is removed so the spot is never empty in between.
        nivel.addFreshEntity(mata);
        victima.discard();
    }

    /** Casilla libre junto a la víctima, o su propia casilla si está todo ocupado. */
    private static BlockPos sitioLibre(ServerLevel nivel, BlockPos origen) {
        // Own block first, then the four sides, then the diagonals, so the nearest free spot wins.
        int[][] opciones = {{0,0},{1,0},{-1,0},{0,1},{0,-1},{1,1},{1,-1},{-1,1},{-1,-1}};
        for (int[] o : opciones) {
            BlockPos p = origen.offset(o[0], 0, o[1]);
            if (nivel.getBlockState(p).isAir()
                    && nivel.getBlockState(p.above()).isAir()
                    && nivel.getBlockState(p.above(2)).isAir()) {
                BlockState suelo = nivel.getBlockState(p.below());
                // Needs solid ground beneath, no other occupant according to bloqueOcupado, and no
                // other MataMagica already in that block, so two conversions never stack.
                if (!suelo.isAir() && !ModEntities.bloqueOcupado(nivel, p)
                        && nivel.getEntitiesOfClass(MataMagicaEntity.class, new AABB(p)).isEmpty()) {
                    return p;
                }
            }
        }
        // If every candidate is blocked it falls back to the victim's block even when occupied.
        return origen;
    }

    /** Borra los iconos de carga que la víctima lleva montados. */
    private static void quitarIconos(Monster mob) {
        for (Entity pasajero : mob.getPassengers()) {
            if (pasajero.getTags().contains(TAG_ICONO)) {
                pasajero.discard();
            }
        }
    }

    /** Al morir la víctima su icono no debe quedarse flotando en el aire. */
    @SubscribeEvent
    public static void alMorir(LivingDeathEvent event) {
        // Only Monster victims can carry icons, so other deaths are ignored.
        if (event.getEntity() instanceof Monster mob) {
            quitarIconos(mob);
        }
    }
}
