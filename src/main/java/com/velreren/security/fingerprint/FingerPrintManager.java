package com.velreren.security.fingerprint;

import android.content.Context;
import android.os.Build;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import fingerprint.FingerprintLoader;

/**
 * The device fingerprint: read from where the SDK stored it (preferences, then its file). Fetching a
 * new one needs the fingerprint server, which is not reachable here, so an empty store answers failed.
 */
public final class FingerPrintManager {
    private static final FingerPrintManager INSTANCE = new FingerPrintManager();

    public static FingerPrintManager getInstance() {
        return INSTANCE;
    }

    public void setIsDebug(boolean debug) {
        FpDebugLog.setDebug(debug);
    }

    private String load(Context context, boolean checkExpire) {
        if (context == null) {
            return null;
        }
        FingerprintLoader loader = new FingerprintLoader(context);
        try {
            String fp = loader.loadFromPrefs(checkExpire);
            return fp != null ? fp : loader.loadFromFile(checkExpire);
        } catch (Exception e) {
            FpDebugLog.log("fpa", "load fingerprint: ", e.getMessage());
            return null;
        }
    }

    /** The stored fingerprint, expired or not; "" when there is none. */
    public String getCachedFingerPrint(Context context) {
        String fp = load(context, false);
        return fp == null ? "" : fp;
    }

    public void getCachedFingerPrintOrDoRequest(Context context, Callback<String> callback) {
        String fp = load(context, true);
        if (callback == null) {
            return;
        }
        if (fp != null && !fp.isEmpty()) {
            callback.onSuccess(fp);
        } else {
            callback.onFailed("no valid fingerprint stored");
        }
    }

    /** The device's environment as the fingerprint request sends it. */
    public String getEnvInfo(Context context, boolean isForce) {
        JSONObject env = new JSONObject();
        try {
            env.put("brand", Build.BRAND);
            env.put("model", Build.MODEL);
            env.put("manufacturer", Build.MANUFACTURER);
            env.put("os_version", Build.VERSION.RELEASE);
            env.put("sdk_int", Build.VERSION.SDK_INT);
            env.put("fingerprint", Build.FINGERPRINT);
            if (context != null) {
                env.put("package", context.getPackageName());
            }
        } catch (JSONException e) {
            return "";
        }
        return env.toString();
    }

    /** The id of the third-party risk SDK's device; that SDK is not in this build, so "". */
    public String getSmDeviceId(Context context) {
        return "";
    }
}
