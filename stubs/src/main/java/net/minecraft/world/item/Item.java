// Stand-in for net.minecraft.world.item.Item: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.item;

/** An item kind, known by its id ("bow", "crossbow", ...). */
public class Item {
    private final String id;

    /** Glue: an item with the given id. */
    public Item(String id) {
        this.id = id;
    }

    /** The id, e.g. "crossbow" (the real Item prints its registry path too). */
    @Override
    public String toString() {
        return id;
    }
}
