package net.alleza.pvz.entity.pvz2;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.OndaEntity;
import net.alleza.pvz.entity.animation.ColipoderAnimationAccess;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;

/**
 * Stationary wave launcher run entirely from tick() with AI off: wander-turn, pick a target, face
 * it, fire an Onda after a delay, then cool down.
 */
public class ColipoderEntity extends PathfinderMob implements ColipoderAnimationAccess {
    public static final byte ATTACK_EVENT = 4;
    // Duraciones en ticks de Minecraft (segundos ×20). La animación de ataque
    // deja de reproducirse localmente al acabar el clip; aquí además fijamos
    // cuándo el servidor libera el siguiente idle/ataque.
    private static final int ATTACK_ANIMATION_TICKS = 200;   // 10.0s
    /**
     * The idle wait is reset when an attack starts, so it overlaps with the 200-tick attack and
     * also gates the next search.
     */
    private static final int IDLE_WAIT_TICKS = 200;          // 10s de espera idle entre ataques

    // Retardo entre el aviso visual (broadcast del evento) y la spawn real de la Onda.
    private static final int FIRE_DELAY_TICKS = 180;         // ~9s, dispara al final

    // Velocidad horizontal de desplazamiento de la Onda, en bloques/tick.
    public static final double ONDA_SPEED = 0.6D;

    // Distancia (bloques, sobre el suelo) a la que flota el cuerpo de la Colipoder
    // sobre el bloque en el que está apoyada.
    public static final double LEVITATE_HEIGHT = 0.15D;

    // Rango máximo (bloques) al que la Colipoder detecta enemigos.
    public static final double SHOOT_RANGE = 20.0D;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    private int attackAnimationStartTick = Integer.MIN_VALUE;

    // Orientación: deambula con giro suave cada varios segundos y se encara
    // hacia el objetivo al disparar. No camina (goals vacíos).
    private int yawTimer = 40;
    private float targetYaw = Float.NaN;

    // Ciclo: deambula girando → al encontrar un enemigo lo encara y dispara
    // a los ~9s → tras 10s vuelve a deambular.
    private int idleTimer = IDLE_WAIT_TICKS;
    private boolean atacando;
    private int attackTimer;
    private int pendingFireTicks = -1;
    private Monster objetivoGuardado;

