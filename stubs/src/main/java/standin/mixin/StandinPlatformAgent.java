// Stand-in for a launcher's Mixin platform agent (Forge's ModLauncher agent): not the real Forge code; plain behaviour for the console host.
package standin.mixin;

import java.util.Collection;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

/** Gives Mixin its side: the console host is a single-player client (client and server in one process). */
public class StandinPlatformAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override public void init() {}
    /**
     * Fixed to CLIENT; a real Forge launch reports SERVER on a dedicated server.
     */
    @Override public String getSideName() { return "CLIENT"; }
    @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
}
