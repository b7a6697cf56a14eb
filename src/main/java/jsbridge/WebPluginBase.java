package jsbridge;

/**
 * The base of the web container's feature plug-ins (app.webcontainer.WebBridgeHandler), and the
 * bundle of them that a container hands to its page's JS bridge (JsBridgeHandler).
 */
public class WebPluginBase {

    /** A fresh, empty bundle, for a container that brings none of its own. */
    public static WebPluginBase create() {
        return new WebPluginBase();
    }
}
