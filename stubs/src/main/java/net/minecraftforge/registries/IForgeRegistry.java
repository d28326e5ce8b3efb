// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> {
}
