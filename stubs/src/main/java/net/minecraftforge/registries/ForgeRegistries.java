// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<Item>() {
        @Override
        public String toString() {
            return "minecraft:item";
        }
    };

    private ForgeRegistries() {
    }
}
