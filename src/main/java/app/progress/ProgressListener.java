package app.progress;

/**
 * Two argument-free callbacks, one on start and one on stop. Implementers name them either
 * onStart2/onStop2 or onProgressStart/onProgressStop; the first pair hands on to the second.
 * onClose (a tap on a failed image) counts as a stop.
 */
public interface ProgressListener {
    default void onStart2() {
        onProgressStart();
    }

    default void onStop2() {
        onProgressStop();
    }

    default void onProgressStart() {
    }

    default void onProgressStop() {
    }

    default void onClose() {
        onStop2();
    }
}
