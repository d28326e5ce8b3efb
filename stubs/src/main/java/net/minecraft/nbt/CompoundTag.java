// Stand-in for net.minecraft.nbt.CompoundTag: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map from keys to plain values. A getter of an absent key, or of a key holding another kind of
 * value, returns "" / 0 / false, as the real tag does.
 */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        if (value == null) {
            throw new NullPointerException("Null string not allowed");
        }
        values.put(key, value);
    }

    /** getString */
    public String m_128461_(String key) {
        Object v = values.get(key);
        return v instanceof String s ? s : "";
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    /** getLong */
    public long m_128454_(String key) {
        Object v = values.get(key);
        return v instanceof Number n ? n.longValue() : 0L;
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    /** getDouble */
    public double m_128459_(String key) {
        Object v = values.get(key);
        return v instanceof Number n ? n.doubleValue() : 0.0D;
    }

    /** putBoolean: stored as a byte 1 or 0, as the real tag does. */
    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    @Override
    public String toString() {
        // Prints Java's map form, e.g. {a=1}; the real tag prints SNBT, e.g. {a:1}.
        return values.toString();
    }
}
