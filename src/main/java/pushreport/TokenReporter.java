package pushreport;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;

import app.net2.AppConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import push.channel.HttpRequestManager;
import push.channel.PrefsHelper;

/**
 * Tells the push server what became of a push message (PushActivity reports the opened ones) and,
 * through pushtoken.TokenReporter, which push id each channel gave. The server lies on the host that
 * the setting app.net2.AppConfig.SERVER_SETTING names.
 */
public class TokenReporter {

    private static final TokenReporter INSTANCE = new TokenReporter();

    public final HttpRequestManager http = new HttpRequestManager();

    public static TokenReporter getInstance() {
        return INSTANCE;
    }

    public static String serverUrl(String path) {
        return System.getProperty(AppConfig.SERVER_SETTING, AppConfig.DEFAULT_SERVER) + path;
    }

    /** The message's key: the id of its inner message; "" when the text holds none. */
    public static String getTransKey(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        try {
            JSONObject inner = new JSONObject(message).optJSONObject("message");
            return inner == null ? "" : inner.optString("id", "");
        } catch (Exception e) {
            return "";
        }
    }

    public void report(Context context, ReportEntity entity) {
        String url = Uri.parse(serverUrl("/push/report")).buildUpon()
                .appendQueryParameter("msgId", entity.transKey)
                .appendQueryParameter("type", entity.type)
                .appendQueryParameter("deviceId", PrefsHelper.getString5(context, "key_device_id", ""))
                .build().toString();
        http.requestSafely(context, url, IGNORE_ANSWER);
    }

    /** The server's answer is not read: a report that fails is not sent again. */
    public static final Callback IGNORE_ANSWER = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };
}
