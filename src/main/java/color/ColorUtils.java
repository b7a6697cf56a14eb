package color;

import android.graphics.Color;

/** Colours from the server's strings, and a colour with another alpha. */
public class ColorUtils {

    /** A colour such as "#FF00AE" or "#80FF00AE"; a missing or malformed one gives 0 (transparent). */
    public static int parseColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return 0;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** A colour such as "#FF00AE"; fallback for a missing or malformed one. */
    public static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The colour with its alpha set to the fraction (0 to 1) given. */
    public static int withAlpha(float alpha, int color) {
        return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
    }
}
