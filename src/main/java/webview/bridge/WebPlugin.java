package webview.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.annotation.WebViewPlugin;

/**
 * A plug-in of the web bridge: its @PluginMethod methods are what the page's JS calls by the
 * plug-in's name, and the bridge hands it the page's lifecycle, results and url loads.
 */
public class WebPlugin implements BridgeAware {

    private WebBridge bridge;

    @Override
    public void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }

    public WebBridge getBridge() {
        return bridge;
    }

    public Context getContext() {
        return bridge.getContext();
    }

    public FragmentActivity getActivity() {
        return bridge.getActivity();
    }

    /** The name the page calls the plug-in by: its @WebViewPlugin name, else its class name. */
    public String getPluginName() {
        WebViewPlugin annotation = getClass().getAnnotation(WebViewPlugin.class);
        return annotation != null ? annotation.name() : getClass().getSimpleName();
    }

    /** This plug-in's parameters in the bridge's plug-in config. */
    public JsonWrapper getConfig() {
        return bridge.getConfig().getParam(getPluginName());
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
    }

    /** Whether the plug-in takes over loading this url: null leaves it to the others. */
    public Boolean shouldOverrideLoad(Uri url) {
        return null;
    }

    public void handleOnResume() {
    }

    public void handleOnStop() {
    }

    public void handleOnDestroy() {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
