package app.webplugin;

import org.json.JSONObject;

import bridge.BubbleController;

/** The page's call of a legacy bridge action, through which the action's native side answers it. */
public class BasePlugin {

    private final BubbleController call;

    public BasePlugin(BubbleController call) {
        this.call = call;
    }

    /** Hands result to the page; keepAlive says that more results may follow for the same call. */
    public void sendResult(JSONObject result, boolean keepAlive) {
        if (call != null) {
            call.resolve(result);
        }
    }
}
