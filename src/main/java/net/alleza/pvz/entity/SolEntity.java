package net.alleza.pvz.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.sun.SunCounter;

/**
 * Sol: cae al suelo, se queda allí ~10 s y con clic derecho se añade al
 * inventario como objeto. No empuja nada y no recibe daño.
 */
public class SolEntity extends PathfinderMob {
    /** 10 s de vida en el suelo, en ticks. */
    public static final int LIFETIME_TICKS = 200;

    /** Tope de ticks en el aire (15 s): después el sol desaparece. */
    private static final int AIR_LIFETIME_TICKS = 300;

    /** Animación de giro (cliente). */
    public final AnimationState spinAnimationState = new AnimationState();
    /** Animación de flotación (cliente). */
    public final AnimationState floatAnimationState = new AnimationState();

    private int lifetimeTicks;

    private int airTicks;

    /**
     * No AI, so tick() does all the falling and counting by hand.
     */
    public SolEntity(EntityType<? extends SolEntity> entityType, Level level) {
        super(entityType, level);
        this.setNoAi(true); // ni persigue, ni mira
        this.setNoGravity(false);
        this.noPhysics = false; // colisiona con los bloques
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Nada: el sol se queda tirado.
    }

    /** Atributos: 1 de vida, sin movimiento. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // Cliente: solo animaciones.
            this.spinAnimationState.startIfStopped(this.tickCount);
            this.floatAnimationState.startIfStopped(this.tickCount);
            return;
        }
        // En el aire: cae (gravedad 0.08, tope -3) con rozamiento horizontal.
        if (!this.onGround()) {
            Vec3 m = this.getDeltaMovement();
            double nextY = Math.max(m.y - 0.08, -3.0);
            // 0.98 horizontal friction per tick. Example: 0.5 becomes 0.49 after one tick.
            this.setDeltaMovement(m.x * 0.98, nextY, m.z * 0.98);
            this.move(MoverType.SELF, this.getDeltaMovement());
            // Demasiado tiempo en el aire: desaparece.
            if (++this.airTicks >= AIR_LIFETIME_TICKS) {
                this.discard();
            }
            return;
        }
        // En el suelo: quieto, y cuenta su vida.
        this.setDeltaMovement(0.0, 0.0, 0.0);
        if (++this.lifetimeTicks >= LIFETIME_TICKS) {
            this.discard();
        }
    }

    /** Clic derecho: el sol pasa al inventario y desaparece. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The client only reports success. The item is handed out and the entity discarded only on
        // the server, so it is given once.
        if (player.level().isClientSide) return InteractionResult.SUCCESS;
        ItemStack stack = new ItemStack(ModEntities.SOL_ITEM.get());
        // Inventario lleno: se suelta a los pies del jugador.
        if (!player.getInventory().add(stack)) {
            // The item is dropped if the inventory did not take it in full.
            player.drop(stack, false);
        }
        // Cada sol recogido suma también al saldo de la tienda.
        if (player instanceof ServerPlayer serverPlayer) {
            SunCounter.add(serverPlayer, SunCounter.SUN_VALUE);
        }
        this.discard();
        return InteractionResult.SUCCESS;
    }

    // --- Ni empuja ni es empujado. ---

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public void knockback(double strength, double x, double z) {
    }

    /** No es sólido. */
    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPickable() {
        // Pickable is needed for mobInteract to receive right-clicks, even though the sun is not
        // solid.
        return true; // para poder clicarlo
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false; // los proyectiles lo atraviesan
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false; // inmune al daño
    }

    // --- Persistencia: guarda los ticks ya vividos en el suelo. ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("LifetimeTicks", this.lifetimeTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as 0, so the full ground lifetime starts over.
        this.lifetimeTicks = tag.getInt("LifetimeTicks");
    }
}
