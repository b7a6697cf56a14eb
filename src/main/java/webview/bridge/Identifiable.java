package webview.bridge;

/**
 * Identifiable object.
 *
 */
public interface Identifiable {
    /**
     * Get id.
     *
     * @return id.
     */
    String getId();
}
