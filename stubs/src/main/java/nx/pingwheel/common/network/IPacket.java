// Stand-in for Ping Wheel's nx.pingwheel.common.network.IPacket: not the real Ping Wheel code; plain behaviour for the console host.
package nx.pingwheel.common.network;

/** A Ping Wheel network packet. */
public interface IPacket {
}
