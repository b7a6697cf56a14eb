package app.player;

/**
 * Whether fingerprint pay is available (enabled), with the request code the pay pages pass on.
 */
public interface StateListener {
    void onStateChanged(boolean enabled, int requestCode);
}
