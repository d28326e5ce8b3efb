// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus by the mod loader (client only); mods register their key mappings here. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> registered = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping key) {
        registered.add(key);
    }

    /** Glue: the mappings registered so far. */
    public List<KeyMapping> mappings() {
        return Collections.unmodifiableList(registered);
    }
}
