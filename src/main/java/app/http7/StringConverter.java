/*
 * Maps a raw data string to a converted string, one call per input.
 */
package app.http7;

public interface StringConverter {
    String convert(String rawData);
}
