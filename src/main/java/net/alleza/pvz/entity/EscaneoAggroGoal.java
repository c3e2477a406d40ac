/*
 * Targeting goal that, on every second canUse call, scans a box around its mob for the closest
 * valid Monster under 4 blocks away and sets it as the mob's target, clearing the target when none
 * qualifies. esEnemigoValido filters the scan candidates. esPlantaAliada is a separate predicate
 * that the bean and banana-peel entities use to skip the player's side. Once the goal runs,
 * canContinueToUse keeps the same target while it stays alive and close, so no new scan happens
 * until the goal stops.
 */
package net.alleza.pvz.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.LimapleurodonEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.heroes.SombraVerdeEntity;
import net.alleza.pvz.entity.pvz1.CarnivoraEntity;
import net.alleza.pvz.entity.pvz1.GatlingPeaEntity;
import net.alleza.pvz.entity.pvz1.GirasolEntity;
import net.alleza.pvz.entity.pvz1.HielaguisantesEntity;
import net.alleza.pvz.entity.pvz1.LanzaguisantesEntity;
import net.alleza.pvz.entity.pvz1.LanzamaizEntity;
import net.alleza.pvz.entity.pvz1.MelonpultaEntity;
import net.alleza.pvz.entity.pvz1.NenufarEntity;
import net.alleza.pvz.entity.pvz1.NuezEntity;
import net.alleza.pvz.entity.pvz1.PapapumEntity;
import net.alleza.pvz.entity.pvz1.PetacerezaEntity;
import net.alleza.pvz.entity.pvz1.RepetidoraEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;
import net.alleza.pvz.entity.pvz3.BocaDragonGelidaEntity;
import net.alleza.pvz.entity.pvz3.LechugaEntity;
import net.alleza.pvz.entity.pvz3.PuaHieloEntity;

/**
 * {@code Goal} propio que barre los alrededores buscando al zombi más cercano y lo marca
 * como target, dejándole al goal de ataque existente cerrar la distancia.
 *
 * <p>Respeta {@link Hipnosis}: los {@link Monster} hipnotizados quedan excluidos del
 * escaneo.</p>
 */
public class EscaneoAggroGoal extends Goal {

    /** Cada cuántos ticks se re-escanea (amortigua el coste de un barrido por entidad). */
    private static final int ESCANEO_CADA_TICKS = 2;
    /** Radio de búsqueda (4 bloques). */
    private static final double ALCANCE_ESCANEO = 4.0;
    /**
     * Squared so it compares directly with distanceToSqr without a square root: 4 × 4 = 16.
     */
    private static final double ALCANCE_ESCANEO_CUADRADO = ALCANCE_ESCANEO * ALCANCE_ESCANEO;

    private final Mob mob;
    /**
     * Counts canUse calls since the last scan; each goal instance keeps its own count.
     */
    private int escaneoTick;

    public EscaneoAggroGoal(Mob mob) {
        this.mob = mob;
        // The TARGET flag makes this compete with other targeting goals rather than with movement
        // goals.
        this.setFlags(EnumSet.of(Flag.TARGET));
    }

    /** Objetivo válido: un {@link Monster} vivo que no esté hipnotizado ni sea una de las
     * entidades aliadas excluidas. */
    public static boolean esEnemigoValido(LivingEntity e) {
        // Liveness and the Monster check come first; the listed entity types and any hypnotized
        // monster are then rejected.
        return e.isAlive()
                && e instanceof Monster
                && !(e instanceof LechugaEntity)
                && !(e instanceof RabanosaurioEntity)
                && !(e instanceof BananosaurioEntity)
                && !(e instanceof BonkChoiEntity)
                && !(e instanceof MataMagicaEntity)
                && !(e instanceof BocaDragonGelidaEntity)
                && !(e instanceof PuaHieloEntity)
                && !Hipnosis.esHipnotizado(e);
    }

    /**
     * Plantas y proyectiles del bando del jugador.
     */
    public static boolean esPlantaAliada(Entity e) {
        // Pure type test with no liveness check; callers add their own.
        return e instanceof CarnivoraEntity
                || e instanceof GatlingPeaEntity
                || e instanceof GirasolEntity
                || e instanceof HielaguisantesEntity
                || e instanceof LanzaguisantesEntity
                || e instanceof LanzamaizEntity
                || e instanceof MelonpultaEntity
                || e instanceof NenufarEntity
                || e instanceof NuezEntity
                || e instanceof PapapumEntity
                || e instanceof PetacerezaEntity
                || e instanceof RepetidoraEntity
                || e instanceof BonkChoiEntity
                || e instanceof ColipoderEntity
                || e instanceof RabanosaurioEntity
                || e instanceof BananosaurioEntity
                || e instanceof MataMagicaEntity
                || e instanceof SombraVerdeEntity
                || e instanceof LimapleurodonEntity
                || e instanceof LechugaEntity
                || e instanceof BocaDragonGelidaEntity
                || e instanceof PuaHieloEntity
                || e instanceof CascaraBananaEntity
                || e instanceof FrijolEntity
                || e instanceof GuisanteEntity
                || e instanceof GuisanteGrandeEntity
                || e instanceof GuisanteHieloEntity
                || e instanceof GranoMaizEntity
                || e instanceof LanzamaizProyectil
                || e instanceof MantequillaEntity
                || e instanceof OndaEntity
                || e instanceof SandiaEntity
                || e instanceof SetaDesesperadaEntity;
    }

    @Override
    public boolean canUse() {
        // With ESCANEO_CADA_TICKS = 2, the first call raises the counter to 1 and returns false,
        // and the second reaches 2, resets it and scans. The skipped calls leave the current
        // target untouched.
        if (++escaneoTick < ESCANEO_CADA_TICKS) {
            return false;
        }
        escaneoTick = 0;

        LivingEntity mejor = null;
        // Starting the best distance at the squared radius means only monsters strictly closer
        // than 4 blocks count, even though the box reaches 4 blocks beyond the bounding box
        // horizontally. For example, a monster 4.5 blocks away (20.25 squared) is inside the box
        // but never chosen.
        double mejorDist = ALCANCE_ESCANEO_CUADRADO;
        AABB zona = this.mob.getBoundingBox().inflate(ALCANCE_ESCANEO, 2.0, ALCANCE_ESCANEO);
        for (Monster m : this.mob.level().getEntitiesOfClass(Monster.class, zona)) {
            double d = this.mob.distanceToSqr(m);
            // The cheap distance test runs before the longer validity chain.
            if (d < mejorDist && esEnemigoValido(m)) {
                mejorDist = d;
                mejor = m;
            }
        }
        if (mejor != null) {
            this.mob.setTarget(mejor);
            return true;
        }
        // Clears whatever target the mob had, including one set by another goal.
        this.mob.setTarget(null);
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // Persiste mientras el target siga vivo y a alcance razonable, así se sigue al mismo
        // zombi en lugar de alternar con el más cercano instante a instante.
        LivingEntity objetivo = this.mob.getTarget();
        // 20.0 squared is about 4.47 blocks, slightly beyond the 4-block scan radius, so a target
        // drifting just past 4 blocks is still followed.
        return objetivo != null && objetivo.isAlive() && !objetivo.isRemoved()
                && this.mob.distanceToSqr(objetivo) <= 20.0;
    }
}
