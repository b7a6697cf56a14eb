/*
 * Receives text notifications through onNotify and a close signal through onClose.
 */
package app.lottery2;

public interface StatusCallback {

    void onNotify(String msg);

    void onClose();
}
