package net.alleza.pvz.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;
import net.alleza.pvz.entity.pvz3.LechugaEntity;

/**
 * Hipnosis de zombis (mecánica del Coli Podre). El zombi hipnotizado pierde sus
 * objetivos habituales y ataca a los monstruos cercanos.
 *
 * Hipnotizado = flag persistente + goal de "ataque a monstruos cercanos" +
 * {@link FollowGuardianGoal} (se mantiene cerca de su guardiana).
 */
public final class Hipnosis {

    /** Flag persistente: el mob está hipnotizado. */
    public static final String TAG_HIPNOTIZADO = "pvz_hipnotizado";
    /** UUID de la planta (Coli Podre) que lo hipnotizó. */
    public static final String TAG_GUARDIA = "pvz_guardia";

    private Hipnosis() {
    }

    public static boolean esHipnotizado(LivingEntity mob) {
        // A missing tag reads as false, so a mob that was never hypnotized returns false.
        return mob.getPersistentData().getBoolean(TAG_HIPNOTIZADO);
    }

    /** Hipnotiza al zombi usando a la planta guardiana y le monta la IA de "ir a por zombis". */
    public static void aplicar(Monster victima, ColipoderEntity guardiana) {
        CompoundTag data = victima.getPersistentData();
        // Applies at most once per mob; a repeat call does not reset the guardian or add duplicate
        // goals.
        if (data.getBoolean(TAG_HIPNOTIZADO)) {
            return;
        }
        data.putBoolean(TAG_HIPNOTIZADO, true);
        // With a null guardian the mob is still hypnotized but has no guardian UUID, so
        // guardiana() returns null.
        if (guardiana != null) {
            data.putUUID(TAG_GUARDIA, guardiana.getUUID());
        }

        // Reduce su FOLLOW_RANGE para que solo busque objetivos cercanos.
        AttributeInstance follow = victima.getAttribute(Attributes.FOLLOW_RANGE);
        if (follow != null) {
            // A base of 8 blocks bounds how far target goals search for targets.
            follow.setBaseValue(8.0D);
        }

        // Quitamos sus objetivos de ataque habituales; el resto de su IA se mantiene.
        for (WrappedGoal w : List.copyOf(victima.targetSelector.getAvailableGoals())) {
            if (w.getGoal() instanceof NearestAttackableTargetGoal
                    || w.getGoal() instanceof HurtByTargetGoal) {
                victima.targetSelector.removeGoal(w.getGoal());
            }
        }

        // Ataca a los monstruos CERCANOS, pero NO a las plantas/héroes amigables
        // (rabanosaurio, bonk choi, bananosaurio y mata mágica) ni a otros hipnotizados.
        victima.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(victima, Monster.class, 10, true, false,
                e -> e instanceof Monster
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        // La lechuga queda fuera.
                        && !(e instanceof LechugaEntity)
                        && !EscaneoAggroGoal.esPlantaAliada(e)
                        && !esHipnotizado(e)));
        // Devuelve el golpe al atacante, salvo jugadores y plantas/héroes amigables.
        victima.targetSelector.addGoal(1, new HurtByTargetGoal(victima,
                Player.class, RabanosaurioEntity.class, BonkChoiEntity.class,
                BananosaurioEntity.class, MataMagicaEntity.class));
        // Se mantiene cerca de su guardiana.
        victima.goalSelector.addGoal(3, new FollowGuardianGoal(victima));

        // Partículas mágicas al hipnotizarlo.
        if (victima.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.WITCH, victima.getX(),
                    victima.getY() + victima.getBbHeight() / 2.0D, victima.getZ(), 24, 0.5D, 0.5D, 0.5D, 0.1D);
        }
    }

    /** Devuelve la guardiana viva del mob (o null si no existe o no está viva). */
    public static ColipoderEntity guardiana(Monster mob) {
        if (!(mob.level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        CompoundTag data = mob.getPersistentData();
        if (!data.hasUUID(TAG_GUARDIA)) {
            return null;
        }
        UUID id = data.getUUID(TAG_GUARDIA);
        Entity e = serverLevel.getEntity(id);
        // Resolves the guardian only in a loaded server level; a dead, unloaded or different-type
        // entity gives null.
        return (e instanceof ColipoderEntity cp && e.isAlive()) ? cp : null;
    }
}
