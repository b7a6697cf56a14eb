package com.velreren.security.fingerprint;

import android.content.Context;
import android.os.Build;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.filter2.DfpUrlHelper;
import fingerprint.FingerprintLoader;
import fingerprint.result.DfpResult;
import fingerprint2.CloudConfigManager;
import fingerprint2.FingerPrintRequest;
import fingerprint2.IpRetryCallback;
import fingerprint4.FingerPrintSpHolder;
import fingerprintutil.FingerPrintLoader;

/**
 * The device fingerprint: read from where the SDK stored it (preferences, then its file); when none
 * is stored or it has expired, a new one is signed by the fingerprint server (fingerprint2) and stored.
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

    public void getCachedFingerPrintOrDoRequest(final Context context, final Callback<String> callback) {
        String fp = load(context, true);
        if (fp != null && !fp.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(fp);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onFailed("no context");
            }
            return;
        }
        CloudConfigManager.requestConfig();
        String url = DfpUrlHelper.buildSignUrl(DfpUrlHelper.serverUrl.getServerUrl());
        FingerPrintLoader.post(url, FingerPrintRequest.buildRequestParams(context, false, false),
                new IpRetryCallback(new FingerPrintRequest.RequestCallback<DfpResult>() {
                    @Override
                    public void onSuccess(DfpResult result) {
                        // Stored as loadFromPrefs reads it: fingerprint;expiry;ttl;fetch time
                        FingerPrintSpHolder.provider.set(context, "SP_KEY_NEW_FP", result.dfp + ";"
                                + result.expireAt + ";" + result.ttl + ";" + System.currentTimeMillis());
                        if (callback != null) {
                            callback.onSuccess(result.dfp);
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        if (callback != null) {
                            callback.onFailed(errorCode);
                        }
                    }
                }, false, context, false, 0));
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
