package bridge;

import org.json.JSONObject;

import webview.bridge.SafeJson;

/**
 * One call from a web page to a plugin method: the arguments the page sent, and the way back.
 * resolve hands the page a result (an empty object when there is none); reject hands it an error
 * message, with an error code when the plugin gives one.
 */
public class BubbleController {

    /** Receives the call's outcome, to pass it back to the page. */
    public interface ResultCallback {
        void onResolve(JSONObject result);

        void onReject(String message, String code);
    }

    private final SafeJson data;
    private final ResultCallback callback;

    public BubbleController(JSONObject data, ResultCallback callback) {
        this.data = toSafeJson(data);
        this.callback = callback;
    }

    public SafeJson getData() {
        return data;
    }

    private static SafeJson toSafeJson(JSONObject data) {
        if (data == null) {
            return new SafeJson();
        }
        return data instanceof SafeJson ? (SafeJson) data : SafeJson.fromJson(data);
    }

    public void resolve() {
        resolve(new JSONObject());
    }

    public void resolve(JSONObject result) {
        callback.onResolve(result == null ? new JSONObject() : result);
    }

    public void reject(String message) {
        reject(message, null);
    }

    /** Rejects with the error object's text as the message and its "code", if any. */
    public void reject(JSONObject error) {
        reject(error.toString(), error.has("code") ? error.optString("code") : null);
    }

    public void reject(String message, String code) {
        callback.onReject(message, code);
    }
}
