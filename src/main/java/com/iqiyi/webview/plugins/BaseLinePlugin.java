/*
 * Bridges baseline container calls for web pages: ending a preload, setting or reading traffic
 * data through the optional ad handler in ConfigManager, and updating two flags on the panel's web
 * view configuration. When a handler or the panel is missing, these calls do nothing but still
 * resolve.
 */
package com.iqiyi.webview.plugins;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import webconfig.ConfigManager;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import org.json.JSONException;
import org.json.JSONObject;

@WebViewPlugin(name = "Baseline")
public class BaseLinePlugin extends WebPlugin {
    public final QYWebviewCorePanel webViewPanel;

    public BaseLinePlugin(QYWebviewCorePanel webViewPanel) {
        this.webViewPanel = webViewPanel;
    }

    @PluginMethod
    public void finishPreLoad(BubbleController controller) {
        // The preload handler is optional; without one the call only resolves.
        if (ConfigManager.getInstance().getPreloadHandler() != null) {
            ConfigManager.getInstance().getPreloadHandler().finishPreLoad();
        }
        controller.resolve();
    }

    @PluginMethod
    public void syncTrafficData(BubbleController controller) {
        // Only "set" and "get" are handled; any other method value, including a missing one,
        // leaves the controller neither resolved nor rejected.
        String method = controller.getData().optString("method");
        if ("set".equals(method)) {
            JSONObject options = controller.getData().optJSONObject("options");
            if (options != null && ConfigManager.getInstance().getAdHandler() != null) {
                // Options go to the handler as JSON text, and nothing is returned to the page.
                ConfigManager.getInstance().getAdHandler().setTrafficData(options.toString());
            }
            controller.resolve();
        } else if ("get".equals(method)) {
            try {
                JSONObject options = controller.getData().optJSONObject("options");
                if (options != null && ConfigManager.getInstance().getAdHandler() != null) {
                    // The handler's string reply is parsed into SafeJson; a reply that is not
                    // valid JSON raises JSONException, and the call is rejected.
                    String data = ConfigManager.getInstance().getAdHandler().getTrafficData(options.toString());
                    SafeJson json = new SafeJson(data);
                    controller.resolve(json);
                } else {
                    // Without options or an ad handler, "get" resolves with no data.
                    controller.resolve();
                }
            } catch (JSONException e) {
                controller.reject("未知错误");
            }
        }
    }

    @PluginMethod
    public void updateWebViewConfig(BubbleController controller) {
        if (webViewPanel != null && webViewPanel.getWebViewConfiguration() != null) {
            // Each flag is true only when its value is exactly 1; absent keys read as 0, so every
            // call that reaches here resets both flags unless it sends them.
            webViewPanel.getWebViewConfiguration().isOnlyInvokeVideo = controller.getData().optInt("IsOnlyInvokeVideo") == 1;
            webViewPanel.getWebViewConfiguration().defaultCamera = controller.getData().optInt("defaultCamera") == 1;
        }
        controller.resolve();
    }
}
