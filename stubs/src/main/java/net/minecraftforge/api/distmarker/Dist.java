// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
