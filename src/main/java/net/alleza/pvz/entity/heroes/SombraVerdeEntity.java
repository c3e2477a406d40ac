/*
 * A stationary plant mob that stays centred on its block, falls when nothing supports it, and
 * turns into an item when it touches water. It shoots peas at the nearest eligible Monster on
 * roughly the same height. The server tick does all of the work. tickNormal aims, starts a shot
 * that fires 8 ticks later, and keeps a 24-tick cooldown. A main-hand interaction while the
 * special is ready runs a 36-tick super in tickSuper, which fires one big pea and then starts a
 * 500-tick recharge. The SPECIAL_READY synced flag and the two entity events carry state to the
 * client, where tick starts and stops the animation states.
 */
package net.alleza.pvz.entity.heroes;

import java.util.Iterator;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.GuisanteEntity;
import net.alleza.pvz.entity.GuisanteGrandeEntity;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.animation.SombraVerdeAnimationAccess;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

public class SombraVerdeEntity extends PathfinderMob implements SombraVerdeAnimationAccess {
   /**
    * Entity event ids sent by broadcastEntityEvent and consumed in handleEntityEvent, so an id
    * equal to one of these never reaches the superclass handler.
    */
   public static final byte ATTACK_EVENT = 4;
   public static final byte SUPER_EVENT = 5;
   public static final float SCALE = 0.75F;
   /**
    * Horizontal speed of a normal pea in blocks per tick, because lanzarGuisante multiplies a unit
    * direction vector by it.
    */
   public static final double PEA_SPEED = 0.4D;
   public static final double SHOOT_RANGE = 20.0D;
   /**
    * Horizontal range used when the big pea fires: the remembered target is kept only within this
    * distance, otherwise a fresh search uses it.
    */
   private static final double SUPER_TARGET_RANGE = 24.0D;
   private static final int ATTACK_INTERVAL_TICKS = 24;
   private static final int SPECIAL_INTERVAL_TICKS = 500;
   /**
    * Spawn offsets for projectiles: distance forward from the block centre along the firing
    * direction, and height of the mouth above the feet.
    */
   private static final double ATTACK_MOUTH_FORWARD = 0.58125D;
   private static final double ATTACK_MOUTH_HEIGHT = 0.6703125000000001D;
   private static final double SUPER_MOUTH_FORWARD = 0.37031250000000004D;
   private static final double SUPER_MOUTH_HEIGHT = 1.9171874999999998D;
   /**
    * Synced so the client can play the ready animation and isSpecialReady gives the same answer on
    * both sides; it starts true, so a new entity can use its super at once.
    */
   private static final EntityDataAccessor<Boolean> SPECIAL_READY;
   public final AnimationState idleAnimationState = new AnimationState();
   public final AnimationState attackAnimationState = new AnimationState();
   public final AnimationState specialReadyAnimationState = new AnimationState();
   public final AnimationState superAttackAnimationState = new AnimationState();
   public final AnimationState deathAnimationState = new AnimationState();
   /**
    * Client-side tickCount values at which the attack and super animations began; tick uses them
    * to stop those animations after 18 and 36 ticks.
    */
   private int attackAnimationStartTick = Integer.MIN_VALUE;
   private int superAnimationStartTick = Integer.MIN_VALUE;
   /**
    * Idle rotation state: ticks until a new random heading is picked, and that heading, with NaN
    * meaning none has been chosen yet.
    */
   private int yawTimer;
   private float targetYaw;
   private int attackCooldown;
   /**
    * Ticks left before the delayed normal shot fires, and the target captured when the shot was
    * started.
    */
   private int shotPending;
   private Monster pendingShotTarget;
   /**
    * Server-side super state: ticks until the special is ready again, whether a super is running,
    * how many of its ticks have passed, and the target it is tracking.
    */
   private int specialCooldown;
   private boolean superActive;
   private int superElapsed;
   private Monster specialTarget;

