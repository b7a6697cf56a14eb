package app.export;

/**
 * Told of the editor engine's state, progress and errors (EditController hands it the previewer's
 * state and the engine's errors). The state is named three ways by its implementers: each default
 * hands on to the next, so EditController's onStateChanged reaches the one an implementer writes.
 */
public interface ExportProgressCallback {

    default void onProgress(int progress) {
    }

    default void onError(int errorCode, String msg) {
    }

    /** The previewer's play position, as EditController reports it while it plays and when it ends. */
    default void onPositionChanged(int position) {
    }

    default void onStateChanged(int state) {
        onState(state);
    }

    default void onState(int state) {
        onPlayStateChanged(state);
    }

    default void onPlayStateChanged(int state) {
    }
}
