// Stand-in for Minecraft's net.minecraft.client.KeyMapping: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

/** A named key; the console presses it by name, the mod consumes the clicks. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();

    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
    }

    /** consumeClick: true once per press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Glue: the mapping's name, e.g. "key.teammanagement.onslaught". */
    public String getName() {
        return name;
    }

    /** Glue: one press of the key. */
    public void press() {
        clickCount++;
    }

    /** Glue: the latest mapping constructed with this name, or null. */
    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    @Override
    public String toString() {
        return name + " (key " + key + ", " + category + ")";
    }
}
