// Stand-in for the host (Minecraft/Forge): the server is starting (fired on the Forge bus).
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event {
}
