package net.alleza.pvz.entity.pvz1;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.GranoMaizEntity;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.LanzamaizProyectil;
import net.alleza.pvz.entity.MantequillaEntity;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.animation.LanzamaizAnimationAccess;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

// El lanzamaiz: planta ESTATICA que no gira hacia su objetivo, sino que lanza un proyectil
// hacia el zombi elegido (preferentemente el de delante, en su carril).
//
// Cada ataque lanza un GRANO DE MAIZ o, si la planta tiene la mantequilla cargada, una
// MANTEQUILLA (LanzamaizProyectil). Durante cada ataque se sortea (25 %) si el siguiente
// sera de mantequilla.
//
// Con agua bajo o sobre ella (sin nenufar) o sin apoyo, vuelve a ser un sobre.
// Al morir desaparece a los 40 ticks.
public class LanzamaizEntity extends PathfinderMob implements LanzamaizAnimationAccess {

    // Evento enviado al lanzar, con el que el cliente arranca la animacion de ataque.
    public static final byte ATTACK_EVENT = 4;

    // Escala del modelo.
    public static final float ESCALA_MODELO = 0.7F;
    // Vida maxima.
    public static final float VIDA = 20.0F;
    // Ticks entre disparos.
    public static final int PERIODO_ATAQUE = 60;
    // Alcance en bloques.
    public static final double RANGO = 20.0;
    // Distancia maxima al eje de su mirada para considerar que el objetivo esta en su carril.
    public static final double ANCHO_CARRIL = 1.0;
    // Probabilidad de que el siguiente ataque sea de mantequilla.
    public static final float PROBABILIDAD_MANTEQUILLA = 0.25F;
    // Tick del ataque en que se suelta el proyectil, segun el tipo.
    private static final int SUELTA_GRANO = 16;
    /**
     * Ticks are counted from the start of the attack. The butter clip is longer, so its release,
     * roll and end all come later than the kernel's.
     */
    private static final int SUELTA_MANTEQUILLA = 21;
    // Tick del ataque en que se sortea si el siguiente ataque sera de mantequilla.
    private static final int SORTEO_GRANO = 20;
    private static final int SORTEO_MANTEQUILLA = 26;
    // Tick en que termina el ataque, segun el tipo.
    private static final int FIN_GRANO = 30;
    private static final int FIN_MANTEQUILLA = 38;
    // Punto de salida del proyectil: un poco delante y por encima de la planta.
    private static final double SALIDA_ADELANTE = 0.07;
    private static final double SALIDA_ARRIBA = 0.93;
    // Sin objetivo al disparar, el lanzamaiz tira 10 bloques delante.
    private static final double DISTANCIA_SIN_OBJETIVO = 10.0;

    // Mantequilla cargada para el proximo ataque. Sincronizada con los clientes y guardada en NBT.
    private static final EntityDataAccessor<Boolean> DATA_MANTEQUILLA =
        SynchedEntityData.defineId(LanzamaizEntity.class, EntityDataSerializers.BOOLEAN);

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    // Si el ataque en curso es de mantequilla. En el cliente se fija al recibir el evento de ataque.
    private boolean ataqueMantequilla;

    // -1 = no hay ataque; >= 0 = avance del ataque. Estado solo del servidor (no se sincroniza
    // ni se guarda).
    private int ataqueTick = -1;
    /**
     * Counts down every server tick, including during an attack. The next attack can start no
     * sooner than 60 ticks after the previous one began, plus up to 4 ticks of waiting for the
     * 5-tick search.
     */
    private int enfriamiento = 0;
    // Objetivo fijado al inicio del ataque. No se guarda.
    private LivingEntity objetivoActual;

