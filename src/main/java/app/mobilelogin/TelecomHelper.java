package app.mobilelogin;

import android.content.Context;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;

import app2.UserActionHolder;

import sdk.ResultCallback;
import sdk.SdkHelper;

/**
 * 电信本机号登录帮助类
 */
public class TelecomHelper {
    public static boolean initialized;

    public static void deliverResponse(Callback<JSONObject> callback, String response) {
        LogUtil2.log("", response);
        if (callback != null) {
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
                json = null;
            }
            callback.onSuccess(json);
        }
    }

    public static String getAppId() {
        return UserActionHolder.getInstance().getAction().telecomAppId;
    }

    public static String getAppKey() {
        return UserActionHolder.getInstance().getAction().telecomAppKey;
    }

    /**
     * 获取运营商token
     */
    public static void fetchPhoneInfo(final Context context, final Callback<JSONObject> callback) {
        initSdk(context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestPhoneInfo(context, callback);
        } else {
            StringUtils2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relayFetch(context, callback);
                }
            });
        }
    }

    public static void requestPhoneInfo(Context context, final Callback<JSONObject> callback) {
        try {
            SdkHelper.getInstance().requestData(5000, new ResultCallback() {
                @Override
                public void onResult(String s) {
                    relayResponse(callback, s);
                }
            });
        } catch (Exception e) {
            LogUtil2.logFormat("", "getMobilePhone:%s", e.getMessage());
            deliverResponse(callback, "");
        }
    }

    public static void relayFetch(final Context context, final Callback callback) {
        requestPhoneInfo(context, callback);
    }

    public static void relayResponse(final Callback callback, final String s) {
        deliverResponse(callback, s);
    }

    public static void initSdk(Context context) {
        if (!initialized) {
            SdkHelper instance = SdkHelper.getInstance();
            instance.initialize(context, getAppId(), getAppKey());
            instance.setDebugEnabled(LogUtil2.isDebug());
            initialized = true;
        }
    }
}
