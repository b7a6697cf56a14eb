/*
 * Binds a third-party account to the current passport account, and falls back to SMS verification
 * when the bind call reports false. Input arrives in one of three ways: a JSON object with uid,
 * access_token and expires_in (bindSnsAccount), a JSON string fetched by PassportExtraHelper
 * (bindFromCloudConfig parses it and passes it on), or a code delivered by local broadcast after
 * PassportHelper.authFromWechat (requestWechatBind, then bindSnsWithCode). Both bind paths call
 * PassportExtraApi.snsBind. A true result ends in onSuccess("bind success"). A false result goes
 * through sendVcodeForBind to sendPhoneVcode, which sends a code, opens the account activity and
 * leaves the caller's callback in LoginFlow.
 */
package account.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.api.PassportApi;
import app.api.SimpleCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callback4.HttpCallback;
import app.login2.LoginChecks;
import app.login4.SnsBindInfo;
import app.passport2.PassportExtraHelper;
import app.login3.LoginFlow;
import app.util7.StringUtils2;
import app2.PassportSession;
import app2.VipUtil;
import account.ui.helper.UiHelper;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * 三方登录
 */

public class SnsBindHelper {

    /**
     * 绑定第三方信息
     *
     * @param context  context
     * @param jsonData jsonData
     */
    public static void bindSnsAccount(final Context context, JSONObject jsonData, final Callback callback) {
        // 获取用户身份
        String snsUid = JsonParamUtils.getString(jsonData, "uid");
        // Values are read as JsonParamUtils.getString returns them for missing keys; nothing is
        // validated before the request.
        String snsAccessToken = JsonParamUtils.getString(jsonData, "access_token");
        String snsExpiredTime = JsonParamUtils.getString(jsonData, "expires_in");
        String snsAppId = "";

        PassportExtraApi.snsBind(4, snsUid, snsAccessToken, snsExpiredTime, snsAppId, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // With a null callback the result is dropped entirely, so a false result does not
                // start the SMS flow either.
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess("bind success");
                } else {
                    // A false result leads to the SMS code flow. On a successful send, that flow
                    // stores the same callback in LoginFlow.
                    sendVcodeForBind(context, 50, 19, callback);
                }
            }

