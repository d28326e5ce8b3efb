// Stand-in for net.minecraft.world.item.ItemStack: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** One item held in a hand. The empty stack holds air. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item == null ? Items.f_41852_ : item;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == Items.f_41852_;
    }

    /** getItem */
    public Item m_41720_() {
        return item;
    }

    /** getHoverName: the item's name, e.g. "Crossbow". */
    public Component m_41786_() {
        String id = item.toString().replace('_', ' ');
        String name = id.isEmpty() ? id : Character.toUpperCase(id.charAt(0)) + id.substring(1);
        return Component.m_237113_(name);
    }

    @Override
    public String toString() {
        return (m_41619_() ? 0 : 1) + " " + item;
    }
}
