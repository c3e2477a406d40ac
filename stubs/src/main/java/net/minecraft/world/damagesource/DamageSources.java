// Stand-in for the host (Minecraft/Forge): the damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", false, null, null);

    public DamageSource generic() { return generic; }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", false, mob, mob); }

    public DamageSource mobProjectile(Entity projectile, LivingEntity thrower) { return new DamageSource("mob_projectile", false, projectile, thrower); }

    public DamageSource thrown(Entity projectile, Entity thrower) { return new DamageSource("thrown", false, projectile, thrower); }

    public DamageSource explosion(Entity source, Entity attacker) {
        return new DamageSource(attacker != null && source != null ? "explosion.player" : "explosion", false, source, attacker);
    }
}
