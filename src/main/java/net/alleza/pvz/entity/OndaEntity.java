package net.alleza.pvz.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;

/**
 * Onda hipnótica: vuela como el guisante pero, mientras su objetivo siga vivo,
 * reorienta su rumbo hacia él. Si el objetivo muere o ya está hipnotizado, la
 * onda deja de reorientarse y sigue su último rumbo.
 */
public class OndaEntity extends GuisanteEntity {

    /** Velocidad de vuelo. */
    public static final double ONDA_SPEED = 0.6;

    /** Tiempo máximo de búsqueda (8 s): tras esto desaparece. */
    private static final int MAX_HUNT_TICKS = 160;

    private Monster objetivo;
    private java.util.UUID objetivoUUID;

    /** Guardiana que se pasa a la hipnosis de la víctima al impactar. */
    private ColipoderEntity guardiana;
    private java.util.UUID guardianaUUID;

    private int huntTicks;

    /**
     * Built only through its entity type; the target and the guardian are set afterwards with
     * their setters.
     */
    public OndaEntity(EntityType<? extends GuisanteEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Keeps the UUID next to the reference so that saving can store the target and a reload can
     * find it again. Null clears both.
     */
    public void setObjetivo(Monster objetivo) {
        this.objetivo = objetivo;
        this.objetivoUUID = (objetivo == null) ? null : objetivo.getUUID();
    }

    /**
     * Same pairing as setObjetivo: the UUID is what survives a save, and the reference is rebuilt
     * from it on demand.
     */
    public void setGuardiana(ColipoderEntity guardiana) {
        this.guardiana = guardiana;
        this.guardianaUUID = (guardiana == null) ? null : guardiana.getUUID();
    }

    /** La guardiana viva, vía setter o resolviendo su UUID (tras guardar/cargar);
     *  null si no hay ninguna viva. */
    private ColipoderEntity guardianaResuelta() {
        // Only looks the guardian up again when the cached one is missing or dead, and only on a
        // server level, which is where getEntity by UUID exists.
        if ((guardiana == null || !guardiana.isAlive()) && guardianaUUID != null
                && level() instanceof net.minecraft.server.level.ServerLevel sl) {
            Entity e = sl.getEntity(guardianaUUID);
            // A found entity that is not a Colipoder or is dead counts as no guardian.
            guardiana = (e instanceof ColipoderEntity c && e.isAlive()) ? c : null;
        }
        return (guardiana != null && guardiana.isAlive()) ? guardiana : null;
    }

    @Override
    public void tick() {
        // Homing, the hunt limit and the lookups run on the server only; the client just runs the
        // inherited flight.
        if (!level().isClientSide) {
            // 1) Resolver UUID → entidad tras guardar/cargar.
            if ((objetivo == null || !objetivo.isAlive()) && objetivoUUID != null
                    && level() instanceof net.minecraft.server.level.ServerLevel sl) {
                Entity e = sl.getEntity(objetivoUUID);
                objetivo = (e instanceof Monster m && e.isAlive()) ? m : null;
            }

            // 2) Con objetivo vivo, reorientar el rumbo un 40% hacia él y 60% al
            //    rumbo actual, a velocidad 0.6.
            if (objetivo != null && (Hipnosis.esHipnotizado(objetivo)
                    || EscaneoAggroGoal.esPlantaAliada(objetivo))) {
                objetivo = null;    // ya hipnotizado o aliado: se descarta
            }
            // Blend example: flying at (0.6,0,0) toward a target straight to the side gives
            // 0.6·(0.6,0,0) + 0.4·(0,0,0.6) = (0.36,0,0.24), which is then rescaled to length 0.6.
            if (objetivo != null && objetivo.isAlive()) {
                Vec3 aMi = new Vec3(objetivo.getX(), objetivo.getY() + objetivo.getBbHeight() / 2.0,
                        objetivo.getZ()).subtract(position());
                // A target almost on top of the wave has no usable direction, so normalize is
                // skipped and the current course is kept.
                if (aMi.lengthSqr() > 1.0E-4) {
                    Vec3 quiero = aMi.normalize().scale(ONDA_SPEED);
                    Vec3 voy = getDeltaMovement();
                    // 40% hacia el objetivo, 60% del rumbo actual.
                    Vec3 next = voy.scale(0.6).add(quiero.scale(0.4));
                    // If the current course points almost exactly away from the target, the blend
                    // can cancel out; in that case it steers straight at the target.
                    if (next.lengthSqr() < 1.0E-4) {
                        next = quiero;
                    }
                    // Velocidad SIEMPRE al 0.6, se desvíe o no.
                    setDeltaMovement(next.normalize().scale(ONDA_SPEED));
                }
            }

            // Tope de vida: desaparece tras MAX_HUNT_TICKS.
            if (++huntTicks >= MAX_HUNT_TICKS) {
                // Discarding returns before super.tick(), so a wave that has run out of time never
                // moves or hits on that tick.
                discard();
                return;
            }
        }
        super.tick();
    }

    @Override
    protected void alImpactar(Monster victima) {
        // The guardian is resolved at impact time, so one set before a save is still passed on
        // after a reload; null when none is alive.
        Hipnosis.aplicar(victima, guardianaResuelta());
    }

    // --- Persistencia (hereda save del guisante) ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving the counter keeps the 160-tick limit running across a reload instead of starting
        // it over.
        tag.putInt("HuntTicks", huntTicks);
        if (objetivoUUID != null) tag.putUUID("Objetivo", objetivoUUID);
        if (guardianaUUID != null) tag.putUUID("Guardiana", guardianaUUID);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        huntTicks = tag.getInt("HuntTicks");
        // Missing keys leave the fields unchanged, so a wave saved without a target or guardian
        // keeps null.
        if (tag.hasUUID("Objetivo")) objetivoUUID = tag.getUUID("Objetivo");
        if (tag.hasUUID("Guardiana")) guardianaUUID = tag.getUUID("Guardiana");
    }
}
