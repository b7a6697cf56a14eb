/*
 * Packet whose body is a single int, read and written with StreamUtils so that a written value
 * reads back unchanged.
 */
package rtmp.packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rf0.StreamUtils;

public class IntegerPacket extends ChargeInterceptor {

    public int value;

    public IntegerPacket(BasePlugin plugin) {
        super(plugin);
    }

    @Override
    public void readBody(InputStream in) throws IOException {
        value = StreamUtils.readInt(in);
    }

    @Override
    public void writeBody(OutputStream out) throws IOException {
        StreamUtils.writeInt(out, value);
    }

    public int getValue() {
        return value;
    }

}
