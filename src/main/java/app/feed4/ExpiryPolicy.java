/*
 * Declares one check, given a refresh flag, for whether loaded data has expired.
 */
package app.feed4;

public interface ExpiryPolicy<T> {
    boolean isExpired(boolean refresh);
}
