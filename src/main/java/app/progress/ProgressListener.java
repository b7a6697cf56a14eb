package app.progress;

/**
 * Two argument-free callbacks, one on start and one on stop.
 */
public interface ProgressListener {
    void onStart2();

    void onStop2();
}
