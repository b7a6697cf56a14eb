/*
 * Keeps one process-wide bridge, reached through InstanceHolder, between an external debug server
 * and handlers keyed by command type. connect parses the URL and stops early if the URL is
 * malformed or the bridge is already marked connected. Otherwise it builds a vk0.aux subclass into
 * the shared socket field and calls L on it. Incoming text that parses as JSON is routed by its
 * "type" to a registered CommandHandler, and sendResult wraps the handler's string with the
 * request's frame. sendResult, sendToken and sendMessage all dereference socket, so they depend on
 * connect having stored one.
 */
package app.quanoren;

import net.jalvovia.message.com4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugBridge {
    public static final String TAG = "c50.aux";
    /**
     * Set true by the W override and false by the Q override, both through setConnected. connect
     * and isConnected read it.
     */
    public boolean connected = false;
    public vk0.aux socket;
    public QYWebviewCore webView;
    /**
     * Maps a command type to its handler. registerHandler replaces any entry with the same name,
     * and the U override looks handlers up by the parsed "type".
     */
    public HashMap<String, CommandHandler> handlers = new HashMap<>();
    /**
     * Start value for the outbound helpers at the bottom. Each call post-increments it and
     * sendMessage adds one, so the first such message goes out with frame 100001.
     */
    public int frameCounter = 100000;

    public interface CommandHandler {
        String handle(String msg);
    }

    public void registerHandler(String name, CommandHandler handler) {
        // Null handlers and null or empty names are ignored without any log.
        if(handler == null || TextUtils.isEmpty(name)) return;
        handlers.put(name, handler);
    }

    public static void connect(String url, final String token) {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            Log.e(TAG, "mal formed uri", e);
            return;
        }

        // A bridge already flagged as connected keeps its current socket, and the new URL and
        // token are dropped.
        if(InstanceHolder.getInstance().connected) {return;}

        // 创建调试客户端
        InstanceHolder.getInstance().socket = new vk0.aux(uri) {
            @Override
            public void U(String message) {
                Log.e(TAG, message);
                ServerMessage msg = new ServerMessage();
                // The check runs on the raw text before parsing, so a message mentioning ret_frame
                // anywhere, even inside a value, is dropped.
                if(message.contains("ret_frame")){ // 带 ret_frame 的消息直接忽略
                    return;
                }
                // getInt and getString throw when "frame" or "type" is missing, which leaves msg
                // with its defaults of frame 0 and type null.
                try {
                    JSONObject json = new JSONObject(message);
                    msg.frame=json.getInt("frame");
                    msg.desc=json.optString("desc");
                    msg.type=json.getString("type");

                }catch (JSONException e) {
                    Log.e(TAG, "server json format error", e);
                }
                // A null type never matches, because registerHandler never stores a null name, so
                // messages that fail to parse end here without a reply.
                if(!getHandlers(InstanceHolder.getInstance()).containsKey(msg.type)) {
                    return;
                }
                // The handler receives the whole raw message text, not just the parsed fields.
                String result = ((CommandHandler) getHandlers(InstanceHolder.getInstance()).get(msg.type)).handle(message);
                sendResultFor(InstanceHolder.getInstance(), result, msg.frame);
            }

            @Override
            public void W(com4 httpUrl) {
                Log.e(TAG, "debug tool connected!");
                // The instance is marked connected before the token goes out, so the DebugSwitches
                // helpers guarded by isConnected start forwarding from this point.
                setConnected(InstanceHolder.getInstance(), true);
                sendTokenFor(InstanceHolder.getInstance(), token);
            }

            @Override
            public void T(Exception ex) {
                Log.e(TAG, ex.getMessage());
            }

            @Override
            public void Q(int code, String reason, boolean remote) {
                Log.e(TAG, "debug tool closed!");
                // Clears the connection flag and the stored webView, then finishes the current
                // QYWebContainer activity if there is one.
                setConnected(InstanceHolder.getInstance(),false);
                setWebView(InstanceHolder.getInstance(),null);
                Activity activity = QYWebContainer.getInstance();
                if(activity != null) {
                    activity.finish();
                }
            }
        };

        // 发起连接
        InstanceHolder.getInstance().socket.L();
    }

    /**
     * Builds the reply to a server request: frame is the request frame plus one and ret_frame
     * echoes the request frame. For example, request frame 7 gives frame 8 and ret_frame 7. result
     * and success=true are nested under "action". If a JSONException occurs, nothing is passed to
     * socket.X.
     */
    public final void sendResult(String result, int frame) {
        JSONObject json = new JSONObject();
        try {
            json.put("frame", frame + 1);
            json.put("ret_frame", frame);
            JSONObject ret = new JSONObject();
            ret.put("result", result);
            ret.put("success", true);
            ret.put("action", "result");
            json.put("action", ret);
            json.put("transparent", 0);
            json.put("device", 1);
        } catch (JSONException e) {
            Log.e(TAG, "format error result", e);
            return;
        }
        String msg = json.toString();
        Log.e(TAG, "send: " + msg);
        socket.X(msg);
    }

    /**
     * Registration message with the fixed frame 0 and transparent 1. Unlike sendResult, a
     * JSONException here is only logged, and whatever was built so far is still passed to
     * socket.X.
     */
    public final void sendToken(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("frame", 0);
            json.put("transparent", 1);
            json.put("device", 1);
            JSONObject token_message = new JSONObject();
            token_message.put("type", "register");
            token_message.put("token", token);
            json.put("action", token_message);
        } catch (JSONException e) {
            Log.e(TAG, "error json parsing", e);
        }
        String msg = json.toString();
        Log.e(TAG, "send: " + msg);
        socket.X(msg);
    }

    /**
     * Unsolicited message shape: frame+1 with no ret_frame, and the category used as the nested
     * "action" value beside message and success=true. Callers pass either 0 or a frameCounter
     * value, so 0 becomes frame 1.
     */
    public void sendMessage(String category, String message, int frame) {

        JSONObject json = new JSONObject();
        try {
            json.put("frame", frame + 1);
            JSONObject ret = new JSONObject();
            ret.put("message", message);
            ret.put("success", true);
            ret.put("action", category);
            json.put("action", ret);
            json.put("transparent", 0);
            json.put("device", 1);
        } catch (JSONException e) {
            Log.e(TAG, "format error result", e);
            return;
        }
        String msg = json.toString();
        Log.e(TAG, "send: " + msg);
        socket.X(msg);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors called from the anonymous socket subclass in connect; the setters return
     * the value they stored.
     */
    public static boolean setConnected(DebugBridge debugBridge, boolean connected) {
        debugBridge.connected = connected;
        return connected;
    }

    public static void sendTokenFor(DebugBridge debugBridge, String token) {
        debugBridge.sendToken(token);
    }

    /**
     * Returned as a raw HashMap, so the caller in connect casts the looked-up value back to
     * CommandHandler.
     */
    public static HashMap getHandlers(DebugBridge debugBridge) {
        return debugBridge.handlers;
    }

    public static void sendResultFor(DebugBridge debugBridge, String handle, int frame) {
        debugBridge.sendResult(handle, frame);
    }

    public static QYWebviewCore setWebView(DebugBridge debugBridge, QYWebviewCore webView) {
        debugBridge.webView = webView;
        return webView;
    }

    public static DebugBridge getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean isConnected() {
        return connected;
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized; both getInstance methods return this
         * same object.
         */
        public static final DebugBridge INSTANCE = new DebugBridge();

        public static DebugBridge getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Filled from an incoming message; fields keep their defaults when parsing fails partway.
     */
    public static class ServerMessage {
        public String type;
        public String desc;
        public int frame;
    }

    /**
     * 以下方法为数据外传
     */

    public void logConsole(String msg) {
        // Post-increments the shared counter so that consecutive outbound messages carry
        // increasing frames.
        sendMessage("console", msg, frameCounter++);
    }

    public void sendNativeCallback(String msg) {
        sendMessage("nativeCallback", msg, frameCounter++);
    }

    public void sendUrl(String url) {
        sendMessage("url", url, frameCounter++);
    }

    public void sendPageInfo(String pageInfo) {
        sendMessage("webPageInfo", pageInfo, frameCounter++);
    }
}
