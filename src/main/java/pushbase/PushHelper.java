package pushbase;

import android.content.Context;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.util.Map;
import java.util.TreeMap;

import logging3.LogUtils2;
import pushtoken.TokenReporter;

/** The push channels' shared steps: the debug switch, the request signature and the push id report. */
public final class PushHelper {

    private PushHelper() {
    }

    public static void setDebug(boolean debug) {
        LogUtils2.debugEnabled = debug;
    }

    /** The parameters sorted by name as name=value joined with '&', the secret after them, as MD5 hex. */
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return EncoderUtils.encodeMD5(text.append(secret == null ? "" : secret).toString());
    }

    /** Stores and reports the push id (token) that a channel gave, under the channel's key. */
    public static void updatePushId(Context context, String key, String token, boolean force, String channel) {
        TokenReporter.reportToken(context, key, token, force, channel);
    }
}
