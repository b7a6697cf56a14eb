package webview.bridge;

/**
 * Aware bridge.
 */
public interface BridgeAware {

    /**
     * Set bridge instance.
     *
     * @param bridge bridge instance.
     */
    void setBridge(WebBridge bridge);
}
