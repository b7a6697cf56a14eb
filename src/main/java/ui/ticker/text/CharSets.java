package ui.ticker.text;

/**
 * Expose some availble character set for {@link TickerColumns#setCharacterLists(String...)}
 */
public class CharSets {
    /**
     * Lowercase then uppercase letters as one string, ready for setCharacterLists.
     */
    public static String letters() {
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }

    public static String digits() {
        return "0123456789";
    }
}
