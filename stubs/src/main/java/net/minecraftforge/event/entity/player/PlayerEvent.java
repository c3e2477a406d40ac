// Stand-in for the host (Minecraft/Forge): base of the events about one player.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    // getEntity() stays typed LivingEntity: the mod tests `getEntity() instanceof Player p`, which
    // Java 17 (this build's release) rejects when the expression is already typed Player.
    protected final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }
}
