/*
 * Holder for two strings fixed at construction; either may be null.
 */
package work.db;

public class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
