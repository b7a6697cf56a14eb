/*
 * Application subclass that, on process start, registers PluginEnterProxy under the plugin package
 * name from ContextUtils, initialises AppHelper and StorageRegistry, starts DownloadService and
 * then publishes itself through the static instance field.
 */
package android.apps.fw;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import download.appstore.gamedownload.DownloadService;

import plugin.PluginEnterProxy;

import app.log5.FwLogger;

import app.notify.AppHelper;

import app.storage.StorageRegistry;

import org.velreren.pluginlibrary.utils.ContextUtils;

public class FWApplication extends Application {

    public static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        FwLogger.logDebug("FWApplication onCreate");
        PluginEnterProxy conProxy = new PluginEnterProxy();
        conProxy.registerPluginEnterProxy(ContextUtils.getPluginPackageName(this));
        AppHelper.init(getApplicationContext());
        StorageRegistry.init(this);

        Intent service = new Intent(this, DownloadService.class);
        startService(service);
        // Assigned only after the steps above, so code they run synchronously cannot read this
        // application through instance yet.
        instance = this;
    }
}
