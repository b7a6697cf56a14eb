package rtmp.packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One RTMP message: its header and a body that each kind of message reads and writes.
 */
public abstract class ChargeInterceptor {

    public BasePlugin header;

    public ChargeInterceptor(BasePlugin header) {
        this.header = header;
    }

    public abstract void readBody(InputStream in) throws IOException;

    public abstract void writeBody(OutputStream out) throws IOException;
}
