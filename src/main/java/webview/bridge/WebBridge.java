package webview.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import bridge.BubbleController;

/**
 * Web bridge.
 */
public interface WebBridge {
    /**
     * Call plugin method
     *
     * @param pluginName plugin name.
     * @param name       action name.
     */
    void callPluginMethod(String pluginName, String name, BubbleController callback);

    /**
     * Invoke js function.
     *
     * @param script js script.
     */
    void eval(String script);

    /**
     * Return current url.
     *
     * @return current url.
     */
    String getUrl();

    /**
     * Get plugin config.
     *
     * @return plugin config.
     */
    PluginConfig getConfig();

    /**
     * Get context.
     *
     * @return context.
     */
    Context getContext();

    /**
     * Get activity.
     *
     * @return activity.
     */
    FragmentActivity getActivity();

    /**
     * Start ui..
     */
    void onStart();

    /**
     * Resume ui..
     */
    void onResume();

    /**
     * Pause UI.
     */
    void onPause();

    /**
     * Stop UI.
     */
    void onStop();

    /**
     * Restart ui.
     */
    void onRestart();

    /**
     * Destroy ui.
     */
    void onDestroy();

    /**
     * Detached from window.
     */
    void onDetachedFromWindow();

    /**
     * Configuration changed.
     *
     * @param newConfig new configuration.
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Permission result callback.
     *
     * @param requestCode  request code.
     * @param permissions  request permission.
     * @param grantResults results.
     * @return true intercepted, false otherwise.
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Receive new intent.
     *
     * @param intent intent.
     */
    void onNewIntent(Intent intent);

    /**
     * Activity result callback.
     *
     * @param requestCode request code.
     * @param resultCode  result code.
     * @param data        result data.
     * @return true if intercepted, otherwise false.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Get inner webview.
     *
     * @return webview instance.
     */
    WebView getWebView();

}
