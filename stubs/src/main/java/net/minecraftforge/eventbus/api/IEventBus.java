// Stand-in for the host (Minecraft/Forge): an event bus (listeners by event type, handler objects, post).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** Adds a listener for the event type named by the consumer's type argument. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Registers the instance @SubscribeEvent methods of an object, or the static ones of a Class. */
    void register(Object target);

    /** Delivers the event to listeners of its class and supertypes; returns whether it was cancelled. */
    boolean post(Event event);
}