    public LanzamaizEntity(EntityType<? extends LanzamaizEntity> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Rigido: sin movimiento y sin que el empuje lo desplace.
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, (double) VIDA)
            .add(Attributes.MOVEMENT_SPEED, 0.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MANTEQUILLA, Boolean.FALSE);
    }

    @Override
    public boolean isButterLoaded() { return this.entityData.get(DATA_MANTEQUILLA); }

    private void setButterLoaded(boolean valor) { this.entityData.set(DATA_MANTEQUILLA, valor); }

    @Override
    public boolean isButterAttack() { return this.ataqueMantequilla; }

    // --- Animaciones: idle, ataque y muerte --- //

    @Override public AnimationState getIdleAnimationState()   { return this.idleAnimationState; }
    @Override public AnimationState getAttackAnimationState() { return this.attackAnimationState; }
    @Override public AnimationState getDeathAnimationState()  { return this.deathAnimationState; }

    // ¿Vale el ZOMBI como objetivo?
    public static boolean esObjetivoValido(LivingEntity e) {
        return e.isAlive() && !e.isSpectator()
            && e instanceof Enemy
            && !(e instanceof RabanosaurioEntity) && !(e instanceof BonkChoiEntity) && !(e instanceof BananosaurioEntity) && !(e instanceof MataMagicaEntity)
            && !EscaneoAggroGoal.esPlantaAliada(e)
            && !esHipnotizado(e);
    }
    private static boolean esHipnotizado(LivingEntity e) {
        return Hipnosis.esHipnotizado(e);
    }

    // Objetivo por prioridad + MAS CERCANO en cada una:
    //   0) delante y en el eje del carril;
    //   1) delante pero fuera del carril;
    //   2) cualquier otro (detras o al lado).
    // Con la misma prioridad, gana el mas cercano.
    // Distancia acotada a 20.
    private LivingEntity buscarObjetivo() {
        // A horizontal unit vector along the plant's yaw, used to score how far each candidate is
        // in front or to the side.
        Vec3 adelante = Vec3.directionFromRotation(0.0F, this.getYRot());
        Vec3 origen = this.position();
        AABB zona = this.getBoundingBox().inflate(RANGO, 3.0D, RANGO);
        LivingEntity mejor = null;
        // Starting at the worst priority with MAX_VALUE means the first valid candidate always
        // wins the comparison.
        int mejorPrio = 2;
        double mejorDist = Double.MAX_VALUE;
        for (LivingEntity e : this.level().getEntitiesOfClass(LivingEntity.class, zona, LanzamaizEntity::esObjetivoValido)) {
            Vec3 d = e.position().subtract(origen);
            double dist = Math.sqrt(d.x * d.x + d.z * d.z);
            // Candidates closer than 0.5 blocks horizontally are skipped entirely.
            if (dist > RANGO || dist < 0.5D) continue; // solo 20 bloques max
            double delante = d.x * adelante.x + d.z * adelante.z;    // proyeccion sobre su mirada
            double lateral = Math.abs(d.x * adelante.z - d.z * adelante.x); // distancia al eje
            int prio = 2;
            // Anything less than 0.5 blocks ahead, including targets beside or behind, stays at
            // priority 2.
            if (delante > 0.5D) prio = (lateral <= ANCHO_CARRIL) ? 0 : 1;
            
            if (prio < mejorPrio || (prio == mejorPrio && dist < mejorDist)) {
                mejorPrio = prio;
                mejorDist = dist;
                mejor = e;
            }
        }
        return mejor;
    }

    // --- Logica del ciclo --- //

    @Override
    public void tick() {
        super.tick();
        // Cuerpo y cabeza siguen siempre el yaw de la entidad, sin rotacion propia.
        this.yBodyRot = this.getYRot();
        this.yBodyRotO = this.yBodyRot;
        this.yHeadRot = this.getYRot();
        this.yHeadRotO = this.yHeadRot;
        if (this.level().isClientSide()) {
            tickCliente();
        } else {
            tickServidor();
        }
    }

    private void tickCliente() {
        if (this.isDeadOrDying()) {
            this.idleAnimationState.stop();
            this.attackAnimationState.stop();
            this.deathAnimationState.startIfStopped(this.tickCount);
            return;
        }
        // Idle en bucle. El ataque lo arranca handleEntityEvent.
        this.idleAnimationState.startIfStopped(this.tickCount);
    }

    private void tickServidor() {
        if (this.isDeadOrDying()) {
            return;
        }

        // Cada 10 ticks (0,5 s) comprueba si debe volver a ser un sobre.
        if (this.tickCount % 10 == 0) {

            // Condiciones para convertirlo en sobre
            boolean sobreNenufar = ModEntities.sobreNenufar(this.level(), this.getX(), this.getY(), this.getZ());
            // && binds tighter than ||. The plant reverts if it touches water without a lily pad,
            // or if it lacks support regardless of water.
            if (this.tocaAgua() && !sobreNenufar || !ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ()))  {
                ModEntities.convertirEnSobre(this, ModEntities.LANZAMAIZ_ITEM.get());
                return;
            }

        }

        // Ticks down before the attack step, so the 60-tick wait overlaps the attack animation.
        if (this.enfriamiento > 0) this.enfriamiento--;

        // ¿En medio de un ataque? Se avanza un tick.
        if (this.ataqueTick >= 0) {
            avanzarAtaque();
            return;
        }

        // ¿Hay que lanzar? Solo si no esta en el intervalo entre disparos y hay algún zombi a la vista.
        if (this.enfriamiento == 0 && this.tickCount % 5 == 0) {
            LivingEntity objetivo = buscarObjetivo();
            if (objetivo != null) empezarAtaque(objetivo);
        }
    }

    // ¿Hay agua en los pies de la planta, encima o debajo?
    private boolean tocaAgua() {
        BlockPos pies = this.blockPosition();
        return this.level().getFluidState(pies).is(Fluids.WATER)
            || this.level().getFluidState(pies.above()).is(Fluids.WATER)
            || this.level().getFluidState(pies.below()).is(Fluids.WATER);
    }

    // Empieza un ataque contra el objetivo y avisa a los clientes para la animacion.
    private void empezarAtaque(LivingEntity objetivo) {
        this.objetivoActual = objetivo;
        // The attack type is frozen here. The roll at the sorteo tick only changes what the next
        // attack will be.
        this.ataqueMantequilla = this.isButterLoaded();
        this.ataqueTick = 0;
        this.enfriamiento = PERIODO_ATAQUE;
        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
    }

    // Avanza el ataque: suelta el proyectil, sortea la mantequilla del siguiente ataque y termina.
    private void avanzarAtaque() {
        this.ataqueTick++;
        int suelta = this.ataqueMantequilla ? SUELTA_MANTEQUILLA : SUELTA_GRANO;
        int sorteo = this.ataqueMantequilla ? SORTEO_MANTEQUILLA : SORTEO_GRANO;
        int fin = this.ataqueMantequilla ? FIN_MANTEQUILLA : FIN_GRANO;
        if (this.ataqueTick == suelta) lanzarProyectil();
        // Rerolled on every attack, so butter is never guaranteed to stay loaded. Each attack has
        // an independent 25% chance of arming the next one.
        if (this.ataqueTick == sorteo) setButterLoaded(this.random.nextFloat() < PROBABILIDAD_MANTEQUILLA);
        if (this.ataqueTick >= fin) { this.ataqueTick = -1; this.objetivoActual = null; }
    }

    // Lanza el proyectil desde la boca de la planta hacia el objetivo, o 10 bloques delante si no hay.
    private void lanzarProyectil() {
        Vec3 adelante = Vec3.directionFromRotation(0.0F, this.getYRot());
        Vec3 origen = this.position().add(adelante.scale(SALIDA_ADELANTE)).add(0.0, SALIDA_ARRIBA, 0.0);
        LivingEntity objetivo = this.objetivoActual;
        // A target that died or became hypnotised since the attack began is replaced by a fresh
        // search. If none is found, the shot goes 10 blocks ahead.
        if (objetivo == null || !esObjetivoValido(objetivo)) {
            objetivo = buscarObjetivo();
        }
        Vec3 destino;
        if (objetivo != null) {
            // Aims at 60% of the target's height instead of its feet.
            destino = objetivo.position().add(0.0, objetivo.getBbHeight() * 0.6, 0.0);
        } else {
            destino = new Vec3(this.getX() + adelante.x * DISTANCIA_SIN_OBJETIVO, this.getY() + 0.3, this.getZ() + adelante.z * DISTANCIA_SIN_OBJETIVO);
        }
        LanzamaizProyectil proyectil = this.ataqueMantequilla
            ? new MantequillaEntity(ModEntities.MANTEQUILLA.get(), this.level())
            : new GranoMaizEntity(ModEntities.GRANO_MAIZ.get(), this.level());
        proyectil.setOwner(this);
        proyectil.setPos(origen);
        proyectil.lanzarA(destino);
        this.level().addFreshEntity(proyectil);
        this.playSound(SoundEvents.SNOWBALL_THROW, 0.6f, this.ataqueMantequilla ? 0.7f : 1.0f);
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == ATTACK_EVENT) {
            // El tipo de ESTE ataque se lee del dato sincronizado, para elegir el clip.
            this.ataqueMantequilla = this.isButterLoaded();
            this.attackAnimationState.start(this.tickCount);
        } else {
            super.handleEntityEvent(id);
        }
    }

    // --- Empuje y despawn --- //

    @Override
    public boolean isPushable() {
        // No empujable por entidades.
        return false;
    }

    @Override
    public void push(Entity entity) {
        // no se mueve al ser empujado
    }

    @Override
    public boolean removeWhenFarAway(double distSq) {
        // inmovil: nunca se despawnea por estar lejos
        return false;
    }

    // Desaparece a los 40 ticks de morir.
    @Override
    protected void tickDeath() {
        this.deathTime++;
        // 40 ticks is 2 seconds. The isRemoved check keeps the poof from being sent twice.
        if (this.deathTime >= 40 && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60); // EVENT_POOF de Minecraft
            this.remove(RemovalReason.KILLED);
        }
    }

    // --- NBT --- //

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The butter state survives reloads. The attack progress and the target do not.
        tag.putBoolean("MantequillaCargada", this.isButterLoaded());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.setButterLoaded(tag.getBoolean("MantequillaCargada"));
    }


}
