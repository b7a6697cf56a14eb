/*
 * Returns the device's GPS latitude and longitude together with two cached location strings and,
 * when either cached string is present, the cache's context version.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import org.velreren.android.gps.LocationHelper;
import org.velreren.context.QyContext;

import location.LocationCache;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

@WebViewPlugin(name = "GeoLocation")
public class GeoLocationPlugin extends WebPlugin {
    @PluginMethod
    public void getCachedLocation(final BubbleController controller) {
        SafeJson result = new SafeJson();
        Context context = QyContext.getAppContext();
        String mCachedNeptuneLct = LocationCache.getLocation(context);
        String mCachedBdLct = LocationCache.getBdLocation(context);
        String ctxVer = "";
        // The context version is sent only when at least one cached location exists; otherwise
        // qyctxver is an empty string, so the page can tell the version is absent.
        if (StringCodec.isNotEmpty(mCachedNeptuneLct) || StringCodec.isNotEmpty(mCachedBdLct)) {
            ctxVer = String.valueOf(LocationCache.getContextVersion());
        }

        result.put("latitude", LocationHelper.getLatitude(context));     // GPS  纬度
        result.put("longitude", LocationHelper.getLongtitude(context));  // GPS  经度
        // Cached strings are passed unchanged and may be empty when nothing has been stored.
        result.put("qylct", mCachedNeptuneLct);
        result.put("qybdlct", mCachedBdLct);
        result.put("qyctxver", ctxVer);
        controller.resolve(result);
    }
}
