package apmutil;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import renlatro.RenlaTroSnapshot;

/**
 * Builds the body of one block report: what blocked (the main thread's stack and the process),
 * when, and the app and device it happened on, as the crash reporter's config names them.
 */
public final class BlockJsonBuilder {

    private BlockJsonBuilder() {
    }

    public static JSONObject buildBlockJson(Context context, String stackTrace, String cmdLine,
                                            RenlaTroSnapshot config, int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("time", System.currentTimeMillis());
            json.put("proc", cmdLine);
            json.put("stack", stackTrace);
            json.put("pkg", context != null ? context.getPackageName() : "");
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
            if (config != null) {
                json.put("appid", config.getAppId());
                json.put("ver", config.getVersionName());
                json.put("build", config.getBuildId());
                json.put("uid", config.getUserId());
                json.put("dev", config.getDeviceKey());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
