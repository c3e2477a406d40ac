// Stand-in for the host (Minecraft/Forge): the client's level, mirroring a server level (shared blocks, copied entities).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    /** A client level that shows the blocks of the server level and copies its entities on sync(). */
    public ClientLevel(ServerLevel serverLevel) {
        super(true, 0L, serverLevel);
        this.serverLevel = serverLevel;
    }

    /** Posts EntityJoinLevelEvent on the Forge bus first, as the server level does; a cancelled join keeps the entity out. */
    public void addEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return;
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = entities.remove(id);
        if (entity != null && !entity.isRemoved()) {
            entity.remove(reason);
        }
    }

    /**
     * The client copy of a server entity (same id and UUID), made through its EntityType the first
     * time it is seen; players get a LocalPlayer. Null if the type makes no client copy.
     */
    public Entity copyOf(Entity serverEntity) {
        Entity copy = entities.get(serverEntity.getId());
        if (copy == null && !serverEntity.isRemoved()) {
            copy = serverEntity instanceof Player player
                    ? new LocalPlayer(this, player.getGameProfile())
                    : serverEntity.getType().create(this);
            if (copy == null) {
                return null;
            }
            copy.setId(serverEntity.getId());
            copy.setUUID(serverEntity.getUUID());
            copy.getEntityData().copyFrom(serverEntity.getEntityData());
            copyPose(serverEntity, copy);
            addEntity(copy);
        }
        return copy;
    }

    /**
     * One client tick after a server tick: new entities get copies, synched data is copied, copies of
     * removed entities are removed, every copy ticks, then positions, rotations and effects are copied again.
     */
    public void sync() {
        setDayTime(serverLevel.getDayTime());
        for (Entity serverEntity : serverLevel.getAllEntities()) {
            Entity copy = copyOf(serverEntity);
            if (copy != null) {
                copy.getEntityData().copyFrom(serverEntity.getEntityData());
            }
        }
        for (Entity copy : List.copyOf(entities.values())) {
            Entity serverEntity = serverLevel.getEntity(copy.getId());
            if (serverEntity == null) {
                removeEntity(copy.getId(), Entity.RemovalReason.DISCARDED);
            }
        }
        for (Entity copy : List.copyOf(entities.values())) {
            if (!copy.isRemoved()) {
                copy.tick();
            }
        }
        for (Entity serverEntity : serverLevel.getAllEntities()) {
            Entity copy = entities.get(serverEntity.getId());
            if (copy != null && !copy.isRemoved()) {
                copyPose(serverEntity, copy);
            }
        }
    }

    private static void copyPose(Entity from, Entity to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.xo = from.xo;
        to.yo = from.yo;
        to.zo = from.zo;
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.yRotO = from.yRotO;
        to.xRotO = from.xRotO;
        to.setDeltaMovement(from.getDeltaMovement());
        to.setOnGround(from.onGround());
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.yBodyRot = a.yBodyRot;
            b.yBodyRotO = a.yBodyRotO;
            b.yHeadRot = a.yHeadRot;
            b.yHeadRotO = a.yHeadRotO;
            b.hurtTime = a.hurtTime;
            b.deathTime = a.deathTime;
            for (Holder<MobEffect> effect : List.copyOf(b.getActiveEffectsMap().keySet())) {
                if (!a.hasEffect(effect)) {
                    b.removeEffect(effect);
                }
            }
            for (MobEffectInstance effect : a.getActiveEffects()) {
                b.forceAddEffect(new MobEffectInstance(effect), null);
            }
        }
    }
}
