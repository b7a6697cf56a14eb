package network.ipv6;

/**
 * log ignores its arguments; enabled is never read here.
 */
public class DebugLog {
    public static boolean enabled = false;

    public static void log(String tag, String content) {
        // 不输出日志
    }

    /** A debug line under its other name. */
    public static void d(String tag, String content) {
        log(tag, content);
    }
}
