/*
 * Single-method callback handed one Packet, same shape as PacketConsumer.
 */
package nexus;

import packet.Packet;

public interface PacketSender {
    void onPacket(Packet packet);
}
