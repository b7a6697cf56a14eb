/*
 * Single-method hook that, when given, replaces opening the verify page.
 */
package app.bind;

public interface ContinueCallback {
    void onContinue();
}
