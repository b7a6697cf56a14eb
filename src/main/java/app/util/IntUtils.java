package app.util;

/** Whole numbers read from text. */
public final class IntUtils {

    private IntUtils() {
    }

    /** The number in text, or fallback when it is empty or not a whole number. */
    public static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
