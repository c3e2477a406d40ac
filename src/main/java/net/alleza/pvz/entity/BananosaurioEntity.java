/*
 * A stationary melee monster: zero movement speed, no despawning, snapped to its block center and
 * turning toward its target. Its hits come from its own cooldown in tick, not from an attack goal,
 * and it only hits monsters within 2 blocks. A killing blow starts a 20-tick countdown, and when
 * it ends soltarBanana spawns a banana peel on a random free neighbouring cell; the countdown is
 * kept in save data. Hits and peel throws are broadcast as entity events 4 and 5 so the client
 * starts the matching animation, and client-side tick stops each animation after a fixed length.
 */
package net.alleza.pvz.entity;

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
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.client.model.BananosaurioModel;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;

public class BananosaurioEntity extends Monster implements BananosaurioModel.AttackAnimated, BananosaurioModel.DeathAnimated, BananosaurioModel.SpecialAnimated {
    /**
     * Broadcast on every landed hit; on the client handleEntityEvent starts the attack animation
     * for it.
     */
    private static final byte ATTACK_EVENT = 4;
    /**
     * Broadcast when a peel countdown starts; events 4 and 5 are handled here and never reach
     * super.handleEntityEvent.
     */
    private static final byte SPECIAL_EVENT = 5;
    private static final double ATTACK_RANGE = 2.0D;
    /**
     * Client-side lengths in ticks after which tick stops the attack and special animation states.
     */
    private static final int ATTACK_ANIMATION_TICKS = 25;
    /**
     * Cooldown after a hit while comboHits is 1; from the second chained hit on, the 18-tick combo
     * cooldown applies instead.
     */
    private static final int BASE_COOLDOWN_TICKS = 20;
    private static final int COMBO_COOLDOWN_TICKS = 18;
    /**
     * Largest tick gap between two landed hits that still counts them as the same combo.
     */
    private static final int COMBO_WINDOW_TICKS = 60;
    private static final int SPECIAL_ANIMATION_TICKS = 32;
    private static final int BANANA_DROP_DELAY_TICKS = 20;

    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    public final AnimationState specialAnimationState = new AnimationState();
    private int attackAnimationStartTick = Integer.MIN_VALUE;
    private int specialAnimationStartTick = Integer.MIN_VALUE;
    private int yawTimer = 40;
    /**
     * NaN marks the idle heading as not yet chosen; updateRotation seeds it with the current yaw
     * on its first idle tick so the mob does not spin at once.
     */
    private float targetYaw = Float.NaN;
    // Ticks restantes para soltar la cascara, o -1 si no hay en curso.
    private int pendingBananaTicks = -1;

    // Ritmo de golpeo propio y contador de combo.
    private int attackCooldown;
    private int comboHits;
    /**
     * MIN_VALUE means no hit yet, which doHurtTarget treats as an endless gap, so the first hit
     * starts the combo at 1.
     */
    private int lastHitTick = Integer.MIN_VALUE;
    /**
     * Kept so tick can notice a target change and reset the cooldown.
     */
    private LivingEntity lastTarget;

