// Stand-in for net.minecraft.world.item.Items: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.item;

/** The items the stand-in world uses. */
public final class Items {
    /** AIR: the item of an empty stack. */
    public static final Item f_41852_ = new Item("air");
    /** BOW */
    public static final Item f_42411_ = new Item("bow");
    /** CROSSBOW */
    public static final Item f_42717_ = new Item("crossbow");

    private Items() {
    }
}
