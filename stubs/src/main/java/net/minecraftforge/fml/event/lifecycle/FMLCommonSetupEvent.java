// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus by the mod loader after the mods are constructed. */
public class FMLCommonSetupEvent extends Event {
    public FMLCommonSetupEvent() {
    }

    /** Single-threaded host: the work runs right away; an exception fails mod loading. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
