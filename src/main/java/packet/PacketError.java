package packet;

/**
 * Why the IM connection failed: its type, and the message where there is one.
 */
public class PacketError {

    public enum Type {
        UNKNOWN_HOST,
        CONNECT_FAILED,
        IO_ERROR
    }

    public final Type type;
    public final String message;

    public PacketError(Type type) {
        this(type, null);
    }

    public PacketError(Type type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        return message == null ? type.name() : type.name() + ": " + message;
    }
}
