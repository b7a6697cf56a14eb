/*
 * Receives the outcome of a service bind: success, or failure with a reason.
 */
package app.download6;

public interface DownloadCallback {
    void onSuccess();
    void onFailure(String msg);
}