            // Request failures are forwarded to the caller unchanged; no SMS fallback is attempted
            // on this path.
            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onFail(object);
                }
            }
        });

    }

    /**
     * 从云控里获取三方授权信息并绑定
     *
     * @param context context
     */
    public static void bindFromCloudConfig(final Context context, final Callback callback) {
        // The gate fails through callback.onFail without a null check, so callback must be
        // non-null whenever this check can fail.
        if (!LoginChecks.isSmsLoginAllowed(context)) {
            callback.onFail("cloud control close or app not install");
            return;
        }
        PassportExtraHelper.requestSnsAuthInfo(new Callback<String>() {
            @Override
            public void onSuccess(String obj) {
                // Empty and unparsable payloads both end as onFail(null) through this same
                // anonymous callback, which forwards null to the caller.
                if (StringUtils2.isEmpty(obj)) {
                    onFail(null);
                } else {
                    try {
                        JSONObject dataJson = new JSONObject(obj);
                        // bindSnsFromJson only delegates to bindSnsAccount, so the payload must
                        // carry the uid, access_token and expires_in keys for the bind to get real
                        // values.
                        bindSnsFromJson(context, dataJson, callback);
                    } catch (JSONException e) {
                        onFail(null);
                    }
                }
            }

            @Override
            public void onFail(Object object) {
                if (callback != null) {
                    callback.onFail(object);
                }
            }
        });
    }

    /**
     * 请求微信code
     *
     * @param context context
     */
    public static void requestWechatBind(final Context context, final Callback callback) {
        // Here too, a closed gate dereferences callback without a null check.
        if (!LoginChecks.isPasswordLoginAllowed(context)) {
            callback.onFail("cloud control close or app not install");
            return;
        }
        // 获取微信授权结果
        BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // 注销广播，防止重复执行
                LocalBroadcastManager.getInstance(PassportSession.getAppContext())
                        .unregisterReceiver(this);
                String wxCode = null;
                if (intent != null) {
                    wxCode = intent.getStringExtra("code");
                }
                // A null intent and a missing or empty code extra are treated alike: the caller
                // gets a fixed failure message and no bind is attempted.
                if (StringUtils2.isEmpty(wxCode)) {
                    LogUtils2.log("PassportThirdBindUtil", "intent is null or wxCode is null");
                    if (callback != null) {
                        callback.onFail("授权失败");
                    }
                } else {
                    bindWithCode(context, wxCode, callback);
                }
            }
        };
        // The receiver is registered before authFromWechat is called, so a code broadcast sent in
        // response cannot arrive before anything is listening. Registration and the receiver's own
        // unregistration both use the LocalBroadcastManager of PassportSession's app context, so
        // both calls go to the same manager. The receiver stays registered until a broadcast with
        // this action arrives.
        LocalBroadcastManager.getInstance(PassportSession.getAppContext())
                .registerReceiver(wxCodeReceiver,
                        new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        PassportHelper.authFromWechat();

    }


    /**
     * 发送验证码
     */
    public static void sendPhoneVcode(final Context context, int type,
                                         final int pageAction, final Callback callback) {
        // Phone and area code are read once and captured, so the request and the bundle built on
        // success carry the same pair.
        final String phone = VipUtil.getPhone();
        final String areaCode = VipUtil.getAreaCode();

        PassportApi.getInstance().sendVcode(type, phone, areaCode, new SimpleCallback() {
            @Override
            public void onSuccess() {
                // context is checked only on success because only this branch uses it, for the
                // toast and for opening the activity.
                if (context == null) {
                    notifyFail("context is null");
                    return;
                }
                ToastUtils2.showToast(context, R.string.psdk_phone_email_register_vcodesuccess);
                // The bundle hands the number, area code and pageAction to the screen opened with
                // page id 36.
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phone);
                bundle.putString("areaCode", areaCode);
                bundle.putInt("page_action_vcode", pageAction);
                // Only this success path hands the callback to LoginFlow; every other outcome
                // ends it through notifyFail.
                UiHelper.toAccountActivity(context, 36, bundle);
                // Both values are stored on the LoginFlow singleton, so they outlive this
                // anonymous callback; after this point this class makes no further call to the
                // caller's callback.
                LoginFlow.getInstance().setDeviceLocked(true);
                LoginFlow.getInstance().setResultCallback(callback);
            }

            @Override
            public void onValue(Object value) {
                // Each failure kind maps to a fixed message, except onFailed, which passes the
                // server message through.
                notifyFail("network error");
            }

            @Override
            public void onError(String code, String msg) {
                notifyFail("sms times limit");
            }

            @Override
            public void onFailed(String code, String msg) {
                notifyFail(msg);
            }

            // Shared by all failure branches so that a null callback is tolerated in each of them.
            private void notifyFail(Object object) {
                if (callback != null) {
                    callback.onFail(object);
                }
            }
        });
    }


    /**
     * Thin forwarder to bindSnsWithCode; it adds no checks of its own.
     */
    public static void bindWithCode(Context context, String wxCode, Callback callback) {
        bindSnsWithCode(context, wxCode, callback);
    }



    /**
     * Thin forwarder to bindSnsAccount; the JSON object is passed on as is.
     */
    public static void bindSnsFromJson(Context context, JSONObject dataJObj, Callback callback) {
        bindSnsAccount(context, dataJObj, callback);
    }

    /**
     * Forwards to sendPhoneVcode, where loginPhone becomes the vcode type and the second int the
     * pageAction placed in the bundle. bindSnsAccount passes 50 with 19, and bindSnsWithCode
     * passes 50 with 18.
     */
    public static void sendVcodeForBind(Context context, int loginPhone,
                                         int pageActionVcodeLoginSrnPhone, Callback callback) {
        sendPhoneVcode(context, loginPhone, pageActionVcodeLoginSrnPhone, callback);
    }


    /**
     * 绑定第三方信息
     *
     * @param context context
     * @param wxCode wxCode
     */
    public static void bindSnsWithCode(final Context context, String wxCode, final Callback callback) {
        // 微信
        int platform = 29;
        // Only the code is sent, in the slot that bindSnsAccount fills with its empty app id; uid,
        // token and expiry go as empty strings.
        PassportExtraApi.snsBind(platform, "", "", "", wxCode, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess("bind success");
                } else {
                    // On false, the caller first gets onFail carrying SnsBindInfo.phone, and only
                    // then does the SMS flow start with the same callback. One call can therefore
                    // report a failure and later pass the callback to LoginFlow.
                    callback.onFail("需要验证手机号:" + SnsBindInfo.phone);
                    sendVcodeForBind(context, 50, 18, callback);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onFail(object);
                }
            }
        });
    }
}
