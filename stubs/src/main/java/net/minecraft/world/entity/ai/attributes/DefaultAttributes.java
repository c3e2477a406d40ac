// Stand-in for the host (Minecraft/Forge): the attribute suppliers of every living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Unlike Minecraft, the shared zombie supplier has no spawn-reinforcements chance, because
        // this stub defines no such attribute.
        AttributeSupplier zombie = Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0).build();
        AttributeSupplier skeleton = Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build();
        put(EntityType.ZOMBIE, zombie);
        put(EntityType.HUSK, zombie);
        put(EntityType.DROWNED, zombie);
        put(EntityType.SKELETON, skeleton);
        put(EntityType.STRAY, skeleton);
        put(EntityType.CREEPER, skeleton);
        put(EntityType.SPIDER, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.3).build());
        put(EntityType.CAVE_SPIDER, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 12.0).add(Attributes.MOVEMENT_SPEED, 0.3).build());
        put(EntityType.WITCH, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 26.0).add(Attributes.MOVEMENT_SPEED, 0.25).build());
        put(EntityType.VILLAGER, Villager.createAttributes().build());
        put(EntityType.PLAYER, Player.createAttributes().build());
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for entity type " + type);
        return supplier;
    }

    private DefaultAttributes() {
    }
}
