// Stand-in for the host (Minecraft/Forge): client setup, fired on the MOD bus when the client starts.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
