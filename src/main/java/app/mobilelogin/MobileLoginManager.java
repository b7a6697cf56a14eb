package app.mobilelogin;

import android.content.Context;

import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import app.util7.ThreadUtils2;

import login.LoginManager;

/**
 * 移动登录管理器
 */
public class MobileLoginManager {
    private static final String TAG = "PsdkMobileLogin--->";

    public static void persistTokenInfo(JSONObject jsonObject) {
        MobileLoginHelper.reportResult(jsonObject, 1, 3);
    }

    public static class TokenCallbackWrapper extends Callback<String> {
        public Callback<String> delegate;

        public TokenCallbackWrapper(Callback<String> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess(String result) {
            LogUtils2.log(TAG, "mobile token result received");
            if (!StringUtils2.isEmpty(result)) {
                try {
                    JSONObject response = new JSONObject(result);
                    MobileLoginManager.persistTokenInfo(response);
                    String mobileToken = JsonParamUtils.readString(response, "token");
                    if (delegate != null) {
                        delegate.onSuccess(mobileToken);
                    }
                    return;
                } catch (JSONException e) {
                    ExceptionLogger.printStackTrace(e);
                    // fall through
                }
            }
            this.onFail(null);
        }

        @Override
        public void onFail(Object object) {
            MobileLoginManager.persistTokenInfo(null);
            if (delegate != null) {
                delegate.onSuccess(null);
            }
        }
    }

    public static void saveTokenInfo(JSONObject jsonObject) {
        persistTokenInfo(jsonObject);
    }

    public static void deliverToken(final MobileLoginManager self, final Callback<String> callback) {
        self.fetchTokenForDefault(callback);
    }

    public final void notifyResult(final int event, final JSONObject result, final int operator,
                                   final Callback<JSONObject> resultWrapper, final long startAt) {
        if (resultWrapper == null) {
            return;
        }
        StringUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultWrapper.onSuccess(result);
            }
        });
    }

    public static void finishFetch(final MobileLoginManager self, final int event, final JSONObject result, final int operator,
                                   final Callback<JSONObject> resultWrapper, final long startAt) {
        self.notifyResult(event, result, operator, resultWrapper, startAt);
    }
    public final void deliverStringAsync(final String result, final Callback<String> resultWrapper) {
        if (resultWrapper == null) {
            return;
        }
        StringUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultWrapper.onSuccess(result);
            }
        });
    }

    public final void fetchTokenAfterCheck(Context context, int operator, String defToken, final Callback<String> callback) {
        if (!MobileLoginHelper.checkPrefetchExpired()) {
            MobileLoginHelper.reportStatus(operator, 3, 0, "0");
            deliverStringAsync(defToken, callback);
            return;
        }
        MobileLoginHelper.reportStatus(operator, 3, 1, "");
        MobileLoginHelper.quickGetPhoneWithTimeout(context, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                final Callback<String> resultWrapper = callback;
                deliverToken(MobileLoginManager.this, resultWrapper);
            }

            @Override
            public void onFail(Object errorObject) {
                final Callback<String> resultWrapper = callback;
                deliverToken(MobileLoginManager.this, resultWrapper);
            }
        });
    }

    public final void fetchTokenFromSim3(Context context, String defToken, Callback<String> callback) {
        fetchTokenAfterCheck(context, 3, defToken, callback);
    }

    public final void fetchTokenFromSim2(Context context, String defToken, Callback<String> callback) {
        fetchTokenAfterCheck(context, 2, defToken, callback);
    }

    public final void fetchCmccToken(Context context, final Callback<String> callback) {
        CmccHelper.authenticate(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onSuccess(String.valueOf(result));
                }
            }

            @Override
            public void onFail(Object errorObject) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public final void fetchCmccInfo(Context context, final Callback<JSONObject> callback) {
        final long startAt = System.currentTimeMillis();
        CmccHelper.prefetchPhone(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil2.log(TAG, String.valueOf(result));
                MobileLoginManager.finishFetch(MobileLoginManager.this, 45064, result, 1, callback, startAt);
            }
        });
    }

    public final void fetchCtccInfo(Context context, final Callback<JSONObject> callback) {
        final long startAt = System.currentTimeMillis();
        UnicomHelper.fetchPhoneInfo(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil2.log(TAG, String.valueOf(result));
                MobileLoginManager.finishFetch(MobileLoginManager.this, 45073, result, 3, callback, startAt);
            }
        });
    }

    public final void fetchCuccInfo(Context context, final Callback<JSONObject> callback) {
        final long startAt = System.currentTimeMillis();
        TelecomHelper.fetchPhoneInfo(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil2.log(TAG, String.valueOf(result));
                MobileLoginManager.finishFetch(MobileLoginManager.this, 45062, result, 2, callback, startAt);
            }
        });
    }

    public final void fetchJsonBySimType(Context context, int simType, Callback<JSONObject> callback) {
        switch (simType) {
            case 1:
                fetchCmccInfo(context, callback);
                break;
            case 2:
                fetchCuccInfo(context, callback);
                break;
            case 3:
                fetchCtccInfo(context, callback);
                break;
            default:
                if (callback != null) {
                    callback.onFail(null);
                }
        }
    }

    public final void fetchTokenBySimType(Context context, int simType, String mobileToken, Callback<String> callback) {
        switch (simType) {
            case 1:
                fetchCmccToken(context, new TokenCallbackWrapper(callback));
                break;
            case 2:
                fetchTokenFromSim2(context, mobileToken, callback);
                break;
            case 3:
                fetchTokenFromSim3(context, mobileToken, callback);
                break;
            default:
                LogUtil2.log(TAG, "none of useful simType");
        }
    }

    public static void dispatchJsonBySimType(final MobileLoginManager self, Context context, int simType, Callback<JSONObject> callback) {
        self.fetchJsonBySimType(context, simType, callback);
    }

    public static void dispatchTokenBySimType(final MobileLoginManager self, Context context, int simType, String mobileToken, Callback<String> callback) {
        self.fetchTokenBySimType(context, simType, mobileToken, callback);
    }

    public void fetchJsonAsync(final Context context, final int simType, final Callback<JSONObject> callback) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                MobileLoginManager.dispatchJsonBySimType(MobileLoginManager.this, context, simType, callback);
            }
        });
    }

    public void fetchTokenAsync(final Context context, final int simType, final String mobileToken, final Callback<String> callback) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                MobileLoginManager.dispatchTokenBySimType(MobileLoginManager.this, context, simType, mobileToken, callback);
            }
        });
    }

    public final void fetchTokenForDefault(Callback<String> callback) {
        String userToken = LoginManager.getInstance().getUserToken();
        deliverStringAsync(userToken, callback);
    }
}
