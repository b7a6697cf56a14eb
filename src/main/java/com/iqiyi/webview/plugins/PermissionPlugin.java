/*
 * Answers a web page's permission query as the Permission plugin. The only supported type is
 * GeoLocation, which is checked through LocationHelper with the app context.
 */
package com.iqiyi.webview.plugins;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import org.velreren.android.gps.LocationHelper;
import org.velreren.context.QyContext;

@WebViewPlugin(name = "Permission")
public class PermissionPlugin extends WebPlugin {

    @PluginMethod
    public void hasPermission(BubbleController call) {
        // A Boolean left null marks an unsupported type, so any permission other than GeoLocation
        // is rejected instead of being answered with false.
        Boolean hasPermission = null;
        String permissionType = call.getData().getString("permission");
        if ("GeoLocation".equals(permissionType)) {
            hasPermission = LocationHelper.hasLocationPermission(QyContext.getAppContext());
        }
        if (hasPermission == null) {
            call.reject("权限类型不支持");
        } else {
            SafeJson json = new SafeJson();
            json.put("hasPermission", hasPermission);
            call.resolve(json);
        }
    }
}
