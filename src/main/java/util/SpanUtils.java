package util;

/** Checks of a span's range against the text it is set on. */
public final class SpanUtils {

    /** Whether [start, end) lies inside a text of this length. */
    public static boolean isValidRange(int length, int start, int end) {
        return start >= 0 && start <= end && end <= length;
    }

    private SpanUtils() {
    }
}
