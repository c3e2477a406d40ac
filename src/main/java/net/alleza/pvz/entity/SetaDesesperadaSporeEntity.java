package net.alleza.pvz.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Espora que dispara la seta desesperada; se comporta como el guisante.
 */
public class SetaDesesperadaSporeEntity extends GuisanteEntity {

    /**
     * All behavior is inherited; the seta sets its speed, start point and damage.
     */
    public SetaDesesperadaSporeEntity(EntityType<? extends GuisanteEntity> entityType, Level level) {
        super(entityType, level);
    }
}
