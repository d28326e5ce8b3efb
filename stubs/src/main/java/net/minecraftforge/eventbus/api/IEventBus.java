// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Lacks Forge's unregister and addListener overloads.
 */
public interface IEventBus {
    /**
     * An object registers its non-static @SubscribeEvent methods; a Class registers its static ones.
     * A method of the wrong kind is rejected with IllegalArgumentException.
     */
    void register(Object target);

    /**
     * Listener with the event type taken from the consumer: it receives the events its parameter
     * type accepts (method references like this::commonSetup work).
     */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Posts to every matching listener; returns true when the event ended up cancelled. */
    boolean post(Event event);
}
