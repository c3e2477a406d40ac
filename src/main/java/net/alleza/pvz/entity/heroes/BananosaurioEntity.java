package net.alleza.pvz.entity.heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.client.model.BananosaurioModel;
import net.alleza.pvz.entity.CascaraBananaEntity;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Bananosaurio: planta estatica melee.
 *
 * Comportamiento:
 *  - Se planta centrada en su bloque y NO se mueve; solo rota.
 *  - Ataca con la cabeza a su objetivo a alcance melee (~2 bloques),
 *    con cooldown de combo.
 *  - Sin objetivo: rota sola hacia angulos al azar, despacio y a tirones.
 *  - Si MATA: tras un retardo suelta cascara de platano
 *    en un bloque libre alrededor (no solapa otro platano).
 *  - En agua se convierte en sobre.
 */
public class BananosaurioEntity extends Monster
        implements BananosaurioModel.AttackAnimated, BananosaurioModel.DeathAnimated, BananosaurioModel.SpecialAnimated {

    /**
     * Custom entity event ids; they must not clash with the vanilla ids, because unmatched ids
     * fall through to super.
     */
    private static final byte ATTACK_EVENT = 4;
    private static final byte SPECIAL_EVENT = 5;

    /** Alcance melee. */
    private static final double ATTACK_RANGE = 2.0;
    private static final int ATTACK_ANIMATION_TICKS = 25;
    /** 20 ticks = 1 hit por segundo. */
    private static final int BASE_COOLDOWN_TICKS = 20;
    /**
     * Once comboHits reaches 2, hits come every 18 ticks instead of 20.
     */
    private static final int COMBO_COOLDOWN_TICKS = 18;
    /**
     * A hit landing within 60 ticks of the last one extends the combo; a longer gap resets it to
     * 1.
     */
    private static final int COMBO_WINDOW_TICKS = 60;

    private static final int SPECIAL_ANIMATION_TICKS = 32;
    /** ~1s de retardo tras matar antes de soltar el platano. */
    private static final int BANANA_DROP_DELAY_TICKS = 20;

    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    public final AnimationState specialAnimationState = new AnimationState();

    /**
     * MIN_VALUE means the animation was never started, so the age check in tick() cannot stop it
     * too early.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;
    private int specialAnimationStartTick = Integer.MIN_VALUE;

    /** Ticks hasta elegir otro yaw al azar, y yaw objetivo hacia donde intenta mirar sin objetivo. */
    private int yawTimer = 40;
    /**
     * NaN means no idle yaw has been picked yet; updateRotation seeds it with the current yaw.
     */
    private float targetYaw = Float.NaN;

    /** Ticks restantes hasta soltar el platano tras matar; -1 = sin pendiente. */
    private int pendingBananaTicks = -1;

    // ---- Combo ----
    private int attackCooldown;
    private int comboHits;
    private int lastHitTick = Integer.MIN_VALUE;
    private LivingEntity lastTarget;

    public BananosaurioEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Plants must stay in place, so they are never despawned for distance.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        // Sin MeleeAttackGoal: el ataque se aplica en tick() cuando hay mob
        // en alcance. No se mueve.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Targets come only from the scan goal; no movement goal is added, since speed is 0.
        this.targetSelector.addGoal(1, new EscaneoAggroGoal(this));
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Grounded: no pega si el objetivo se movio fuera de alcance entre ticks.
        if (this.distanceTo(target) > ATTACK_RANGE) {
            // Also guards against callers other than tick(), which checks range itself.
            return false;
        }
        // Restaura la velocidad previa del objetivo para que el ataque no lo desplace.
        Vec3 antes = target.getDeltaMovement();
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            // Undoes the knockback from super.doHurtTarget; clearing hurtMarked stops the velocity
            // change from being sent to the client.
            target.setDeltaMovement(antes);
            target.hurtMarked = false;
            this.level().broadcastEntityEvent(this, ATTACK_EVENT);
            // Combo
            int gap = this.lastHitTick == Integer.MIN_VALUE
                    ? Integer.MAX_VALUE : this.tickCount - this.lastHitTick;
            // The first hit ever has a gap of MAX_VALUE, so it always starts a new combo at 1.
            this.comboHits = gap <= COMBO_WINDOW_TICKS ? this.comboHits + 1 : 1;
            this.lastHitTick = this.tickCount;
            // Si lo mato → programar soltar platano en un bloque libre
            if (!this.level().isClientSide && target instanceof Monster victima
                    && !(victima instanceof BananosaurioEntity)
                    && !(victima instanceof MataMagicaEntity)
                    && !(victima instanceof RabanosaurioEntity)
                    && !(victima instanceof BonkChoiEntity)
                    && !EscaneoAggroGoal.esPlantaAliada(victima)
                    && (victima.getHealth() <= 0.0F || victima.isDeadOrDying())
                    && this.pendingBananaTicks <= 0) {
                // Only schedules a drop when none is pending, so several kills inside the delay
                // yield one banana.
                this.level().broadcastEntityEvent(this, SPECIAL_EVENT);
                this.pendingBananaTicks = BANANA_DROP_DELAY_TICKS;
            }
        }
        return hit;
    }

    @Override
    public AnimationState getAttackAnimationState() {
        return this.attackAnimationState;
    }

    @Override
    public AnimationState getDeathAnimationState() {
        return this.deathAnimationState;
    }

    @Override
    public AnimationState getSpecialAnimationState() {
        return this.specialAnimationState;
    }

    /**
     * Id 3 is the vanilla death event; it starts the death animation on the client and then also
     * reaches super through the else branch.
     */
    @Override
    public void handleEntityEvent(byte eventId) {
        // 3 = evento de muerte
        if (eventId == 3 && this.level().isClientSide) {
            this.deathAnimationState.start(this.tickCount);
        }
        if (eventId == ATTACK_EVENT) {
            if (this.level().isClientSide) {
                this.attackAnimationStartTick = this.tickCount;
                this.attackAnimationState.start(this.tickCount);
            }
        } else if (eventId == SPECIAL_EVENT) {
            if (this.level().isClientSide) {
                this.specialAnimationStartTick = this.tickCount;
                this.specialAnimationState.start(this.tickCount);
            }
        } else {
            super.handleEntityEvent(eventId);
        }
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide()) {
            // The attack and special states are stopped by age on the client, because the server
            // sends no stop event.
            if (this.attackAnimationState.isStarted()
                    && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                this.attackAnimationState.stop();
            }
            if (this.specialAnimationState.isStarted()
                    && this.tickCount - this.specialAnimationStartTick >= SPECIAL_ANIMATION_TICKS) {
                this.specialAnimationState.stop();
            }
            return;
        }
        // Runs every server tick, so any push from the outside is undone on the next tick.
        this.centerOnBlock();

        if (!this.level().isClientSide && this.isInWater()) {
            // Conversion replaces the entity, so the rest of the tick is skipped.
            ModEntities.convertirEnSobre(this, ModEntities.BANANOSAURIO_ITEM.get());
            return;
        }

        // Rota (no mueve) mientras no esta muerto.
        if (!this.isDeadOrDying()) {
            this.updateRotation();
        }

        // Caida solo si NO hay suelo debajo (no apoyada).
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            // Hand-made gravity of 0.08 per tick, capped at -3 blocks per tick; horizontal motion
            // is dropped.
            double nextY = m.y - 0.08;
            if (nextY < -3.0) nextY = -3.0;
            this.setDeltaMovement(0.0, nextY, 0.0);
            this.move(MoverType.SELF, this.getDeltaMovement());
            // No attacks while falling, and the banana countdown also pauses until it is grounded.
            return;
        }
        // Anclado:
        this.setDeltaMovement(0.0, 0.0, 0.0);

        // ---- Ataque melee ----
        if (this.isDeadOrDying()) {
            return;
        }
        LivingEntity objetivo = this.getTarget();
        if (objetivo != null && objetivo.isAlive()) {
            // A new target resets the cooldown, so the first hit on it is immediate.
            if (objetivo != this.lastTarget) {
                this.lastTarget = objetivo;
                this.attackCooldown = 0;
            }
            // Cooldown is pre-decremented: after a hit on a cooldown of 20, the next swing comes
            // 20 ticks later.
            if (--this.attackCooldown <= 0) {
                if (this.distanceTo(objetivo) <= ATTACK_RANGE && this.doHurtTarget(objetivo)) {
                    this.attackCooldown = this.comboHits >= 2
                            ? COMBO_COOLDOWN_TICKS
                            : BASE_COOLDOWN_TICKS;
                } else {
                    // A miss or an out-of-range target retries after 10 ticks instead of holding
                    // the full cooldown.
                    this.attackCooldown = 10; // fuera de alcance o falla: reintenta enseguida
                }
            }
        } else {
            this.attackCooldown = 0;
            this.comboHits = 0;
            this.lastTarget = null;
        }

        // Retardo para soltar el platano tras matar.
        if (this.pendingBananaTicks > 0) {
            this.pendingBananaTicks--;
            if (this.pendingBananaTicks <= 0) {
                // Reset to -1 so the countdown does not run again until another kill.
                this.pendingBananaTicks = -1;
                this.soltarBanana();
            }
        }
    }

    /**
     * Suelta un {@link CascaraBananaEntity} en un bloque libre alrededor
     * (probando 8 adyacentes en orden aleatorio) que NO solape otra cascara.
     */
    private void soltarBanana() {
        // Spawning needs a server level; on the client nothing is dropped.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        CascaraBananaEntity banana =
                ModEntities.CASCARA_BANANA.get().create(serverLevel);
        if (banana == null) {
            return;
        }
        int baseX = (int) Math.floor(this.getX());
        int baseY = (int) Math.floor(this.getY());
        int baseZ = (int) Math.floor(this.getZ());
        // The 8 neighbour columns on the same Y; the banana is never placed on its own block.
        int[][] lados = { {1, 0}, {-1, 0}, {0, 1}, {0, -1},
                {1, 1}, {1, -1}, {-1, 1}, {-1, -1} };
        // Barajar adyacentes con random del propio mob.
        for (int i = lados.length - 1; i > 0; i--) {
            // Fisher-Yates shuffle, so every order of the neighbours is equally likely.
            int j = this.getRandom().nextInt(i + 1);
            int[] tmp = lados[i];
            lados[i] = lados[j];
            lados[j] = tmp;
        }
        for (int[] lado : lados) {
            int bx = baseX + lado[0];
            int bz = baseZ + lado[1];
            // Bloque objetivo libre y con suelo debajo.
            if (!serverLevel.getBlockState(new BlockPos(bx, baseY, bz)).isAir()) continue;
            // Needs a non-air block below, so the banana does not spawn over a drop.
            if (serverLevel.getBlockState(new BlockPos(bx, baseY - 1, bz)).isAir()) continue;
            if (ModEntities.bloqueOcupado(serverLevel, new BlockPos(bx, baseY, bz))) continue;
            // No solapa otra cascara en ese bloque.
            if (!serverLevel.getEntitiesOfClass(CascaraBananaEntity.class,
                    new AABB(bx, baseY, bz, bx + 1, baseY + 1, bz + 1), e -> e.isAlive()).isEmpty()) {
                continue;
            }
            // Spawned 1.5 above the floor, at the centre of the block, then falls with a small
            // pop.
            banana.moveTo(bx + 0.5, baseY + 1.5, bz + 0.5,
                    this.getRandom().nextFloat() * 360.0F, 0.0F);
            // Kick aleatorio en X/Z + pop vertical para que caiga distinto cada vez.
            double dx = (this.getRandom().nextDouble() - 0.5) * 0.1;
            double dz = (this.getRandom().nextDouble() - 0.5) * 0.1;
            banana.setDeltaMovement(new Vec3(dx, 0.4, dz));
            serverLevel.addFreshEntity(banana);
            // Stops after the first free spot; if all 8 are taken, the created entity is discarded
            // and nothing spawns.
            return;
        }
    }

    private void centerOnBlock() {
        // Centra sobre el bloque donde esta plantado, con una pequena tolerancia
        // para no llamar a moveTo cada tick.
        double cx = Math.floor(this.getX()) + 0.5;
        double cz = Math.floor(this.getZ()) + 0.5;
        // Tolerance of 0.01 blocks; for example X 3.495 is left alone, while X 3.3 snaps to 3.5.
        if (Math.abs(this.getX() - cx) > 0.01 || Math.abs(this.getZ() - cz) > 0.01) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /**
     * Queda anclado pero rota horizontalmente:
     *  - Si tiene objetivo: gira hacia el con un limite pequeno por tick
     *    (~10 grados) en vez de girar de golpe.
     *  - Sin objetivo: a tirones de ~40-100 ticks elige angulo al azar y
     *    sigue ese angulo a velocidad reducida.
     */
    private void updateRotation() {
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            float diff = Mth.wrapDegrees(want - this.getYRot());
            // At most 10 degrees per tick; a 180 degree turn takes 18 ticks.
            float turn = Mth.clamp(diff, -10.0F, 10.0F);
            if (turn != 0.0F) {
                float next = this.getYRot() + turn;
                this.setYRot(next);
                this.setYBodyRot(next);
                this.setYHeadRot(next);
            }
            return;
        }
        // Sin objetivo: gira despacio hacia targetYaw elegido "a tirones".
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
        if (--this.yawTimer <= 0) {
            // Next idle pick comes after 40 to 99 ticks.
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        // Idle turning is slower, at up to 8 degrees per tick.
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving the countdown lets a pending drop survive a chunk reload; combo and cooldown
        // state is not saved.
        tag.putInt("PendingBananaTicks", this.pendingBananaTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Older saves without the key load as -1, meaning nothing pending.
        this.pendingBananaTicks = tag.contains("PendingBananaTicks")
                ? tag.getInt("PendingBananaTicks") : -1;
    }
}
