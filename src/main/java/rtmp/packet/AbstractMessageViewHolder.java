package rtmp.packet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mf0.AppConfigManager;
import mf0.BottomView;

/**
 * A message whose body ends in any number of AMF0 values (numbers, booleans, strings, null,
 * undefined, objects and ECMA arrays), read until the header's body length is used up.
 */
public abstract class AbstractMessageViewHolder extends ChargeInterceptor {

    private static final int BOOLEAN = 0x01;
    private static final int OBJECT = 0x03;
    private static final int NULL = 0x05;
    private static final int UNDEFINED = 0x06;
    private static final int ECMA_ARRAY = 0x08;
    private static final int OBJECT_END = 0x09;

    /** The values after the message's own fields, in order; objects are maps of key to value. */
    public List<Object> data = new ArrayList<>();

    public AbstractMessageViewHolder(BasePlugin header) {
        super(header);
    }

    /** Reads the values in the rest of the body, of which bytesAlreadyRead bytes are consumed. */
    public void readData(InputStream in, int bytesAlreadyRead) throws IOException {
        byte[] rest = new byte[header.getPacketLength() - bytesAlreadyRead];
        DataInputStream body = new DataInputStream(in);
        body.readFully(rest);
        ByteArrayInputStream values = new ByteArrayInputStream(rest);
        data.clear();
        while (values.available() > 0) {
            data.add(readValue(values));
        }
    }

    public void writeData(OutputStream out) throws IOException {
        for (Object value : data) {
            writeValue(out, value);
        }
    }

    private static Object readValue(ByteArrayInputStream in) throws IOException {
        in.mark(1);
        int marker = in.read();
        switch (marker) {
            case AppConfigManager.MARKER:
                in.reset();
                return AppConfigManager.readNumber(in);
            case BOOLEAN:
                return in.read() != 0;
            case BottomView.MARKER:
                in.reset();
                return BottomView.readString(in, false);
            case NULL:
            case UNDEFINED:
                return null;
            case ECMA_ARRAY:
                new DataInputStream(in).readInt();
                return readProperties(in);
            case OBJECT:
                return readProperties(in);
            default:
                throw new IOException("Unsupported AMF0 marker " + marker);
        }
    }

    private static Map<String, Object> readProperties(ByteArrayInputStream in) throws IOException {
        Map<String, Object> properties = new LinkedHashMap<>();
        while (true) {
            String key = BottomView.readString(in, true);
            if (key.isEmpty()) {
                if (in.read() != OBJECT_END) {
                    throw new IOException("AMF0 object without its end marker");
                }
                return properties;
            }
            properties.put(key, readValue(in));
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeValue(OutputStream out, Object value) throws IOException {
        if (value == null) {
            out.write(NULL);
        } else if (value instanceof Number) {
            AppConfigManager.writeNumber(out, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            out.write(BOOLEAN);
            out.write((Boolean) value ? 1 : 0);
        } else if (value instanceof String) {
            BottomView.writeString(out, (String) value, false);
        } else if (value instanceof Map) {
            out.write(OBJECT);
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                BottomView.writeString(out, e.getKey(), true);
                writeValue(out, e.getValue());
            }
            new DataOutputStream(out).writeShort(0);
            out.write(OBJECT_END);
        } else {
            throw new IOException("No AMF0 form for " + value.getClass().getName());
        }
    }
}