    public ColipoderEntity(EntityType<? extends ColipoderEntity> entityType, Level level) {
        super(entityType, level);
        // With no AI, vanilla goals and movement do not run, so all behaviour below is server-side
        // in tick().
        this.setNoAi(true); // sin IA: la gestiona tick()
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Cero goals: la gestiona el bloque propio de tick()
        // (deambular/encarar/disparar).
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public AnimationState idleAnimationState() {
        return this.idleAnimationState;
    }

    @Override
    public AnimationState attackAnimationState() {
        return this.attackAnimationState;
    }

    @Override
    public AnimationState deathAnimationState() {
        return this.deathAnimationState;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            if (this.isDeadOrDying()) {
                this.idleAnimationState.stop();
                this.attackAnimationState.stop();
                this.deathAnimationState.startIfStopped(this.tickCount);
            } else {
                this.deathAnimationState.stop();
                this.idleAnimationState.startIfStopped(this.tickCount);
                if (this.attackAnimationState.isStarted()
                        && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                    this.attackAnimationState.stop();
                }
            }
            // The client only drives animations; position, floating and attacks are decided on the
            // server and synced.
            return;
        }

        this.centerOnBlock();

        // En agua se convierte en sobre.
        if (!this.level().isClientSide && this.isInWater()) {
            ModEntities.convertirEnSobre(this, ModEntities.COLIPODER_ITEM.get());
            return;
        }

        // Flota a una altura fija sobre el bloque bajo sus pies.
        // Sube/baja suavemente hasta LEVITATE_HEIGHT; si no hay suelo cerca, cae.
        double piso = this.sueloCercano();
        if (Double.isNaN(piso)) {
            Vec3 motion = this.getDeltaMovement();
            double nextY = motion.y - 0.08D;
            if (nextY < -3.0D) {
                nextY = -3.0D;
            }
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
            return;
        }
        double meta = piso + LEVITATE_HEIGHT;
        double dy = meta - this.getY();
        // Moves at most 0.12 per tick toward floor + 0.15, with a 0.05 dead zone to stop bobbing.
        if (Math.abs(dy) > 0.05D) {
            double paso = Math.max(-0.12D, Math.min(0.12D, dy));
            this.setDeltaMovement(0.0D, paso, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }

        if (this.isDeadOrDying()) {
            return;
        }

        if (this.atacando) {
            // Quieta mirando al objetivo mientras carga la onda.
            Monster objetivo = this.objetivoGuardado;
            if (objetivo != null && objetivo.isAlive()) {
                // Se encara hacia su objetivo (hasta 30°/tick).
                this.apuntar(objetivo);
            } else {
                this.updateRotation();
            }
            // pendingFireTicks is -1 when nothing is queued, so the shot fires at most once per
            // attack.
            if (this.pendingFireTicks > 0) {
                this.pendingFireTicks--;
                if (this.pendingFireTicks <= 0) {
                    this.pendingFireTicks = -1;
                    this.dispararOnda();
                }
            }
            if (--this.attackTimer <= 0) {
                this.atacando = false;
            }
            return;
        }

        // Deambulando: con cooldown, elige un enemigo al azar, se gira hacia él
        // y, cuando lo mira de frente, empieza el ataque.
        if (--this.idleTimer <= 0) {
            Monster objetivo = this.buscarAleatorio();
            if (objetivo != null) {
                float diff = this.apuntar(objetivo);
                // Commits only once within 10 degrees; at 30 degrees per tick, any target is faced
                // within about 6 ticks of retries.
                if (Math.abs(diff) < 10.0F) {
                    // Mirando de frente: dispara a los ~9s y pausa 10s mirando,
                    // sin deambular.
                    this.idleTimer = IDLE_WAIT_TICKS;
                    this.atacando = true;
                    this.attackTimer = ATTACK_ANIMATION_TICKS;
                    this.pendingFireTicks = FIRE_DELAY_TICKS;
                    this.objetivoGuardado = objetivo;
                    // Aviso visual; el disparo real va por temporizador.
                    this.level().broadcastEntityEvent(this, ATTACK_EVENT);
                } else {
                    // Todavía girando: reintenta pronto, sin que el giro de deambular la desvíe
                    // ni elija otro rumbo antes del reintento.
                    this.idleTimer = 10;
                    this.targetYaw = this.getYRot();
                    this.yawTimer = this.idleTimer + 1;
                }
            } else {
                // Sin enemigos: deambula girando, reintenta la búsqueda en ~1s.
                this.idleTimer = 20;
            }
        }
        // Giro de deambular (no camina).
        this.updateRotation();
    }

    /**
     * Monstruo aleatorio en rango y a su altura. Excluye héroes, Bonk Choi,
     * hipnotizados y plantas aliadas.
     */
    private Monster buscarAleatorio() {
        // The box is 20 blocks wide horizontally but only 1 vertically, and the filter also
        // requires |dy| <= 1.
        AABB zona = this.getBoundingBox().inflate(SHOOT_RANGE, 1.0D, SHOOT_RANGE);
        List<Monster> candidatos = new ArrayList<>(this.level().getEntitiesOfClass(
                Monster.class, zona,
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e)
                        && Math.abs(e.getY() - this.getY()) <= 1.0D));
        if (candidatos.isEmpty()) {
            return null;
        }
        // Choosing at random rather than nearest spreads its shots across several enemies.
        return candidatos.get(this.getRandom().nextInt(candidatos.size()));
    }

    /**
     * Gira hacia el objetivo, hasta 30° por tick. Devuelve la desviación
     * restante en grados antes del giro.
     */
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        float want = (float)(Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        float diff = Mth.wrapDegrees(want - this.getYRot());
        float turn = Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        // Returns the difference before turning, so a caller sees up to 30 degrees more than
        // remains after this tick.
        return diff;
    }

