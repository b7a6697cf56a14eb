package app.util4;

/**
 * Emoji checks for the input boxes' delete key.
 */
public class EmojiUtils {

    /** True when the two chars are one emoji: a surrogate pair coding a single code point. */
    public static boolean isEmoji(String twoChars) {
        return twoChars != null && twoChars.length() == 2
                && Character.isSurrogatePair(twoChars.charAt(0), twoChars.charAt(1));
    }
}
