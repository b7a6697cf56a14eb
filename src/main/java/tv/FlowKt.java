package tv;

/** The progress of the edit engine reversing a video: start, then whether it did, with its two strings. */
public interface FlowKt {

    void OnStart();

    void OnEnd(boolean success, String arg1, String arg2);
}
