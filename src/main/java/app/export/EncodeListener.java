package app.export;

/**
 * Told how an export or a draft load/save of the editor goes. Its callers and implementers name the
 * end four ways (the engine's onEnd, onResult, onFinish, onComplete): each default hands on to the
 * next, so a call reaches the one that an implementer writes.
 */
public interface EncodeListener {

    default void onStart() {
    }

    default void onProgress(int progress) {
    }

    default void onEnd(boolean success) {
        onResult(success);
    }

    default void onResult(boolean success) {
        onFinish(success);
    }

    default void onFinish(boolean success) {
        onComplete(success);
    }

    default void onComplete(boolean success) {
    }
}
