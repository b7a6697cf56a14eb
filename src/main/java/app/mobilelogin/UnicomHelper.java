package app.mobilelogin;

import android.content.Context;
import android.os.Looper;

import com.iqiyi.passportsdk.utils.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;

import app2.UserActionHolder;

import showLoadingTextForJob.LoadingTextListener;
import showLoadingTextForJob.LoadingLogListener;
import showLoadingTextForJob.LoadingTextSdk;

/**
 * 联通本机号登录帮助类
 */
public class UnicomHelper {
    public static boolean initialized;

    public static void deliverResponse(Callback<JSONObject> callback, String response) {
        LogUtil2.log("", response);
        if (callback != null) {
            JSONObject json;
            try {
                json = response == null ? null : new JSONObject(response);
            } catch (JSONException e) {
                ExceptionLogger.printStackTraceWithTag("", e);
                json = null;
            }
            callback.onSuccess(json);
        }
    }

    public static String getAppId() {
        return UserActionHolder.getInstance().getAction().unicomAppId;
    }

    public static String getAppKey() {
        return UserActionHolder.getInstance().getAction().unicomAppKey;
    }

    public static void fetchPhoneInfo(Context context, final Callback<JSONObject> callback) {
        initSdk();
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
            LoadingTextSdk.fetch(context, getAppId(), getAppKey(), new LoadingTextListener() {
                @Override
                public void onResult(String s) {
                    relayResponse(callback, s);
                }
            });
        } catch (IllegalArgumentException e) {
            ExceptionLogger.printStackTraceWithTag("", e);
            LogUtils2.log("", "" + e);
            deliverResponse(callback, null);
        }
    }

    public static void initSdk()  {
        if (!initialized) {
            LoadingTextSdk.init(3000, 3000, 5000, new LoadingLogListener() {
                @Override
                public void onError(String s, final String s1, final Throwable throwable) {
                    LogUtils2.log("", s + "  " + s1);
                }

                @Override
                public void info(String s, final String s1) {
                    LogUtils2.log("", s + "  " + s1);
                }
            });
            initialized = true;
        }
    }

    public static void relayFetch(final Context context, final Callback callback) {
        requestPhoneInfo(context, callback);
    }

    public static void relayResponse(final Callback callback, final String s) {
        deliverResponse(callback, s);
    }
}
