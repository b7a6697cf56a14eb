package app.webplugin;

import android.app.Activity;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The native side of the legacy JS bridge's actions: each action name holds the callbacks that
 * pages' calls of it reach (jsbridge.JsBridgeHandler hands them on through dispatch).
 */
public class PluginRegistry {

    public interface Callback {
        void onReceive(Activity hostActivity, QYWebviewCorePanel panel, JSONObject data, BasePlugin plugin);
    }

    private static final PluginRegistry INSTANCE = new PluginRegistry();

    private final Map<String, List<Callback>> callbacks = new ConcurrentHashMap<>();

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String action, Callback callback) {
        if (action == null || callback == null) {
            return;
        }
        List<Callback> list = callbacks.get(action);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(action, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public void unregister(String action, Callback callback) {
        List<Callback> list = action == null ? null : callbacks.get(action);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** Hands a page's call of action to its callbacks; false when none is registered. */
    public boolean dispatch(String action, Activity hostActivity, QYWebviewCorePanel panel, JSONObject data, BasePlugin plugin) {
        List<Callback> list = action == null ? null : callbacks.get(action);
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Callback callback : list) {
            callback.onReceive(hostActivity, panel, data, plugin);
        }
        return true;
    }
}