    /** Dispara la Onda hacia el objetivo guardado. */
    private void dispararOnda() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (this.isDeadOrDying()) {
            return;
        }
        OndaEntity onda = ModEntities.ONDA.get().create(serverLevel);
        if (onda == null) {
            return;
        }
        Monster blanco = this.objetivoGuardado;
        double dx;
        double dz;
        if (blanco != null && blanco.isAlive()) {
            dx = blanco.getX() - this.getX();
            dz = blanco.getZ() - this.getZ();
            double largo = Math.sqrt(dx * dx + dz * dz);
            // If the target stands on its centre there is no direction, so the shot is dropped
            // rather than fired at NaN.
            if (largo < 0.001D) {
                return;
            }
            dx /= largo;
            dz /= largo;
            onda.setObjetivo(blanco);
        } else {
            // Objetivo ya muerto: sigue recto desde donde mira.
            float yawRad = (float)Math.toRadians(-this.getYRot());
            dx = Math.sin(yawRad);
            dz = Math.cos(yawRad);
        }
        // Inverse of the above: turns the travel direction back into the Onda's yaw.
        float yaw = (float)(Mth.atan2(-dx, dz) * Mth.RAD_TO_DEG);
        // Spawns 0.8 blocks ahead of the block centre and 0.9 up, so the Onda starts outside its
        // own hitbox.
        double sx = Math.floor(this.getX()) + 0.5D + dx * 0.8D;
        double sz = Math.floor(this.getZ()) + 0.5D + dz * 0.8D;
        onda.moveTo(sx, this.getY() + 0.9D, sz, yaw, 0.0F);
        onda.setDeltaMovement(new Vec3(dx * ONDA_SPEED, 0.0D, dz * ONDA_SPEED));
        onda.setOrigen(sx, sz);
        onda.setGuardiana(this);
        serverLevel.addFreshEntity(onda);
    }

    /**
     * Busca el primer bloque que no sea aire bajo sus pies (baja hasta 3 bloques)
     * para mantener la altura de vuelo. Devuelve NaN si no lo encuentra.
     */
    private double sueloCercano() {
        int bx = (int) Math.floor(this.getX());
        int bz = (int) Math.floor(this.getZ());
        int base = (int) Math.floor(this.getY());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 4; i++) {
            pos.set(bx, base - i, bz);
            if (!this.level().getBlockState(pos).isAir()) {
                // Returns the top surface of the block found: block y + 1.
                return pos.getY() + 1.0D;
            }
        }
        return Double.NaN;
    }

    /** Micro-ajuste al centro del bloque si se desalinea levemente. */
    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /**
     * La Colipoder no camina: deambula con un giro suave al azar cada varios
     * segundos.
     */
    private void updateRotation() {
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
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
    public void handleEntityEvent(byte eventId) {
        if (eventId == ATTACK_EVENT) {
            if (this.level().isClientSide) {
                this.attackAnimationStartTick = this.tickCount;
                this.attackAnimationState.start(this.tickCount);
            }
            return;
        }
        super.handleEntityEvent(eventId);
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    /** Empuje reducido a las entidades que la tocan. */
    @Override
    public void push(Entity entity) {
        if (this.isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) {
            return;
        }
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        double len = Mth.absMax(dx, dz);
        if (len < 0.01D) {
            return;
        }
        len = Math.sqrt(len);
        dx /= len;
        dz /= len;
        double scale = 1.0D / len;
        if (scale > 1.0D) {
            scale = 1.0D;
        }
        dx *= scale;
        dz *= scale;
        dx *= 0.05D;
        dz *= 0.05D;
        if (!entity.isVehicle() && entity.isPushable()) {
            entity.push(dx, 0.0D, dz);
        }
    }

    /** Empuja a los monstruos enemigos que estén dentro de su hitbox. */
    @Override
    protected void pushEntities() {
        for (Monster monster : this.level().getEntitiesOfClass(
                Monster.class,
                this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D),
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e))) {
            double dx = monster.getX() - this.getX();
            double dz = monster.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.01D) {
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01D) {
                    continue;
                }
            }
            monster.push(dx / dist * 0.4D, 0.0D, dz / dist * 0.4D);
            monster.setDeltaMovement(monster.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
        }
    }

    // La Colipoder es inmóvil: ignora el retroceso.
    @Override
    public void knockback(double strength, double x, double z) {}

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Anula cualquier empuje del impacto para que siga inmóvil.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        return ok;
    }

    /**
     * Timers and the target are not saved, so a reloaded Colipoder starts idle with fresh timers.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }
}
