package jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.json.JSONException;

import app.log3.Logger2;
import app.webplugin.BasePlugin;
import app.webplugin.PluginRegistry;
import bridge.BubbleController;
import webview.bridge.SafeJson;

/**
 * The legacy JS bridge of a QYWebviewCore, which the page reaches as "__$$$_native_call_": it
 * calls invoke(json) with {"func", "callback_handle", "arguments"}, and newer pages send the same
 * data through the bridge plug-in (handle). A function that app.webplugin.PluginRegistry holds goes
 * to its callbacks, which answer through the call; any other is refused, with its name.
 */
public class JsBridgeHandler {

    public final Context context;
    public final QYWebviewCore webView;
    public WebPluginBase bridgeBundle;

    public JsBridgeHandler(Context context, QYWebviewCore webView) {
        this.context = context;
        this.webView = webView;
    }

    public void setBridgeBundle(WebPluginBase bridgeBundle) {
        this.bridgeBundle = bridgeBundle;
    }

    @JavascriptInterface
    public void invoke(String json) {
        try {
            handle(new SafeJson(json), null);
        } catch (JSONException e) {
            Logger2.error("JsBridgeHandler", "invoke: not a JSON call: ", json);
        }
    }

    public void handle(SafeJson data, BubbleController call) {
        String func = data == null ? "" : data.optString("func", "");
        QYWebviewCorePanel panel = webView.webContainerPanel;
        if (panel != null && PluginRegistry.getInstance().dispatch(func, panel.mHostActivity, panel,
                data.getJsonObject("arguments"), new BasePlugin(call))) {
            return;
        }
        Logger2.debug("JsBridgeHandler", "no handler for legacy func: ", func);
        if (call != null) {
            call.reject("no handler for " + func);
        }
    }
}
