/*
 * Declares a single callback, onRetry, that implementers run to retry.
 */
package shortvideo;

public interface RetryCallback {
    void onRetry();
}
