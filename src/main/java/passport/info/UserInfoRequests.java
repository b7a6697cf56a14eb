package passport.info;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.DataCallback;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app2.PassportSession;
import app2.VipUtil;
import passport.http.CommonParams;

/**
 * The signed-in user's requests that the passport module's actions make (PassportModuleImpl:
 * submitFeedback, fetchFlag, fetchVipInfo, fetchSettings, fetchNameAsync). Each is sent with the
 * user's authcookie; the server answers {code, msg, data}, "A00000" meaning done. A callback gets
 * onSuccess with the answer's data, onFailed(code, msg) for any other code, and onData(null) when
 * no answer came (the network failed).
 */
public class UserInfoRequests {

    private static final String BASE = "https://passport.example/apis/user/";

    /** What a request makes of the answer's data. */
    /** Reads what a call hands on from its answer (the youth requests of passportapi.YouthApi read it too). */
    public interface DataReader<T> {
        T read(JSONObject answer);
    }

    /** The user's feedback: its content and the contact to answer to. */
    public static void submitFeedback(String content, String contact, DataCallback<String> callback) {
        Map<String, String> params = params();
        params.put("content", content == null ? "" : content);
        params.put("contact", contact == null ? "" : contact);
        send(BASE + "feedback.action", params, callback, answer -> answer.optString("data"));
    }

    /** The user's flag as the server keeps it (data: true or false). */
    public static void requestFlag(DataCallback<Boolean> callback) {
        send(BASE + "flag.action", params(), callback, answer -> answer.optBoolean("data"));
    }

    /** The user's vip info (data: the vip object). */
    public static void requestVipInfo(DataCallback<JSONObject> callback) {
        send(BASE + "vip_info.action", params(), callback, UserInfoRequests::dataObject);
    }

    /** The user's data under the given key (data: an object of the key's values). */
    public static void queryUserData(String key, DataCallback<JSONObject> callback) {
        Map<String, String> params = params();
        params.put("fields", key == null ? "" : key);
        send(BASE + "info.action", params, callback, UserInfoRequests::dataObject);
    }

    /** Checks the name the user asks for (data: the server's note on it). */
    public static void requestByName(String name, DataCallback<String> callback) {
        Map<String, String> params = params();
        params.put("nickname", name == null ? "" : name);
        send(BASE + "check_nickname.action", params, callback, answer -> answer.optString("data"));
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", VipUtil.getAuthcookie());
        return params;
    }

    private static JSONObject dataObject(JSONObject answer) {
        JSONObject data = answer.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public static <T> void send(String url, Map<String, String> params, final DataCallback<T> callback,
            final DataReader<T> reader) {
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .setUrl(CommonParams.appendParamsForGet(url))
                .setParams(params)
                .setPost()
                .setCallback(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject answer) {
                        if (callback == null) {
                            return;
                        }
                        if (answer == null) {
                            callback.onData(null);
                        } else if ("A00000".equals(answer.optString("code"))) {
                            callback.onSuccess(reader.read(answer));
                        } else {
                            callback.onFailed(answer.optString("code"), answer.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (callback != null) {
                            callback.onData(null);
                        }
                    }
                });
        PassportSession.getHttpManager().sendRequest(request);
    }
}
