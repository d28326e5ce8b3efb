// Stand-in for a launcher's global property store (ModLauncher's blackboard): not the real Forge/ModLauncher code; plain behaviour for the console host.
package standin.mixin;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/** Mixin's global properties, kept in a map by key name. */
public class StandinGlobalPropertyService implements IGlobalPropertyService {
    private static final class Key implements IPropertyKey {
        final String name;
        Key(String name) { this.name = name; }
        @Override public boolean equals(Object o) { return o instanceof Key k && k.name.equals(name); }
        @Override public int hashCode() { return name.hashCode(); }
        @Override public String toString() { return name; }
    }

    private final Map<IPropertyKey, Object> values = new HashMap<>();

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }

    @Override public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        Object v = values.get(key);
        return v != null ? (T) v : defaultValue;
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object v = values.get(key);
        return v != null ? v.toString() : defaultValue;
    }
}
