/*
 * Declares a single no-argument, no-result callback method for implementers to supply.
 */
package app.account2;

public interface  FinishCallback {
    void onFinish();
}
