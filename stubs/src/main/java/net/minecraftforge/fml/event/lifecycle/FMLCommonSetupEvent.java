// Stand-in for the host (Minecraft/Forge): common setup, fired on the MOD bus after registration.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
