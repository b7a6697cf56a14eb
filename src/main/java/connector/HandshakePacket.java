/*
 * Supplies a handshake packet whose bytes come from one static array shared by all instances; the
 * string form and the debug form are both derived from toByteArray.
 */
package connector;

import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.utils.HCTools;

/**
 * 固定的三字节数据包：MAGIC 后跟两个 0 字节
 */
public class HandshakePacket extends Mana {

    public static final byte[] header = new byte[]{MAGIC, 0, 0};

    @Override
    public String toStream() {
        String stream = "";
        try {
            // If decoding throws, the stack trace is printed and the empty string is returned.
            stream = new String(toByteArray(), CHARSET_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    @Override
    public byte[] toByteArray() {
        // Returns the shared static array, not a copy, so a write to the result changes header for
        // every later call.
        return header;
    }

    @Override
    public String toString() {
        return HCTools.toString(toByteArray());
    }
}
