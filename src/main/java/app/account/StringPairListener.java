/*
 * Callback that receives one result as a key string and a value string.
 */
package app.account;

public interface StringPairListener {
    void onResult(final String key, final String value);
}