    public BananosaurioEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.setPersistenceRequired(); // no despawnea
    }

    /**
     * Zero movement speed keeps it from walking; it only moves by falling or by the centering
     * snap.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Picks the nearest monster that is not a Bananosaurio, Rabanosaurio or Bonk Choi and is
        // not hypnotized per Hipnosis.esHipnotizado; the priority-1 hurt-by-target goal outranks
        // it, so it retaliates first.
        this.targetSelector.addGoal(2,
                new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                        e -> e instanceof Monster && !(e instanceof net.alleza.pvz.entity.BananosaurioEntity)
                                && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)
                        && !(e instanceof RabanosaurioEntity) && !(e instanceof BonkChoiEntity)));
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Hits beyond 2 blocks are refused; a false result makes tick retry after 10 ticks.
        if (distanceTo(target) > ATTACK_RANGE) return false;
        // Se anula el knockback del golpe.
        Vec3 antes = target.getDeltaMovement();
        // Velocity is saved before super applies damage and knockback and restored afterwards;
        // clearing hurtMarked keeps the knockback velocity from being flagged for sync.
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            target.setDeltaMovement(antes);
            target.hurtMarked = false;
            this.level().broadcastEntityEvent(this, ATTACK_EVENT); // animacion de ataque
            // Combo: golpes separados por como mucho 60 ticks se encadenan.
            int gap = lastHitTick == Integer.MIN_VALUE ? Integer.MAX_VALUE : tickCount - lastHitTick;
            comboHits = gap <= COMBO_WINDOW_TICKS ? comboHits + 1 : 1;
            lastHitTick = tickCount;
            // Cascara: solo si la victima muere de este golpe.
            if (!this.level().isClientSide && target instanceof Monster victima
                    && !(victima instanceof net.alleza.pvz.entity.BananosaurioEntity)
                    && !(victima instanceof RabanosaurioEntity) && !(victima instanceof BonkChoiEntity)
                    && (victima.getHealth() <= 0.0F || victima.isDeadOrDying())
                    && pendingBananaTicks <= 0) {
                this.level().broadcastEntityEvent(this, SPECIAL_EVENT);
                pendingBananaTicks = BANANA_DROP_DELAY_TICKS;
            }
        }
        return hit;
    }


    @Override
    public AnimationState getAttackAnimationState() {
        return attackAnimationState;
    }

    @Override
    public AnimationState getDeathAnimationState() {
        return deathAnimationState;
    }

    @Override
    public AnimationState getSpecialAnimationState() {
        return specialAnimationState;
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Evento 3 (muerte): arranca la animacion de muerte en cliente.
        if (id == 3 && this.level().isClientSide) {
            this.deathAnimationState.start(this.tickCount);
        }
        if (id == ATTACK_EVENT) {
            if (this.level().isClientSide) {
                this.attackAnimationStartTick = this.tickCount;
                this.attackAnimationState.start(this.tickCount);
            }
        } else if (id == SPECIAL_EVENT) {
            if (this.level().isClientSide) {
                this.specialAnimationStartTick = this.tickCount;
                this.specialAnimationState.start(this.tickCount);
            }
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();

        // The client only ends finished animations; movement, rotation, attacks and the peel
        // countdown all run on the server.
        if (this.level().isClientSide()) {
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

        // Se mantiene centrado en su bloque.
        this.centerOnBlock();
        if (!this.isDeadOrDying()) this.updateRotation();
        // Sin apoyo, cae.
        if (!net.alleza.pvz.entity.ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) nextY = -3.0D;
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
            return;
        }
        // Once supported, any velocity from other sources is discarded every tick, so it cannot
        // slide off its block.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);

        // Muerto: se congela.
        if (this.isDeadOrDying()) return;

        // A dying mob has already returned above, so a pending peel countdown stops advancing once
        // it dies.
        LivingEntity objetivo = this.getTarget();
        if (objetivo != null && objetivo.isAlive()) {
            if (objetivo != lastTarget) {
                lastTarget = objetivo;
                attackCooldown = 0; // objetivo nuevo: ataca sin esperar
            }
            // Pre-decrement: a new target sets the cooldown to 0, which becomes -1 here, so the
            // first swing happens that same tick; after a hit, the 20 or 18 ticks count down
            // before the next try.
            if (--attackCooldown <= 0) {
                if (distanceTo(objetivo) <= ATTACK_RANGE && this.doHurtTarget(objetivo)) {
                    attackCooldown = comboHits >= 2 ? COMBO_COOLDOWN_TICKS : BASE_COOLDOWN_TICKS;
                } else {
                    attackCooldown = 10; // reintento rapido
                }
            }
        } else {
            // Without a live target, the combo and cooldown reset so the next target starts fresh.
            attackCooldown = 0;
            comboHits = 0;
            lastTarget = null;
        }

        // Suelta su cascara si toca (cuenta regresiva + spawn diferido).
        if (pendingBananaTicks > 0 && --pendingBananaTicks <= 0) {
            pendingBananaTicks = -1;
            this.soltarBanana();
        }
    }

    // Tira su cascara de banana a un bloque adyacente (o diagonal) con aire.
    private void soltarBanana() {
        if (!(this.level() instanceof ServerLevel level)) return;
        CascaraBananaEntity banana = net.alleza.pvz.entity.ModEntities.CASCARA_BANANA.get().create(level);
        if (banana == null) return;
        int baseX = (int) Math.floor(this.getX());
        int baseY = (int) Math.floor(this.getY());
        int baseZ = (int) Math.floor(this.getZ());
        // The eight neighbours are shuffled (Fisher-Yates with the entity's random), so the first
        // cell that passes every check is a random valid choice.
        int[][] lados = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        for (int i = lados.length - 1; i > 0; i--) {
            int j = this.getRandom().nextInt(i + 1);
            int[] tmp = lados[i]; lados[i] = lados[j]; lados[j] = tmp;
        }
        for (int[] lado : lados) {
            int bx = baseX + lado[0], bz = baseZ + lado[1];
            // A cell qualifies only if it is air, has a non-air block beneath it, is not occupied
            // per ModEntities.bloqueOcupado, and holds no live peel inside its one-block box.
            if (!level.getBlockState(new BlockPos(bx, baseY, bz)).isAir()) continue;
            if (level.getBlockState(new BlockPos(bx, baseY - 1, bz)).isAir()) continue; // sin suelo no suelta
            if (ModEntities.bloqueOcupado(level, new BlockPos(bx, baseY, bz))) continue; // bloque ocupado
            // Ya hay una cascara viva en ese bloque.
            if (!level.getEntitiesOfClass(CascaraBananaEntity.class,
                    new AABB(bx, baseY, bz, bx + 1, baseY + 1, bz + 1), e -> e.isAlive()).isEmpty()) continue;
            // Spawned 1.5 above the floor of its block level with a random yaw; if no cell
            // qualifies, the created peel is never added and nothing drops.
            banana.moveTo(bx + 0.5, baseY + 1.5, bz + 0.5, this.getRandom().nextFloat() * 360.0F, 0.0F);
            // Tira suave hacia arriba con algo de dispersion lateral.
            double dx = (this.getRandom().nextDouble() - 0.5) * 0.10D;
            double dz = (this.getRandom().nextDouble() - 0.5) * 0.10D;
            banana.setDeltaMovement(new Vec3(dx, 0.4, dz));
            level.addFreshEntity(banana);
            return;
        }
    }

    // Se mantiene centrado en su bloque.
    private void centerOnBlock() {
        // Example: x = 10.3 gives cx = 10.5, a drift of 0.2 > 0.01, so it snaps; x = -2.3 floors
        // to -3 and snaps to -2.5.
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    // Gira hacia su objetivo actual; si no tiene, cada cierto tiempo elige
    // una direccion aleatoria y rota despacio hasta ella.
    private void updateRotation() {
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // Converts the direction to yaw, where 0 faces +Z: dx = 0, dz = 5 gives atan2 = 90°
            // and want = 0. wrapDegrees picks the shorter way round and the clamp limits turning
            // to 10° per tick, so a 170° gap takes 17 ticks.
            float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            float diff = Mth.wrapDegrees(want - this.getYRot());
            float turn = Mth.clamp(diff, -10.0F, 10.0F);
            if (turn != 0.0F) {
                float next = this.getYRot() + turn;
                this.setYRot(next);
                this.setYBodyRot(next);
                this.setYHeadRot(next);
            }
            return;
        }
        if (Float.isNaN(this.targetYaw)) this.targetYaw = this.getYRot();
        // With no target it picks a new random heading every 40 to 99 ticks and turns toward it at
        // most 8° per tick.
        if (--this.yawTimer <= 0) {
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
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
        // The countdown is saved so a reloaded mob still drops its peel; a missing key is read
        // back as -1, meaning none pending.
        tag.putInt("PendingBananaTicks", this.pendingBananaTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.pendingBananaTicks = tag.contains("PendingBananaTicks") ? tag.getInt("PendingBananaTicks") : -1;
    }
}
