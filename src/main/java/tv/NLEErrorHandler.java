package tv;

/** The edit engine's error listener: the native engine's error code and its message. */
public interface NLEErrorHandler {

    void OnError(int error, String message);
}
