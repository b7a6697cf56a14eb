package com.iqiyi.webview.plugins;

import android.content.Intent;
import android.net.Uri;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import webutils.DianFengDialog;
import app.webview.IntentLauncher;

import bridge.BubbleController;
import webview.bridge.WebPlugin;

@WebViewPlugin(name = "AppStore")
public class AppStorePlugin extends WebPlugin {

    /**
     * 打开 App 应用商城
     * @param controller data 中有的 brand 为品牌， packageName 为包名
     */
    @PluginMethod
    public void openAppStore(BubbleController controller) {
        String brand = controller.getData().optString("brand");
        if ("oppo".equals(brand)) {
            String packageName = controller.getData().optString("packageName");
            if (!checkPackageName(controller, packageName)) {
                return;
            }
            IntentLauncher.launchIntent(getContext(), controller.getData().optString("uri"), packageName, controller.getData().optInt("type"));
        } else if ("vivo".equals(brand)) {
            DianFengDialog dialog = new DianFengDialog(getContext());
            // This route needs no packageName and resolves without waiting on the dialog.
            dialog.openStore(controller.getData());
        }  else {
            String packageName = controller.getData().optString("packageName");
            if (!checkPackageName(controller, packageName)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            getActivity().startActivity(intent);
        }
        controller.resolve();
    }

    /**
     * Rejects the controller itself on an empty name, so callers must return at once on false to
     * avoid settling the same controller twice.
     */
    public final boolean checkPackageName(BubbleController controller, String packageName) {
        if (StringCodec.isEmpty(packageName)) {
            controller.reject("packageName不能为空");
            return false;
        }
        return true;
    }
}
