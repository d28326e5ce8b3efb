// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.IEventBus;

/** Holds a mod's entries for one registry; the stand-in has no registry events, so nothing is registered. */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private IEventBus bus;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** Attaches this register to the mod bus; may be called only once. */
    public void register(IEventBus bus) {
        if (this.bus != null) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        this.bus = bus;
    }

    @Override
    public String toString() {
        return "DeferredRegister[" + modid + " -> " + registry + "]";
    }
}