   /**
    * setNoAi stops the vanilla AI step, so all behaviour runs from tick instead. Persistence keeps
    * the entity from despawning, and the first idle turn comes after 40 ticks.
    */
   public SombraVerdeEntity(EntityType<? extends SombraVerdeEntity> entityType, Level level) {
      super(entityType, level);
      this.yawTimer = 40;
      this.targetYaw = Float.NaN;
      this.attackCooldown = 0;
      this.shotPending = 0;
      this.specialCooldown = 0;
      this.superActive = false;
      this.superElapsed = 0;
      this.setNoAi(true);
      this.setNoGravity(false);
      this.setPersistenceRequired();
   }

   protected void registerGoals() {
   }

   protected void defineSynchedData(SynchedEntityData.Builder builder) {
      super.defineSynchedData(builder);
      builder.define(SPECIAL_READY, true);
   }

   /**
    * Zero movement speed together with the empty goal list keeps the plant from walking; position
    * changes only come from falling and from centerOnBlock.
    */
   public static AttributeSupplier.Builder createAttributes() {
      return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100.0D).add(Attributes.MOVEMENT_SPEED, 0.0D);
   }

   public AnimationState getIdleAnimationState() {
      return this.idleAnimationState;
   }

   public AnimationState getAttackAnimationState() {
      return this.attackAnimationState;
   }

   public AnimationState getDeathAnimationState() {
      return this.deathAnimationState;
   }

   public AnimationState getSpecialReadyAnimationState() {
      return this.specialReadyAnimationState;
   }

   public AnimationState getSuperAttackAnimationState() {
      return this.superAttackAnimationState;
   }

   public void tick() {
      super.tick();
      // The client only drives animations. A dead entity plays only the death animation, and a
      // living one always loops idle, with the ready animation following the synced flag.
      if (this.level().isClientSide) {
         if (this.isDeadOrDying()) {
            this.idleAnimationState.stop();
            this.attackAnimationState.stop();
            this.specialReadyAnimationState.stop();
            this.superAttackAnimationState.stop();
            this.deathAnimationState.startIfStopped(this.tickCount);
         } else {
            this.deathAnimationState.stop();
            this.idleAnimationState.startIfStopped(this.tickCount);
            if (this.isSpecialReady()) {
               this.specialReadyAnimationState.startIfStopped(this.tickCount);
            } else {
               this.specialReadyAnimationState.stop();
            }

            // The attack and super animations are started by entity events and stopped here after
            // fixed lengths: 18 ticks for the attack, and 36 ticks for the super, which matches
            // when tickSuper ends.
            if (this.attackAnimationState.isStarted() && this.tickCount - this.attackAnimationStartTick >= 18) {
               this.attackAnimationState.stop();
            }

            if (this.superAttackAnimationState.isStarted() && this.tickCount - this.superAnimationStartTick >= 36) {
               this.superAttackAnimationState.stop();
            }
         }
      } else {
         // The entity is snapped back to its block centre every server tick before any movement,
         // so pushes cannot move it off its block.
         this.centerOnBlock();
         if (this.isInWater()) {
            // Conversion returns at once, so no falling, cooldown or combat logic runs on the tick
            // the entity becomes an item.
            ModEntities.convertirEnSobre(this, ModEntities.SOMBRA_VERDE_ITEM.get());
            return;
         } else if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            // With no support it falls with 0.08 blocks per tick² of gravity, capped at 3 blocks
            // per tick. Horizontal motion is zeroed so it drops straight down.
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) {
               nextY = -3.0D;
            }

            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
         } else {
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
         }

         if (!this.isDeadOrDying()) {
            // The flag turns true only on the tick the countdown reaches exactly zero; when the
            // cooldown is already zero nothing changes.
            if (this.specialCooldown > 0 && --this.specialCooldown == 0) {
               this.entityData.set(SPECIAL_READY, true);
            }

            if (this.superActive) {
               this.tickSuper();
            } else {
               this.tickNormal();
            }

         }
      }
   }

   /**
    * Example of the timing: on tick T a target is found with cooldown 0, so cooldown becomes 24,
    * the shot is queued for 8 ticks and the attack animation is broadcast. Cooldown then drops to
    * 23 that same tick. The pea fires on T+8 if the queued target is still valid. Cooldown keeps
    * falling during the wait and reaches 0 at the end of T+23, so the next shot starts on T+24.
    */
   private void tickNormal() {
      Monster objetivo = this.buscarObjetivo(SHOOT_RANGE);
      if (objetivo != null) {
         this.apuntar(objetivo);
      }

      Monster destino;
      if (this.shotPending > 0) {
         --this.shotPending;
         if (this.shotPending == 0) {
            destino = this.pendingShotTarget;
            this.pendingShotTarget = null;
            // The queued target is checked again because during the 8-tick wait it may have died,
            // become hypnotized or turned into an allied plant.
            if (destino != null && this.sigueValido(destino)) {
               this.disparar(destino);
            }
         }
      } else if (objetivo != null && this.attackCooldown <= 0) {
         this.attackCooldown = ATTACK_INTERVAL_TICKS;
         this.shotPending = 8;
         this.pendingShotTarget = objetivo;
         this.level().broadcastEntityEvent(this, ATTACK_EVENT);
      }

      if (this.attackCooldown > 0) {
         --this.attackCooldown;
      }

      // Idle turning happens only when no target is in range, so it never fights apuntar for the
      // heading.
      if (objetivo == null) {
         this.updateRotation();
      }

   }

   /**
    * superElapsed counts from 1. Ticks 1 to 18 track a target, tick 19 fires the big pea and
    * consumes the special, and tick 36 ends the super and restores normal shooting. The attack
    * cooldown is reset to 24 so a normal shot does not follow at once.
    */
   private void tickSuper() {
      ++this.superElapsed;
      if (this.superElapsed < 19) {
         // The remembered target is kept while it is alive; otherwise a new one is searched within
         // the normal shooting range.
         Monster destino = this.specialTarget != null && this.specialTarget.isAlive() ? this.specialTarget : this.buscarObjetivo(SHOOT_RANGE);
         if (destino != null) {
            this.specialTarget = destino;
            this.apuntar(destino);
         }
      } else if (this.superElapsed == 19) {
         // Before firing, the remembered target must still be valid and within 24 horizontal
         // blocks. Otherwise a fresh search over 24 blocks runs, and if it finds nothing the big
         // pea is fired straight ahead.
         Monster destino = this.sigueValido(this.specialTarget) && this.distanciaA(this.specialTarget) <= SUPER_TARGET_RANGE ? this.specialTarget : this.buscarObjetivo(SUPER_TARGET_RANGE);
         if (destino != null) {
            this.dispararGrande(destino);
         } else {
            this.dispararGrandeAdelante();
         }

         // The special is consumed even when the pea goes forward with no target.
         this.entityData.set(SPECIAL_READY, false);
         this.specialCooldown = SPECIAL_INTERVAL_TICKS;
      }

      if (this.superElapsed >= 36) {
         this.superActive = false;
         this.superElapsed = 0;
         this.specialTarget = null;
         this.shotPending = 0;
         this.pendingShotTarget = null;
         this.attackCooldown = ATTACK_INTERVAL_TICKS;
      }

   }

   private boolean sigueValido(Monster m) {
      return m != null && m.isAlive() && !EscaneoAggroGoal.esPlantaAliada(m) && !Hipnosis.esHipnotizado(m);
   }

   /**
    * Horizontal distance only; the height difference is ignored.
    */
   private double distanciaA(LivingEntity e) {
      double dx = e.getX() - this.getX();
      double dz = e.getZ() - this.getZ();
      return Math.sqrt(dx * dx + dz * dz);
   }

   /**
    * Candidates come from the bounding box grown by rango horizontally and by 1 vertically. The
    * filter drops the listed plant types, hypnotized and allied monsters, and any monster more
    * than 1 block above or below. The nearest one by squared horizontal distance within a circle
    * of radius rango is chosen. For rango 20, d is compared with 400, which excludes the box
    * corners. On equal distances the earlier entity is kept.
    */
   private Monster buscarObjetivo(double rango) {
      AABB zona = this.getBoundingBox().inflate(rango, 1.0D, rango);
      Monster mejor = null;
      double mejorDist = Double.MAX_VALUE;
      Iterator<Monster> iterador = this.level().getEntitiesOfClass(Monster.class, zona, (e) -> {
         return e.isAlive() && !(e instanceof RabanosaurioEntity) && !(e instanceof BonkChoiEntity) && !(e instanceof BananosaurioEntity) && !(e instanceof MataMagicaEntity) && !Hipnosis.esHipnotizado(e) && !EscaneoAggroGoal.esPlantaAliada(e) && Math.abs(e.getY() - this.getY()) <= 1.0D;
      }).iterator();

      while(iterador.hasNext()) {
         Monster m = iterador.next();
         double dx = m.getX() - this.getX();
         double dz = m.getZ() - this.getZ();
         double d = dx * dx + dz * dz;
         if (d <= rango * rango && d < mejorDist) {
            mejorDist = d;
            mejor = m;
         }
      }

      return mejor;
   }

   /**
    * Uses Minecraft yaw, where 0 faces +Z. For example, a target at dx 0 and dz 5 gives atan2 =
    * 90°, so want is 0. The turn is capped at 30° per tick, and the unclamped difference is
    * returned.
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

      return diff;
   }

   private void disparar(Monster objetivo) {
      if (this.level() instanceof ServerLevel serverLevel) {
         GuisanteEntity guisante = ModEntities.GUISANTE.get().create(serverLevel);
         if (guisante == null) {
            return;
         }

         this.lanzarGuisante(serverLevel, guisante, objetivo, ATTACK_MOUTH_FORWARD, ATTACK_MOUTH_HEIGHT, PEA_SPEED);
      }
   }

   /**
    * Unlike a normal pea, the big pea is aimed in three dimensions at the target's bounding-box
    * centre, with a lead, at 0.6 blocks per tick. The entity turns to face the target at once
    * rather than through apuntar.
    */
   private void dispararGrande(Monster objetivo) {
      if (this.level() instanceof ServerLevel serverLevel) {
         GuisanteGrandeEntity guisante = ModEntities.GUISANTE_GRANDE.get().create(serverLevel);
         if (guisante == null) {
            return;
         }

         double[] dir = this.direccionHacia(objetivo.getX(), objetivo.getZ());
         float yaw = (float)(Mth.atan2(-dir[0], dir[1]) * Mth.RAD_TO_DEG);
         this.caraA(yaw);
         double sx = Math.floor(this.getX()) + 0.5D + dir[0] * SUPER_MOUTH_FORWARD;
         double sz = Math.floor(this.getZ()) + 0.5D + dir[1] * SUPER_MOUTH_FORWARD;
         double sy = this.getY() + SUPER_MOUTH_HEIGHT - guisante.getBbHeight() / 2.0D;
         guisante.moveTo(sx, sy, sz, yaw, 0.0F);
         guisante.setOrigen(sx, sz);
         // sy is the bottom of the projectile, so half its height is added back to get the mouth
         // centre used for aiming.
         Vec3 boca = new Vec3(sx, sy + guisante.getBbHeight() / 2.0D, sz);
         Vec3 punto = objetivo.getBoundingBox().getCenter();
         // The lead grows with distance: a target 8 blocks from the mouth is led by 8 / 1.6 = 5
         // ticks of its current motion.
         double dist = punto.distanceTo(boca);
         // Aim ahead of the target according to its current motion
         punto = punto.add(objetivo.getDeltaMovement().scale(dist / 1.6D));
         Vec3 dirV = punto.subtract(boca).normalize();
         guisante.setDeltaMovement(dirV.scale(0.6D));
         serverLevel.addFreshEntity(guisante);
      }
   }

   /**
    * Used when the super finds no target: the big pea spawns at the super mouth and flies level
    * along the current facing, using the same (-sin, cos) direction as the yaw convention.
    */
   private void dispararGrandeAdelante() {
      if (this.level() instanceof ServerLevel serverLevel) {
         GuisanteGrandeEntity guisante = ModEntities.GUISANTE_GRANDE.get().create(serverLevel);
         if (guisante == null) {
            return;
         }

         float yawRad = this.getYRot() * Mth.DEG_TO_RAD;
         double dx = -Mth.sin(yawRad);
         double dz = Mth.cos(yawRad);
         float yaw = this.getYRot();
         double sx = Math.floor(this.getX()) + 0.5D + dx * SUPER_MOUTH_FORWARD;
         double sz = Math.floor(this.getZ()) + 0.5D + dz * SUPER_MOUTH_FORWARD;
         double sy = this.getY() + SUPER_MOUTH_HEIGHT - guisante.getBbHeight() / 2.0D;
         guisante.moveTo(sx, sy, sz, yaw, 0.0F);
         guisante.setOrigen(sx, sz);
         guisante.setDeltaMovement(new Vec3(dx * 0.6D, 0.0D, dz * 0.6D));
         serverLevel.addFreshEntity(guisante);
      }
   }

   /**
    * Returns a unit horizontal vector towards the point. When the point is within 0.001 blocks it
    * falls back to the facing direction instead of dividing by nearly zero; for example, yaw 90
    * gives (-1, 0).
    */
   private double[] direccionHacia(double x, double z) {
      double dx = x - this.getX();
      double dz = z - this.getZ();
      double largo = Math.sqrt(dx * dx + dz * dz);
      if (largo < 0.001D) {
         float yawRad = this.getYRot() * Mth.DEG_TO_RAD;
         return new double[]{-Mth.sin(yawRad), Mth.cos(yawRad)};
      } else {
         return new double[]{dx / largo, dz / largo};
      }
   }

   /**
    * The normal pea flies level with no vertical speed, so the height filter in buscarObjetivo is
    * what keeps targets at a height it can reach.
    */
   private void lanzarGuisante(ServerLevel serverLevel, GuisanteEntity guisante, Monster objetivo, double frente, double alto, double velocidad) {
      double[] dir = this.direccionHacia(objetivo.getX(), objetivo.getZ());
      // atan2(-x, z) inverts the (-sin, cos) direction formula; for example, dir (0, 1) gives yaw
      // 0.
      float yaw = (float)(Mth.atan2(-dir[0], dir[1]) * Mth.RAD_TO_DEG);
      this.caraA(yaw);
      double sx = Math.floor(this.getX()) + 0.5D + dir[0] * frente;
      double sz = Math.floor(this.getZ()) + 0.5D + dir[1] * frente;
      double sy = this.getY() + alto - guisante.getBbHeight() / 2.0D;
      guisante.moveTo(sx, sy, sz, yaw, 0.0F);
      guisante.setDeltaMovement(new Vec3(dir[0] * velocidad, 0.0D, dir[1] * velocidad));
      guisante.setOrigen(sx, sz);
      serverLevel.addFreshEntity(guisante);
   }

   private void caraA(float yaw) {
      this.setYRot(yaw);
      this.setYBodyRot(yaw);
      this.setYHeadRot(yaw);
   }

   private void centerOnBlock() {
      double cx = Math.floor(this.getX()) + 0.5D;
      double cz = Math.floor(this.getZ()) + 0.5D;
      // A tolerance of 0.01 avoids calling moveTo every tick when the entity is already centred.
      if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
         this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
      }

   }

   /**
    * Every 40 to 99 ticks a random heading from 0 to 360 is picked, since nextInt(60) gives 0 to
    * 59. The body then turns towards it by at most 8° per tick.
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

   /**
    * A dead or dying entity reports false even while the synced flag is still true.
    */
   public boolean isSpecialReady() {
      return this.isAlive() && this.entityData.get(SPECIAL_READY);
   }

   public boolean isSuperActive() {
      return this.superActive;
   }

   public InteractionResult mobInteract(Player player, InteractionHand hand) {
      // Only the main hand triggers the super, so one click does not fire twice. The client
      // returns success without changing any state, and the server starts the super, clears any
      // queued normal shot and picks the first target.
      if (hand == InteractionHand.MAIN_HAND && this.isSpecialReady() && !this.superActive && !this.isDeadOrDying()) {
         if (!this.level().isClientSide) {
            this.superActive = true;
            this.superElapsed = 0;
            this.shotPending = 0;
            this.pendingShotTarget = null;
            this.specialTarget = this.buscarObjetivo(SHOOT_RANGE);
            this.level().broadcastEntityEvent(this, SUPER_EVENT);
         }

         return InteractionResult.sidedSuccess(this.level().isClientSide);
      } else {
         return InteractionResult.PASS;
      }
   }

   /**
    * The start tick is recorded so tick can stop the animation after its fixed length. The super
    * also stops a running attack animation so the two do not overlap.
    */
   public void handleEntityEvent(byte eventId) {
      if (eventId == ATTACK_EVENT) {
         if (this.level().isClientSide) {
            this.attackAnimationStartTick = this.tickCount;
            this.attackAnimationState.start(this.tickCount);
         }

      } else if (eventId == SUPER_EVENT) {
         if (this.level().isClientSide) {
            this.superAnimationStartTick = this.tickCount;
            this.attackAnimationState.stop();
            this.superAttackAnimationState.start(this.tickCount);
         }

      } else {
         super.handleEntityEvent(eventId);
      }
   }

   public boolean isPushable() {
      return true;
   }

   /**
    * Collision pushes work one way only. For example, with dx 0.25 and dz 0, absMax gives 0.25 and
    * its square root is 0.5, so dx becomes 0.5. The scale is min(1/0.5, 1) = 1, giving a final
    * push of 0.025 on the other entity.
    */
   public void push(Entity entity) {
      if (!this.isPassengerOfSameVehicle(entity) && !entity.noPhysics && !this.noPhysics) {
         double dx = entity.getX() - this.getX();
         double dz = entity.getZ() - this.getZ();
         double len = Mth.absMax(dx, dz);
         if (len >= 0.01D) {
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
            // Only the other entity is pushed; this one stays in place
            if (!entity.isVehicle() && entity.isPushable()) {
               entity.push(dx, 0.0D, dz);
            }

         }
      }
   }

   /**
    * Enemy monsters within 0.3 blocks horizontally are shoved away at 0.4 and have their
    * horizontal motion damped by 0.4 after the push. A monster at the exact same spot gets a
    * random direction, and it is skipped when that random direction is also almost zero.
    */
   protected void pushEntities() {
      List<Monster> enemigos = this.level().getEntitiesOfClass(Monster.class, this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D), (e) -> {
         return e.isAlive() && !(e instanceof RabanosaurioEntity) && !(e instanceof BonkChoiEntity) && !(e instanceof BananosaurioEntity) && !(e instanceof MataMagicaEntity) && !Hipnosis.esHipnotizado(e) && !EscaneoAggroGoal.esPlantaAliada(e);
      });
      Iterator<Monster> iterador = enemigos.iterator();

      while(iterador.hasNext()) {
         Monster m = iterador.next();
         double dx = m.getX() - this.getX();
         double dz = m.getZ() - this.getZ();
         double dist = Math.sqrt(dx * dx + dz * dz);
         if (dist < 0.01D) {
            dx = this.getRandom().nextDouble() - 0.5D;
            dz = this.getRandom().nextDouble() - 0.5D;
            dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.01D) {
               continue;
            }
         }

         m.push(dx / dist * 0.4D, 0.0D, dz / dist * 0.4D);
         m.setDeltaMovement(m.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
      }

   }

   /**
    * Knockback is ignored entirely, so hits never move the plant off its block.
    */
   public void knockback(double strength, double x, double z) {
   }

   public boolean hurt(DamageSource source, float amount) {
      // Motion is cleared after the damage is applied, so a hit cannot leave any velocity on the
      // plant.
      boolean ok = super.hurt(source, amount);
      this.setDeltaMovement(0.0D, 0.0D, 0.0D);
      return ok;
   }

   /**
    * Only the special cooldown is saved, so a super in progress, a queued shot and the attack
    * cooldown all reset when the entity is loaded.
    */
   public void addAdditionalSaveData(CompoundTag tag) {
      super.addAdditionalSaveData(tag);
      tag.putInt("SpecialCooldown", this.specialCooldown);
   }

   public void readAdditionalSaveData(CompoundTag tag) {
      super.readAdditionalSaveData(tag);
      this.specialCooldown = tag.getInt("SpecialCooldown");
      // The ready flag is rebuilt from the saved cooldown: a cooldown of 0 or less means the
      // special is ready.
      entityData.set(SPECIAL_READY, this.specialCooldown <= 0);
   }

   static {
      SPECIAL_READY = SynchedEntityData.defineId(SombraVerdeEntity.class, EntityDataSerializers.BOOLEAN);
   }
}
