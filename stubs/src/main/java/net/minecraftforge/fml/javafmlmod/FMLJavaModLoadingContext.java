// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    private FMLJavaModLoadingContext() {
    }

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The bus of the mod being loaded (lifecycle events: FMLCommonSetupEvent, RegisterKeyMappingsEvent). */
    public IEventBus getModEventBus() {
        IEventBus bus = ModLoadingContext.get().activeModBus();
        if (bus == null) throw new IllegalStateException("No mod is being loaded");
        return bus;
    }
}
