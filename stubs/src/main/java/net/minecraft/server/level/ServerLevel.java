// Stand-in for the host (Minecraft/Forge): the server's level: ticks its entities, posts joins on the Forge bus, records entity events, knows its villages.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final Structure VILLAGE_PLAINS = new Structure(ResourceLocation.withDefaultNamespace("village_plains"), java.util.Set.of(StructureTags.VILLAGE));

    private final StructureManager structureManager = new StructureManager();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /** Every broadcast entity event, in order. */
    public final List<BroadcastEvent> entityEvents = new ArrayList<>();
    /** Called with each broadcast entity event (the client mirror hands it to the client copy). */
    public final List<BiConsumer<Entity, Byte>> entityEventListeners = new ArrayList<>();

    public ServerLevel(long seed) {
        super(false, seed);
    }

    public record BroadcastEvent(Entity entity, byte event) {
    }



    public StructureManager structureManager() { return structureManager; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** Marks the box as a plains village (for StructureTags.VILLAGE lookups). */
    public void addVillage(BoundingBox box) { structureManager.addStart(new StructureStart(VILLAGE_PLAINS, box)); }

    /** Posts EntityJoinLevelEvent on the Forge bus first; a cancelled join keeps the entity out. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || findByUuid(entity.getUUID()) != null) return false;
        EntityJoinLevelEvent event = new EntityJoinLevelEvent(entity, this);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        return super.addFreshEntity(entity);
    }

    /** Adds the entity and then each of its passengers. */
    public void addFreshEntityWithPassengers(Entity entity) {
        if (addFreshEntity(entity)) {
            for (Entity passenger : entity.getPassengers()) addFreshEntityWithPassengers(passenger);
        }
    }

    public Entity getEntity(UUID id) { return findByUuid(id); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** One game tick: time moves on, every entity present at the start ticks once (Entity.baseTick counts tickCount), removed ones are dropped and leave on the Forge bus. */
    public void tick() {
        advanceTime();
        for (Entity e : List.copyOf(entities.values())) {
            if (!e.isRemoved()) e.tick();
        }
        for (Entity e : List.copyOf(entities.values())) {
            if (!e.isRemoved()) continue;
            entities.remove(e.getId());
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
        }
    }

    /** Records a burst of count particles; returns the number of players it reached. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Spread, speed and distance are ignored here, and every player counts; the game sends the
        // burst only to players within 32 blocks and returns how many got it.
        particles.add(new ShownParticles(options, x, y, z, count));
        return players().size();
    }

    @Override
    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEvents.add(new BroadcastEvent(entity, event));
        for (BiConsumer<Entity, Byte> listener : List.copyOf(entityEventListeners)) listener.accept(entity, event);
    }
}
