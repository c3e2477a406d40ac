// Stand-in for the host (Minecraft/Forge): an entity with health, attributes, effects, damage, death and walking physics.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Keeps health in synced data, attributes from the type's defaults, effects in a map and two hand
 * items, and each server tick runs AI, jumping, walking and pushing; damage, death, effects and
 * saving follow Minecraft's rules only in part.
 */
public abstract class LivingEntity extends Entity {
    /** The share of its motion a walker keeps each tick: on the ground, and in the air. */
    private static final double GROUND_DRAG = 0.546, AIR_DRAG = 0.91;
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final ItemStack[] handItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    public int hurtTime, hurtDuration, deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;
    protected boolean dead;
    protected float lastHurt;
    private float speed;
    private int noJumpDelay;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Entity lastHurtMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.setHealth(this.getMaxHealth());
        this.yHeadRot = this.yBodyRot = this.getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.GRAVITY);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    /** The attribute's current value; an attribute this entity lacks reads as the attribute's default. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance i = attributes.getInstance(attribute);
        return i != null ? i.getValue() : attribute.value().getDefaultValue();
    }

    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }

    @Override
    protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    // ---- health ----
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    // ---- rotation ----
    public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) aiStep();
        yHeadRot = Mth.wrapDegrees(yHeadRot);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isDeadOrDying()) tickDeath();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) setLastHurtByMob(null);
        tickEffects();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
    }

    /** Counts the death animation; at 20 ticks the server removes the body (event 60 for the poof). */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    protected boolean isImmobile() { return isDeadOrDying(); }

    /** Runs AI and movement where this side decides them (the server). */
    public boolean isEffectiveAi() { return !level().isClientSide(); }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003 ? 0.0 : v.x, Math.abs(v.y) < 0.003 ? 0.0 : v.y, Math.abs(v.z) < 0.003 ? 0.0 : v.z);
        if (isImmobile()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (isEffectiveAi()) {
            serverAiStep();
        }
        if (jumping) {
            if (isInWater()) setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
            else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        if (isAlive() && isEffectiveAi()) travel(new Vec3(xxa, yya, zza));
        pushEntities();
    }

    protected void serverAiStep() { }

    /**
     * Always gives 0.42 upward, whereas Minecraft adds jump boost and the block's jump factor and
     * gives a forward push when sprinting.
     */
    protected void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, 0.42, v.z);
    }

    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setZza(float zza) { this.zza = zza; }

    /**
     * Walks by the input (strafe, up, forward): on the ground at its speed, then the ground keeps
     * GROUND_DRAG of the motion; in the air at 0.02, keeping AIR_DRAG; in water at 0.02, keeping 0.8.
     * Gravity pulls it down.
     */
    public void travel(Vec3 input) {
        if (isInWater()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().scale(0.8);
            setDeltaMovement(v.x, v.y - getGravity() / 16.0, v.z);
        } else {
            boolean ground = onGround();
            moveRelative(ground ? getSpeed() : 0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            // One drag serves every surface here. Minecraft takes the friction of the block
            // underfoot (0.6 on an ordinary block, which gives this 0.546) and scales ground speed
            // by it, so ice and slime behave here like stone.
            double drag = ground ? GROUND_DRAG : AIR_DRAG;
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x * drag, (v.y - getGravity()) * 0.98, v.z * drag);
        }
    }

    public void moveRelative(float amount, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 in = (len > 1.0 ? input.normalize() : input).scale(amount);
        float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD), cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        setDeltaMovement(getDeltaMovement().add(in.x * cos - in.z * sin, in.y, in.z * cos + in.x * sin));
    }

    /** Pushes every pushable entity the box touches (server side), through the other entity's push(this). */
    protected void pushEntities() {
        if (level().isClientSide()) return;
        // No cramming damage is dealt here, while Minecraft hurts an entity crowded past the
        // maxEntityCramming game rule.
        for (Entity other : level().getEntities(this, getBoundingBox(), e -> e.isPushable() && !e.isSpectator())) doPush(other);
    }

    protected void doPush(Entity other) { other.push(this); }

    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public boolean isPickable() { return !isRemoved(); }

    // ---- damage ----
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No LivingAttackEvent is posted and shields never block here, unlike Minecraft's hurt.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        boolean fresh = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (fresh) {
            markHurt();
            Vec3 from = source.getSourcePosition();
            if (from != null) knockback(0.4, from.x - getX(), from.z - getZ());
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // Only armour reduces damage here. Minecraft also applies the resistance effect,
        // protection enchantments and absorption hearts, and posts LivingHurtEvent and
        // LivingDamageEvent.
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        if (amount != 0.0F) setHealth(getHealth() - amount);
    }

    /** Vanilla armour: damage × (1 − clamp(armour − damage/(2 + toughness/4), armour/5, 20)/25). */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.bypassesArmor()) return amount;
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float effective = Mth.clamp(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
        return amount * (1.0F - effective / 25.0F);
    }

    /**
     * Pushes it away from (x, z), the flat direction toward the attacker, by the strength less its
     * knockback resistance; on the ground it is also lifted by that much, at most 0.4.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0 || length == 0.0) return;
        Vec3 v = getDeltaMovement();
        // Minecraft halves the current horizontal motion, and on the ground the vertical motion
        // too, before adding the push; here the push is added to the full motion.
        setDeltaMovement(v.x - x / length * strength, onGround() ? Math.min(0.4, v.y + strength) : v.y, v.z - z / length * strength);
    }

    /** Dies once: posts LivingDeathEvent (cancelling keeps it alive), then tells clients (event 3). */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) return;
        // Nothing drops and no kill is credited here, while Minecraft's die also drops loot and
        // credits the killer.
        dead = true;
        if (!level().isClientSide()) level().broadcastEntityEvent(this, (byte) 3);
    }

    public boolean doHurtTarget(Entity target) {
        setLastHurtMob(target);
        return false;
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtMob(Entity entity) { lastHurtMob = entity; }

    /** Whether this may pick the target as an enemy: not invulnerable, not a creative or spectating player. */
    public boolean canAttack(LivingEntity target) {
        // There is no difficulty check here, while Minecraft also refuses player targets on
        // Peaceful.
        return target.isAttackable() && !target.isInvulnerable() && !(target instanceof net.minecraft.world.entity.player.Player p && (p.isCreative() || p.isSpectator()));
    }

    /** True when no full block lies on the line between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        return to.distanceToSqr(from) <= 128.0 * 128.0
                && level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // There is no check that the entity can take the effect and no Forge effect event is
        // posted here, unlike Minecraft.
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            onEffectAdded(effect);
            return true;
        }
        if (old.update(effect)) {
            onEffectAdded(old);
            return true;
        }
        return false;
    }

    /** Adds or replaces the effect unconditionally (as a client does when the server sends it). */
    public void forceAddEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = activeEffects.put(effect.getEffect(), effect);
        if (old != null) old.getEffect().value().removeAttributeModifiers(attributes);
        onEffectAdded(effect);
    }

    private void onEffectAdded(MobEffectInstance effect) { effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier()); }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) removed.getEffect().value().removeAttributeModifiers(attributes);
        return removed != null;
    }

    protected void tickEffects() {
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) {
            if (!effect.tick()) removeEffect(effect.getEffect());
        }
    }

    // ---- held items ----
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? handItems[0] : slot == EquipmentSlot.OFFHAND ? handItems[1] : ItemStack.EMPTY;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) handItems[0] = stack;
        else if (slot == EquipmentSlot.OFFHAND) handItems[1] = stack;
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Both events are dropped here, while Minecraft's client plays the death sound for 3 and
        // poof particles for 60.
        if (id == 3 || id == 60) return;
        super.handleEntityEvent(id);
    }

    // ---- saving ----
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        // Effects are saved as a compound keyed "0", "1" and so on, where Minecraft writes a list
        // under active_effects.
        CompoundTag effects = new CompoundTag();
        int i = 0;
        for (MobEffectInstance e : activeEffects.values()) {
            CompoundTag t = new CompoundTag();
            t.putString("id", String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value())));
            t.putInt("duration", e.getDuration());
            t.putInt("amplifier", e.getAmplifier());
            t.putBoolean("ambient", e.isAmbient());
            t.putBoolean("show_particles", e.isVisible());
            t.putBoolean("show_icon", e.showIcon());
            effects.put(String.valueOf(i++), t);
        }
        if (i > 0) tag.put("active_effects", effects);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
        CompoundTag effects = tag.getCompound("active_effects");
        for (int i = 0; effects.contains(String.valueOf(i)); i++) {
            CompoundTag t = effects.getCompound(String.valueOf(i));
            MobEffect effect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse(t.getString("id")));
            if (effect != null) forceAddEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect), t.getInt("duration"),
                    t.getInt("amplifier"), t.getBoolean("ambient"), t.getBoolean("show_particles"), t.getBoolean("show_icon")), null);
        }
    }
}
