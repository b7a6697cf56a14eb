package pushtoken;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import push.channel.PrefsHelper;

/**
 * Reports the push id (token) that a channel gave to the push server, with the key it is kept under
 * and the channel's code; an id that was reported already is not sent again unless forced.
 */
public final class TokenReporter {

    private TokenReporter() {
    }

    public static void reportToken(Context context, String key, String token, boolean force, String channel) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        if (!force && token.equals(PrefsHelper.getString5(context, key, ""))) {
            return;
        }
        PrefsHelper.putString4(context, key, token);
        String url = Uri.parse(pushreport.TokenReporter.serverUrl("/push/token")).buildUpon()
                .appendQueryParameter("key", key)
                .appendQueryParameter("token", token)
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("deviceId", PrefsHelper.getString5(context, "key_device_id", ""))
                .build().toString();
        pushreport.TokenReporter.getInstance().http.requestSafely(context, url, pushreport.TokenReporter.IGNORE_ANSWER);
    }
}
