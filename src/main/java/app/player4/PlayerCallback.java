/*
 * Callback with a single hook, onFinished, for the end of playback.
 */
package app.player4;

public interface PlayerCallback {

    void onFinished();
}
