// Stand-in for the host (Minecraft/Forge): what dealt some damage: its kind, the direct and the causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final String msgId;
    private final boolean bypassesArmor;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, boolean bypassesArmor, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.bypassesArmor = bypassesArmor;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public boolean bypassesArmor() { return bypassesArmor; }

    /** The entity credited with the damage (the shooter for a projectile). */
    public Entity getEntity() { return causingEntity; }

    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }

    public Vec3 getSourcePosition() { return directEntity != null ? directEntity.position() : null; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
