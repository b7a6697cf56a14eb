package webview.bridge;

/**
 * Json filter.
 */
public interface JsonFilter {
    /**
     * If accept Json filter.
     *
     * @param json json instance.
     * @return true if accept, false otherwise.
     */
    default boolean onResult(SafeJson json, boolean result) {
        return onData(json, result);
    }

    /** The same call under the name some callbacks implement; each implements one of the two. */
    default boolean onData(SafeJson json, boolean result) {
        return onResult(json, result);
    }
}
