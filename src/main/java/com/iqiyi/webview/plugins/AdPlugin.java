/*
 * Exposes ad-related calls to web pages through the bridge. Some calls read or write fields on the
 * web view configuration owned by the panel given at construction. Others forward click, splash
 * and notification events to process-wide singletons. Each method settles its controller once,
 * rejecting early when the payload, panel or configuration it needs is missing.
 */
package com.iqiyi.webview.plugins;

import android.text.TextUtils;

import weblog.Logger2;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import webconfig.ConfigManager;

import app.webview.ClickObserver;
import app.webview.ClickObserverHub;
import app.webview.WebClickBtnCallbackHelper;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import org.json.JSONObject;

@WebViewPlugin(name = "Ad")
public class AdPlugin extends WebPlugin {

    /**
     * May be null; the methods that use it check it before use.
     */
    public final QYWebviewCorePanel webViewPanel;

    public AdPlugin(QYWebviewCorePanel webViewPanel) {
        this.webViewPanel = webViewPanel;
    }

    @PluginMethod
    public void getAdExtrasInfo(BubbleController controller) {
        // A missing panel or configuration rejects with code "0" rather than resolving with empty
        // values.
        if (webViewPanel == null || webViewPanel.getWebViewConfiguration() == null) {
            controller.reject("容器未创建", "0");
            return;
        }

        String adExtrasInfo = webViewPanel.getWebViewConfiguration().soundTagText;
        // A null or empty soundTagText becomes an empty string, so the page always receives the
        // adExtrasInfo key.
        if (TextUtils.isEmpty(adExtrasInfo)) {
            adExtrasInfo = "";
        }

        SafeJson data = new SafeJson();
        data.putString("adExtrasInfo", adExtrasInfo);
        data.putString("h5FeedbackInfo", webViewPanel.getH5FeedbackInfo());

        controller.resolve(data);
    }

    @PluginMethod
    public void onAdnfcCommit(BubbleController controller) {
        // Notifies every registered click observer with the TYPE_NONE type, then resolves with no
        // data.
        ClickObserverHub.getInstance().notifyObservers(ClickObserver.TYPE_NONE);
        controller.resolve();
    }

    @PluginMethod
    public void onClickNotification(BubbleController controller) {
        WebClickBtnCallbackHelper.getInstance().dispatchClick();
        controller.resolve();
    }

    @PluginMethod
    public void performAdClick(BubbleController controller) {
        // The ad handler is optional; with none registered the call does nothing but still
        // resolves, so the page cannot tell whether the click was performed.
        if (ConfigManager.getInstance().getAdHandler() != null) {
            ConfigManager.getInstance().getAdHandler().performAdClick();
        }
        controller.resolve();
    }

    @PluginMethod
    public void removeSplashCountDown(BubbleController controller) {
        if (ConfigManager.getInstance().getAdHandler() != null) {
            ConfigManager.getInstance().getAdHandler().removeSplashCountDown();
        }
        controller.resolve();
    }

    @PluginMethod
    public void setTrackData(BubbleController controller) {
        JSONObject data = controller.getData();
        // A missing payload or panel rejects without an error code, unlike the
        // missing-configuration case below, which passes code "0".
        if (data == null || webViewPanel == null) {
            controller.reject("参数不合法");
            return;
        }

        // optString gives an empty string for absent keys, so a missing field overwrites any
        // earlier value with an empty string instead of keeping it.
        String tunnelData = data.optString("tunnelData");
        String appName = data.optString("appName");
        String appImageUrl = data.optString("appImageUrl");
        String appPackageName = data.optString("appPackageName");

        CommonWebViewConfiguration config = webViewPanel.getWebViewConfiguration();
        if (config == null) {
            controller.reject("容器未创建", "0");
            return;
        }
        // These fields live on the configuration object the panel hands out, so later readers of
        // that configuration see the values set here.
        config.tunnelData = tunnelData;
        config.appName = appName;
        config.appImageUrl = appImageUrl;
        config.appPackageName = appPackageName;

        Logger2.log("AdPlugin", "H5 SET_TRACK_DATA，tunnelData = " + tunnelData, ",appName = " + appName
            + ",appImageUrl= " + appImageUrl, "appPackageName= ", appPackageName);

        controller.resolve();
    }
}
