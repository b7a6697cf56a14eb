/*
 * Holds the web-debug switch state and reads and writes string settings in the "webview_sp"
 * preference store for the debug bridge. getSwitchList builds a JSON array of {name, value} pairs
 * from five stored keys plus the in-memory enableChromeDebug flag; the switchList query returns
 * this array. The send helpers wrap their input in a one-element JSON array and forward it only
 * while the bridge reports connected. Calls made before the W override marks the bridge connected
 * are dropped.
 */
package app.quanoren;

import android.webkit.WebView;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DebugSwitches {
    /**
     * Mirrors the last value passed to setChromeDebug. It starts false and is never read back from
     * WebView or preferences.
     */
    public static boolean chromeDebugEnabled = false;

    public static String getSwitchList() {
        JSONArray value = new JSONArray();
        // The first key includes a leading space exactly as written. putPref stores under whatever
        // name the server sends, so an edit appears here only if it uses the same spelling.
        value.put(
                JsonParamUtils.build(
                        Arrays.asList("name", "value"), Arrays.asList(" APP_WHITE_LIST", SharedPreferencesFactory.get(QyContext.getAppContext(), " APP_WHITE_LIST", "", "webview_sp"))
                )
        );
        value.put(
                JsonParamUtils.build(
                        Arrays.asList("name", "value"), Arrays.asList("_NC_WEB_CONVERT_NATIVE_VIDEO", SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_WEB_CONVERT_NATIVE_VIDEO", "", "webview_sp"))
                )
        );
        value.put(
                JsonParamUtils.build(
                        Arrays.asList("name", "value"), Arrays.asList("_NC_WEB_WAKE_WHILE_LIST", SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_WEB_WAKE_WHILE_LIST", "", "webview_sp"))
                )
        );
        value.put(
                JsonParamUtils.build(
                        Arrays.asList("name", "value"), Arrays.asList("_NC_NATIVE_API_WHITE_LIST", SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_NATIVE_API_WHITE_LIST", "", "webview_sp"))
                )
        );
        value.put(
                JsonParamUtils.build(
                        Arrays.asList("name", "value"), Arrays.asList("_NC_WEB_LOAD_URL_LIST", SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_WEB_LOAD_URL_LIST", "", "webview_sp"))
                )
        );
        value.put(
                JsonParamUtils.build(
                        Arrays.asList("name", "value"), Arrays.asList("enableChromeDebug", DebugSwitches.isChromeDebug())
                )
        );
        return value.toString();
    }


    /**
     * Forwards through sendPageInfo, so the entry arrives with category webPageInfo; type stays a
     * JSON number.
     */
    public static void sendLogEntry(String key, int type, String value) {
        if(DebugBridge.getInstance().isConnected()) {
            JSONArray message = new JSONArray();
            message.put(
                    JsonParamUtils.build(
                            Arrays.asList("name", "type", "value"), Arrays.asList(key, type, value)
                    )
            );
            DebugBridge.getInstance().sendPageInfo(message.toString());
        }
    }
    /**
     * Sends a single value with no name as category url through sendUrl.
     */
    public static void sendLogValue(String value) {
        if(DebugBridge.getInstance().isConnected()) {
            JSONArray message = new JSONArray();
            message.put(
                    JsonParamUtils.build(
                            Arrays.asList("value"), Arrays.asList(value)
                    )
            );
            DebugBridge.getInstance().sendUrl(message.toString());
        }
    }
    public static void sendNameValue(String key, String value) {
        if(DebugBridge.getInstance().isConnected()) {
            JSONArray message = new JSONArray();
            message.put(
                    JsonParamUtils.build(
                            Arrays.asList("name", "value"), Arrays.asList(key, value)
                    )
            );
            DebugBridge.getInstance().sendPageInfo(message.toString());
        }
    }

    public static boolean setChromeDebug(boolean enable) {
        // The static WebView call applies to every WebView in the process; the value is then
        // recorded for isChromeDebug.
        WebView.setWebContentsDebuggingEnabled(enable);
        chromeDebugEnabled = enable;
        return enable;
    }

    public static boolean isChromeDebug() {
        return chromeDebugEnabled;
    }

    public static void putPref(String name, String value) {
        // Writes to the same webview_sp store that getSwitchList reads; the value stays a string,
        // for example "true".
        SharedPreferencesFactory.set(QyContext.getAppContext(), name, value, "webview_sp");
    }
}
