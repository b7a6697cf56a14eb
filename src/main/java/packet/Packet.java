package packet;

import com.iqiyi.hcim.connector.Mana;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One packet that the IM connection writes: as a Mana where the packet has one, else as the XML
 * text of toXML. Each packet gets an id of its own when it is made.
 */
public abstract class Packet {

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final String packetID = "pkt" + NEXT_ID.incrementAndGet();

    public abstract String toXML();

    public Mana toMana() {
        return null;
    }

    public String getPacketID() {
        return packetID;
    }
}
