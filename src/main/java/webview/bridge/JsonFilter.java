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
    boolean accept(SafeJson json, boolean result);
}
