/*
 * Callback that receives one flag telling whether the operation was cancelled.
 */
package dialog2;

public interface ResultCallback {
    void onResult(boolean cancel);

}
