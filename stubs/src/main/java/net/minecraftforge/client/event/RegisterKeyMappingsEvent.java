// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus by the mod loader (client only); mods register their key mappings here. */
public class RegisterKeyMappingsEvent extends Event {
    public RegisterKeyMappingsEvent() {
    }

    /** Nothing to do here: a KeyMapping is found by its name (KeyMapping.byName) from its creation on. */
    public void register(KeyMapping key) {
    }
}
