package push.util;

/** The key under which push.filter remembers a message it has seen: its id and route. */
public final class MessageKeyBuilder {

    private MessageKeyBuilder() {
    }

    public static String build(long msgId, String route) {
        return msgId + "_" + (route == null ? "" : route);
    }
}
