package app.player;

/**
 * Result of a passport query of the fingerprint pay flow: 1 when it succeeded, 0 when it failed.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
