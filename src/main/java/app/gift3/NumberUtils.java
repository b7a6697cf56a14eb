package app.gift3;

import app.log10.TextFormat;

/**
 * Number text of the live page: counts shown in 万/百万/千万/亿 steps (TextFormat's Chinese
 * digits) and lenient int parsing (0 for empty or bad text).
 */
public class NumberUtils {

    public static String formatCount(String value, int digits) {
        return TextFormat.formatChineseDigits(value, digits);
    }

    public static int parseInt(String value) {
        return TextFormat.parseInt(value);
    }

    public static int toInt(String value) {
        return TextFormat.parseInt(value);
    }
}
