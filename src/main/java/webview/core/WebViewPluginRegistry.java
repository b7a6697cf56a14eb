/*
 * Supplies the fixed set of twelve WebPlugin classes as a list. Its only method builds that list
 * from class literals, so no plugin is instantiated here.
 */
package webview.core;

import com.iqiyi.webview.plugins.AppPlugin;
import com.iqiyi.webview.plugins.AppStorePlugin;
import com.iqiyi.webview.plugins.DevicePlugin;
import com.iqiyi.webview.plugins.FeedbackPlugin;
import com.iqiyi.webview.plugins.GeoLocationPlugin;
import com.iqiyi.webview.plugins.MediaPlugin;
import com.iqiyi.webview.plugins.NetworkPlugin;
import com.iqiyi.webview.plugins.PassportPlugin;
import com.iqiyi.webview.plugins.PayPlugin;
import com.iqiyi.webview.plugins.PermissionPlugin;
import com.iqiyi.webview.plugins.RouterPlugin;
import com.iqiyi.webview.plugins.SettingsPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import webview.bridge.WebPlugin;

public class WebViewPluginRegistry {

    /**
     * Returns the list of plugin classes.
     */
    public static List<Class<? extends WebPlugin>> getPluginClasses() {
        // A new ArrayList is built on each call, so a caller may add or remove classes without
        // affecting later calls. The order written below is the order of the list.
        List<Class<? extends WebPlugin>> ret = new ArrayList<>();
        Collections.addAll(ret,
                DevicePlugin.class,
                PassportPlugin.class,
                RouterPlugin.class,
                SettingsPlugin.class,
                AppPlugin.class,

                GeoLocationPlugin.class,
                PermissionPlugin.class,
                PayPlugin.class,
                MediaPlugin.class,
                AppStorePlugin.class,
                FeedbackPlugin.class,
                NetworkPlugin.class
        );
        return ret;
    }
}
