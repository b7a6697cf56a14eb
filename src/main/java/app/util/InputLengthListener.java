package app.util;

/**
 * Told the length of an input's text after each change (InputWatcherUtil); for a bank card
 * number, the count of its digits.
 */
public interface InputLengthListener {
    void onLengthChanged(int length);
}
