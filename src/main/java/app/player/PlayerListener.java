package app.player;

/**
 * Outcome of the fingerprint sign challenge that FingerprintPayUtils asks the passport module for:
 * onError carries the challenge, onPrepared a cancel, onStop any other failure.
 */
public interface PlayerListener {
    void onPrepared();

    void onStop();

    void onError(String result);
}
