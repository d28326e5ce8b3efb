// Stand-in for Ping Wheel's nx.pingwheel.common.platform.IPlatformNetworkService: not the real Ping Wheel code; plain behaviour for the console host.
package nx.pingwheel.common.platform;

import java.util.Locale;
import net.minecraft.server.level.ServerPlayer;
import nx.pingwheel.common.network.IPacket;
import nx.pingwheel.common.network.PingLocationS2CPacket;

/** Ping Wheel's network service. Here a ping delivered to a player prints "[ping <player>] x y z". */
public interface IPlatformNetworkService {
    IPlatformNetworkService INSTANCE = new Console();

    void sendToClient(IPacket packet, ServerPlayer player);

    /** Delivers pings by printing them. */
    final class Console implements IPlatformNetworkService {
        @Override
        public void sendToClient(IPacket packet, ServerPlayer player) {
            if (packet instanceof PingLocationS2CPacket ping && ping.pos() != null) {
                System.out.println(String.format(Locale.ROOT, "[ping %s] %.1f %.1f %.1f",
                        player.m_7755_().getString(), ping.pos().f_82479_, ping.pos().f_82480_, ping.pos().f_82481_));
            }
        }
    }
}
