// Stand-in for the host (Minecraft/Forge): tick events on the Forge bus; the client posts ClientTickEvent.Post after each of its ticks.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class TickEvent extends Event {

    public abstract static class ClientTickEvent extends TickEvent {

        public static class Post extends ClientTickEvent {
        }
    }
}
