// Stand-in for Ping Wheel's nx.pingwheel.common.network.PingLocationS2CPacket: not the real Ping Wheel code; plain behaviour for the console host.
package nx.pingwheel.common.network;

import java.util.UUID;
import net.minecraft.world.phys.Vec3;

/** A ping sent to a client: channel, position, pinged entity, sequence, dimension hash, author. */
public record PingLocationS2CPacket(String channel, Vec3 pos, UUID entity, int sequence, int dimension, UUID author) implements IPacket {
}
