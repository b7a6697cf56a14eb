package util;

/** Number parsing of server strings with a fallback, and the error code of a failed request. */
public final class IntUtils {

    /** The int that s holds (trimmed), or fallback when s is null, empty or not a number. */
    public static int parseOr(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The colour that s names ("#rrggbb" or "#aarrggbb"), or fallback when s is empty or no colour. */
    public static int parseColor(String s, int fallback) {
        if (s == null || s.trim().isEmpty()) {
            return fallback;
        }
        try {
            return android.graphics.Color.parseColor(s.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** The colour that s names, or black when s is empty or no colour. */
    public static int parseColor(String s) {
        return parseColor(s, android.graphics.Color.BLACK);
    }

    public static int parseOrDefault(String s, int fallback) {
        return parseOr(s, fallback);
    }

    public static int parseIntOr(String s, int fallback) {
        return parseOr(s, fallback);
    }

    /** The long that s holds (trimmed), or fallback when s is null, empty or not a number. */
    public static long parseLong(String s, long fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The error code a failed request reports: the exception's class name, or "" for none. */
    public static String toErrorCode(Throwable error) {
        return error == null ? "" : error.getClass().getSimpleName();
    }

    public static String getErrorCode(Throwable error) {
        return toErrorCode(error);
    }

    public static String describe(Throwable error) {
        return toErrorCode(error);
    }

    private IntUtils() {
    }
}
