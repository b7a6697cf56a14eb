package engine;

import tv.NLEErrorHandler;

/** The edit engine's error listener (tv.NLEErrorHandler); OnError reaches onError. */
public interface NleErrorCallback extends NLEErrorHandler {

    void onError(int code, String description);

    @Override
    default void OnError(int code, String description) {
        onError(code, description);
    }
}
