/*
 * Single no-argument callback, onReady, for a listener to implement.
 */
package app.pingback6;

public interface PingbackReadyListener {
    void onReady();
}
