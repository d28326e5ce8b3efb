// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Single player: the console host is a client with an integrated server. */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
