/*
 * Single-method callback that is handed one Packet at a time.
 */
package nexus;

import packet.Packet;

public interface PacketConsumer {
    void onPacket(Packet packet);
}
