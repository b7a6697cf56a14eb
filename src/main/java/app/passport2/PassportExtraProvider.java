/*
 * Handles the passport module's extra operations by forwarding each one to AccountSettings,
 * ScanHelper, PassportExtraApi requests, or QQ and WeChat authorization, then passing outcomes to
 * the caller's Callback. Third-party auth starts in startQqAuth or startWxAuth. It then either
 * returns the raw credentials as JSON or calls requestThirdExtInfo, which can apply the remote
 * icon and nickname through updateIconAndName, updateUserIcon and fetchTokenAsync. Profile changes
 * copy the session user, edit the copy and save it back through PassportSession. Shared singletons
 * carry state between calls: LoginManager's login listener, QQAuthHelper's callback and
 * MdeviceInfoHolder's cached device info.
 */
package app.passport2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.login.third.QQAuthActivity;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

import app.callback4.HttpCallback;
import app.util7.AccountSettings;
import app.util7.ExceptionLogger;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.profile.edit.AvatarUploader;
import account.profile.SelfInfoShowHelper;
import account.ui.helper.UiHelper;
import account.bind.SnsBindHelper;
import app2.PassportSession;
import app2.VipUtil;
import login.LoginManager;
import login.ScanHelper;
import login.SuccessCallback;
import login.callback.TokenCallback;
import app.login3.LoginFlow;
import passport.auth.AuthRequest;
import passport.mdevice.MdeviceInfoHolder;
import passport.mdevice.StringCallback;
import qqauth.QQAuthHelper;
import qqauth.QQAuthListener;

public class PassportExtraProvider extends PassportExtraModule {
    @Override
    public boolean isCancelled() {
        return AccountSettings.isCancelled();
    }

    @Override
    public boolean isDebugMode() {
        return AccountSettings.isDebugMode();
    }

    @Override
    public boolean isInitialized() {
        // True when either the pending-sync or the pending-retry flag in AccountSettings is set.
        return AccountSettings.isPendingSync() || AccountSettings.isPendingRetry();
    }

    @Override
    public boolean isSessionValid() {
        return AccountSettings.isSessionValid();
    }

    @Override
    public boolean isTokenValid() {
        return AccountSettings.isTokenValid();
    }

    @Override
    public boolean isVisible() {
        return AccountSettings.isVisible();
    }

    @Override
    public void loginAsync(Bundle bundle, final Callback<PassportExBean> callback) {
    }

    @Override
    public void refreshAsync(Bundle bundle, final Callback callback) {
    }

    @Override
    public boolean isBoundAsync(String code) {
        // The code string goes to ScanHelper unchanged; the ScanHelper-backed methods below
        // forward their arguments the same way.
        return ScanHelper.isAuthorizationCall(code);
    }

    @Override
    public void sendCodeAsync(String source, Callback callback) {
        ScanHelper.qrTokenLoginThrottled(source, callback);
    }

    @Override
    public void resetAsync() {
        // Nothing is requested when no user is logged in or the StringUtils2 device check returns
        // true; only a log line is written.
        if (!PassportSession.isLoggedIn() || StringUtils2.isHuaweiDevice()) {
            LogUtils2.log("sendBaiduAtoken", "华为手机不调generate_opt接口");
        } else {
            // Asks AuthRequest for a token with argument 1. A received token is first sent as a
            // pingback event and then handed to the account API's third-login token setter;
            // failure is only logged.
            AuthRequest.requestToken(1, new TokenCallback() {
                @Override
                public void onGetToken(String accesstoken) {
                    PingbackSender.send("token_tobd", "");
                    LogUtils2.log("sendBaiduAtoken", "调用了SapiAccountManager.getInstance().getAccountService().setIqiyiAccessToken");
                    PassportSession.getAccountApi().getThirdLoginApi().setIqiyiAccessToken(accesstoken);
                }

                @Override
                public void onFail() {
                    LogUtils2.log("sendBaiduAtoken", "generate_opt onFail");
                }
            });
        }
    }

    @Override
    public void submitLoginAsync(String account, String mobile, String uname, String password, String uface, String token, final Callback<String> callback) {
        // Forwards the six arguments in the same order and passes success or failure on to
        // callback, which must be non-null since it is called without a check.
        PassportExtraApi.updatePersonalInfoPaopao(account, mobile, uname, password, uface, token, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object info) {
                callback.onFail(info);
            }
        });
    }

    @Override
    public void updateBeanAsync(PassportExBean bean, Callback<Void> callback) {
        // Same path as the lite-account branch of submitBeanAsync, but without the freeze-time
        // checks.
        openLiteAccount(bean, callback);
    }

    @Override
    public void bindAsync(String code, Callback callback) {
        ScanHelper.scanAndReport(code, callback);
    }

    @Override
    public void submitBeanAsync(PassportExBean bean, Callback<String> callback) {
        // freeze time is given in hours
        int freezeDay = bean.bundle.getInt("psdk_key_freeze_time");
        // Bundle.getInt gives 0 for a missing key, so then no freeze window applies and the code
        // goes straight to the self-info check.
        long now = System.currentTimeMillis();
        // A negative value answers P90 at once and opens nothing.
        if (freezeDay < 0) {
            notifySuccessRaw(callback, "P90");
            return;
        }
        // Example: freezeDay 2 gives 2*60*60*1000 = 7,200,000 ms, so a last show within the past
        // two hours answers P91; the 1000L factor makes the product a long.
        if (freezeDay > 0 && now - PassportPrefs.getLastFreezeShowTime() <= freezeDay * 60 * 60 * 1000L) {
            notifySuccessRaw(callback, "P91");
            return;
        }
        // With self info enabled, the callback first gets P92. The show time is then stamped with
        // now so later calls fall inside the window, remember-login is turned off, and the lite
        // account screen opens with the same callback.
        if (SelfInfoShowHelper.isSelfInfoEnabled()) {
            notifySuccessRaw(callback, "P92");
            PassportPrefs.setLastFreezeShowTime(now);
            LoginManager.getInstance().setRememberLogin(false);
            openLiteAccount(bean, callback);
        } else {
            // Disabled self info answers P93 without opening anything.
            notifySuccessRaw(callback, "P93");
        }
    }

    @Override
    public void verifyAsync(String path, Callback callback) {
        ScanHelper.bindOttToken(path, callback);
    }

    @Override
    public void fetchNameAsync(final String path, final Callback<String> callback) {
        // Needs the encrypted auth cookie; without it no upload is attempted and the callback
        // fails.
        String cookie = VipUtil.getQencryCookie();
        if (StringUtils2.isEmpty(cookie)) {
            LogUtils2.log("passportModule", "authCookie is null");
            fireFailure(callback, "authCookie is null, need login");
            return;
        }
        // Uploads the file at path with the cookie, then reads the picture URL out of the response
        // text.
        AvatarUploader.uploadAvatar(path, cookie, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String iconUrl = AvatarUploader.parsePicUrl(String.valueOf(data));
                if (StringUtils2.isEmpty(iconUrl)) {
                    notifyFailure(callback, "upload failed");
                    LogUtils2.log("passportModule", "upload return iconUrl is empth");
                } else if (iconUrl.equals(PassportLauncher.getUserInfo().getLoginResponse().icon)) {
                    // A URL equal to the current user's icon succeeds with null and sends no
                    // update.
                    notifySuccess(callback, null);
                    LogUtils2.log("passportModule", "iconUrl is the same with the user");
                } else {
                    // A new URL goes through updateUserIcon, which stores it on the session user
                    // before notifying callback.
                    updateIcon(PassportExtraProvider.this, iconUrl, null, callback);
                }
            }

            @Override
            public void onFailed(Object info) {
                // Upload failure passes null, not the server info.
                notifyFailure(callback, null);
            }
        });
    }

    @Override
    public void fetchTokenAsync(final String userName, final Callback<String> callback) {
        // An empty name fails without a request; a name equal to the current uname succeeds with
        // an empty string, also without a request.
        if (StringUtils2.isEmpty(userName)) {
            fireFailure(callback, "userName is null");
            return;
        }
        if (userName.equals(PassportLauncher.getUserInfo().getLoginResponse().uname)) {
            fireSuccess(callback, "");
            LogUtils2.log("passportModule", "userName is equal with the User");
            return;
        }
        PassportExtraApi.updateUserName(userName, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only the exact result "success" counts as success; an empty result fails with
                // "", and any other text fails with that text as info.
                if (StringUtils2.isEmpty(result)) {
                    notifyFailure(callback, "");
                    return;
                }
                String realResult = result;
                if ("success".equals(result)) {
                    // The session user is copied, renamed and saved, and the name-changed flag is
                    // cleared, before the callback hears of it.
                    UserInfo userInfo = PassportSession.copyCurrentUser();
                    userInfo.getLoginResponse().uname = userName;
                    AccountSettings.setNameChanged(false);
                    PassportSession.saveUserInfo(userInfo);
                    notifySuccess(callback, "");
                } else if (result.startsWith("P00181")) {
                    // Drops everything up to and including the first '#': "P00181#abc" becomes
                    // "abc". With no '#', indexOf gives -1, so substring(0) keeps the whole
                    // string.
                    realResult = result.substring(result.indexOf("#") + 1);
                    notifyFailure(callback, realResult);
                } else {
                    notifyFailure(callback, realResult);
                }
            }

            @Override
            public void onFailed(Object info) {
                // Request failure stores the requested name in LoginManager before the info is
                // passed on.
                LoginManager.getInstance().setLastUsernameValue(userName);
                notifyFailure(callback, info);
            }
        });
    }

    @Override
    public void fetchStringAsync(Callback<String> callback) {
        // QQ auth in JSON mode: the caller gets uid, access_token and expires_in with no profile
        // request.
        startQqAuth(callback, true, false);
    }

    @Override
    public void fetchDeviceAsync(Callback<String> callback) {
        // QQ auth, then a third-party info request whose icon and nickname are applied to the
        // account.
        startQqAuthDefault(callback, true);
    }

    @Override
    public void fetchVersionAsync(Callback<String> callback) {
        // WeChat auth, then a third-party info request that also applies icon and nickname.
        startWxAuthDefault(callback, true);
    }

    @Override
    public void fetchStatusAsync(Callback<String> callback) {
        // WeChat auth in JSON mode: the caller gets the code and error extras as JSON.
        startWxAuth(callback, true, false);
    }

    @Override
    public void fetchConfigAsync(final Callback<String> callback) {
        // The holder's callback is replaced before the account screen opens, so a device id read
        // there reaches this caller; only onSuccess is forwarded.
        MdeviceInfoHolder.getInstance().setCallback(new StringCallback() {
            @Override
            public void onSuccess(String readMdeviceId) {
                if (callback != null) {
                    callback.onSuccess(readMdeviceId);
                }
            }
        });
        // Opens the account activity from the application context with the value 43.
        UiHelper.toAccountActivity(PassportSession.getAppContext(), 43);
    }

    @Override
    public void fetchTypeAsync(String type, final Callback callback) {
        // Passes importContacts results on; a null callback simply drops them.
        PassportExtraApi.importContacts(type, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object info) {
                if (callback != null) {
                    callback.onFail(info);
                }
            }
        });
    }

    @Override
    public void fetchListAsync(final Callback callback) {
        // Passes the device protect status text on as received, with the same null check.
        MdeviceApiNew.getDeviceProtectStatus(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object info) {
                if (callback != null) {
                    callback.onFail(info);
                }
            }
        });
    }

    @Override
    public void fetchJsonAsync(final Callback<JSONObject> callback) {
        // Unlike the neighbouring methods, callback is used here without a null check.
        PassportExtraApi.getCityList(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object info) {
                callback.onFail(info);
            }
        });
    }

    @Override
    public void fetchSessionAsync(final Callback callback) {
        // A cached device in MdeviceInfoHolder answers at once with its id, without a request.
        if (MdeviceInfoHolder.getInstance().getMdeviceInfo() != null && MdeviceInfoHolder.getInstance().getMdeviceInfo().device != null) {
            callback.onSuccess(MdeviceInfoHolder.getInstance().getMdeviceInfo().device.deviceId);
            return;
        }
        MdeviceApiNew.getMdeviceInfo(new HttpCallback<MdeviceInfoNew>() {
            @Override
            public void onSuccess(MdeviceInfoNew mdeviceInfoNew) {
                // Only code A00000 is stored in the holder, even when its device is null; in that
                // case the caller still gets a failure.
                if ("A00000".equals(mdeviceInfoNew.code)) {
                    MdeviceInfoHolder.getInstance().setMdeviceInfo(mdeviceInfoNew);
                    if (mdeviceInfoNew.device != null) {
                        callback.onSuccess(MdeviceInfoHolder.getInstance().getMdeviceInfo().device.deviceId);
                    } else {
                        callback.onFail(null);
                    }
                } else {
                    callback.onFail(null);
                }
            }

            @Override
            public void onFailed(Object info) {
                // Request failures pass null rather than the info.
                callback.onFail(null);
            }
        });
    }

    @Override
    public void fetchUserAsync(Callback<String> callback) {
        // QQ auth, then the third-party info JSON is returned without changing the account.
        startQqAuthDefault(callback, false);
    }

    @Override
    public void fetchKeyAsync(String refer, final Callback callback) {
    }

    @Override
    public void fetchCountryAsync(Callback<String> callback) {
        // WeChat auth, then the third-party info JSON is returned without changing the account.
        startWxAuthDefault(callback, false);
    }

    @Override
    public void fetchCodeAsync(int arg, final Callback callback) {
        ScanHelper.handleAuthorizationCall(arg, callback);
    }

    @Override
    public void requestLoginAsync(String userName, String nickname, String sex, String birthdayd, String address, String desc, final Callback<String> callback) {
        // Forwards the profile fields in order; results are passed on only when callback is
        // non-null.
        PassportExtraApi.updateUserDataNew(userName, nickname, sex, birthdayd, address, desc, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object info) {
                if (callback != null) {
                    callback.onFail(info);
                }
            }
        });
    }

    @Override
    public void requestPermissionAsync(Context context, int source, Callback<String> callback) {
        // A null context falls back to the application context; the request still needs a
        // logged-in user.
        if (context == null) {
            context = PassportSession.getAppContext();
        }
        if (PassportSession.isLoggedIn() && context != null) {
            // source 1 starts WeChat binding, 2 binds from cloud config, and any other value fails
            // with "wrong type".
            if (source == 1) {
                SnsBindHelper.requestWechatBind(context, callback);
            } else if (source == 2) {
                SnsBindHelper.bindFromCloudConfig(context, callback);
            } else {
                if (callback != null) {
                    callback.onFail("wrong type");
                }
            }
        } else {
            if (callback != null) {
                callback.onFail("not login or context is null");
            }
        }
    }

    // Receives the WeChat auth code broadcast once and unregisters itself.
    public class GetWxCodeReceiver extends BroadcastReceiver {

        /**
         * Held softly, so get() may return null once memory is reclaimed; the notify helpers then
         * do nothing.
         */
        public SoftReference<Callback<String>> callbackRef;
        /**
         * True when the raw WeChat extras are wanted as JSON instead of a profile request.
         */
        public boolean returnJsonInfo;
        /**
         * Passed on to requestThirdExtInfo to choose between applying icon and nickname and
         * returning the info JSON.
         */
        public boolean fetchDetails;

        public GetWxCodeReceiver(Callback<String> callback, boolean returnJsonInfo, boolean fetchDetails) {
            this.callbackRef = new SoftReference<>(callback);
            this.returnJsonInfo = returnJsonInfo;
            this.fetchDetails = fetchDetails;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means a second GET_WX_CODE broadcast cannot reach this receiver,
            // even if the work below fails.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PassportSession.getAppContext()).unregisterReceiver(this);
            if (intent != null) {
                String wxCode = intent.getStringExtra("code");
                String wxErrorCode = intent.getStringExtra("wx_error_code");
                String wxErrorMsg = intent.getStringExtra("wx_error_msg");
                if (returnJsonInfo) {
                    // JSON mode answers success even when the code is missing; org.json drops keys
                    // put with null, so only the extras that are present appear.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", wxCode);
                        data.put("wx_error_code", wxErrorCode);
                        data.put("wx_error_msg", wxErrorMsg);
                    } catch (JSONException e) {
                        ExceptionLogger.report(e);
                    }
                    String wxAuthInfo = String.valueOf(data);
                    LogUtils2.log("passport_extraModule", "obtain wxAuthInfo  Success");
                    notifySuccess(callbackRef.get(), wxAuthInfo);
                    return;
                } else {
                    if (!StringUtils2.isEmpty(wxCode)) {
                        LogUtils2.log("passport_extraModule", "GetWxCodeReceiver got wxCode");
                        // Login type 29, with empty openId and access token; only wxCode is passed
                        // as the credential.
                        requestWxInfoByCode(PassportExtraProvider.this, 29, "", "", wxCode, fetchDetails, callbackRef.get());
                        return;
                    }
                }
            }
            // Reached when the intent is null, or in profile mode when the code is empty.
            LogUtils2.log("passport_extraModule", "intent is null or wxCode is null");
            if (returnJsonInfo) {
                LogUtils2.log("passport_extraModule", "obtain wxAuthInfo failed");
                // JSON mode reports this failure as success with an empty string, so callers must
                // test for empty.
                notifySuccess(callbackRef.get(), "");
            } else {
                // Profile mode shows the localized auth error toast and fails with that same text.
                String errorMsg = PassportSession.getAppContext().getString(R.string.psdk_auth_err);
                ToastUtils2.showToast(PassportSession.getAppContext(), errorMsg);
                notifyFailure(callbackRef.get(), errorMsg);
            }
        }
    }

    /**
     * Static bridge that lets the inner receiver call the instance method on the given provider.
     */
    public static void requestWxInfoByCode(PassportExtraProvider provider, int type, String openId, String accessToken, String wxCode, boolean fetchDetails, Callback callback) {
        provider.requestThirdExtInfo(type, openId, accessToken, wxCode, fetchDetails, callback);
    }

    /**
     * Shared failure end point; notifyFailure calls it too, and a null callback drops the result.
     */
    public static void fireFailure(Callback<String> callback, Object info) {
        if (callback != null) {
            callback.onFail(info);
        }
    }

    /**
     * fireSuccess and notifySuccess both end in notifySuccessRaw, so every success path here skips
     * a null callback.
     */
    public static void fireSuccess(Callback<String> callback, String result) {
        notifySuccessRaw(callback, result);
    }

    public static void notifySuccessRaw(Callback callback, String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void notifySuccess(Callback callback, String result) {
        fireSuccess(callback, result);
    }

    public static void updateIcon(PassportExtraProvider provider, String iconUrl, String atName, Callback callback) {
        provider.updateUserIcon(iconUrl, atName, callback);
    }

    public static void notifyFailure(Callback callback, Object info) {
        fireFailure(callback, info);
    }

    public static void handleQqAuth(PassportExtraProvider provider, Bundle bundle, boolean returnJsonInfo, Callback callback, boolean fetchDetails) {
        provider.handleQqAuthBundle(bundle, returnJsonInfo, callback, fetchDetails);
    }

    public static void syncThirdUserInfo(PassportExtraProvider provider, String iconUrl, String atomName, Callback callback) {
        provider.updateIconAndName(iconUrl, atomName, callback);
    }

    public final void updateIconAndName(final String iconUrl, final String atName, final Callback<String> callback) {
        final UserInfo.LoginResponse loginResponse = PassportSession.getCurrentUser().getLoginResponse();
        // An empty or unchanged value counts as the same. Example: iconUrl "" with atName "bob"
        // while uname is "amy" gives iconSame true and atSame false, so only the name request
        // runs.
        boolean iconSame = StringUtils2.isEmpty(iconUrl) || iconUrl.equals(loginResponse.icon);
        boolean atSame = StringUtils2.isEmpty(atName) || atName.equals(loginResponse.uname);
        // Both changed: the icon is sent first, then the name through fetchTokenAsync once the
        // icon is saved. An icon failure skips the name and records atName in LoginManager.
        if (!iconSame && !atSame) {
            updateUserIcon(iconUrl, atName, new Callback<String>() {
                @Override
                public void onFail(Object data) {
                    LoginManager.getInstance().setLastUsernameValue(atName);
                    notifyFailure(callback, data);
                }

                @Override
                public void onSuccess(String t) {
                    AccountSettings.setIconChanged(false);
                    fetchTokenAsync(atName, callback);
                }
            });
            return;
        }
        // With nothing to change, the call succeeds with an empty string and sends no request.
        if (iconSame && atSame) {
            fireSuccess(callback, "");
            return;
        }
        if (iconSame) {
            fetchTokenAsync(atName, callback);
        } else {
            // Only the icon differs; atName is passed just so a failure can record it.
            updateUserIcon(iconUrl, atName, callback);
        }
    }

    public final void requestThirdExtInfo(int login_type, String openId, String accessToken, String wxCode, final boolean fetchDetails, final Callback<String> callback) {
        // login_type picks the provider: the callers shown pass 4 with the QQ uid and token, or 29
        // with a WeChat code.
        PassportExtraApi.thirdExtInfo(login_type, openId, accessToken, wxCode, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null body fails with an empty string.
                if (data == null) {
                    notifyFailure(callback, "");
                    return;
                }
                String iconUrl = JsonParamUtils.readString(data, "icon");
                String atName = JsonParamUtils.readString(data, "nickname");
                // With fetchDetails, the returned icon and nickname are applied to the account;
                // otherwise the whole JSON is returned as text.
                if (fetchDetails) {
                    syncThirdUserInfo(PassportExtraProvider.this, iconUrl, atName, callback);
                } else {
                    notifySuccess(callback, String.valueOf(data));
                }
            }

            @Override
            public void onFailed(Object info) {
                notifyFailure(callback, info);
            }
        });
    }

    public final void startWxAuth(Callback<String> callback, boolean returnJsonInfo, boolean fetchDetails) {
        // Registered before authFromWechat() runs, so a code broadcast sent during or soon after
        // that call still finds the receiver.
        BroadcastReceiver receiver = new GetWxCodeReceiver(callback, returnJsonInfo, fetchDetails);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PassportSession.getAppContext()).registerReceiver(receiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        boolean authFromWechat = PassportHelper.authFromWechat();
        // If auth cannot start, the receiver is removed and the callback fails right away with null.
        if (!authFromWechat) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PassportSession.getAppContext()).unregisterReceiver(receiver);
        }
        if (!authFromWechat && callback != null) {
            callback.onFail(null);
        }
        LogUtils2.log("passport_extraModule", "obtainInfoFromWx, authResult : " + authFromWechat);
    }

    public final void handleQqAuthBundle(Bundle values, boolean returnJsonInfo, Callback<String> callback, boolean fetchDetails) {
        // A null bundle fails: JSON mode fails with an empty string, while profile mode also shows
        // the localized error toast and fails with its text.
        if (values == null) {
            String errorMsg = "";
            if (!returnJsonInfo) {
                errorMsg = PassportSession.getAppContext().getString(R.string.psdk_auth_err);
                ToastUtils2.showToast(PassportSession.getAppContext(), errorMsg);
            }
            fireFailure(callback, errorMsg);
            return;
        }
        String uid = values.getString("uid");
        String accessToken = values.getString("access_token");
        String expireTime = values.getString("expires_in");
        // JSON mode returns uid, access_token and expires_in as text; any that are missing are
        // left out.
        if (returnJsonInfo) {
            JSONObject data = new JSONObject();
            try {
                data.put("uid", uid);
                data.put("access_token", accessToken);
                data.put("expires_in", expireTime);
            } catch (JSONException e) {
                ExceptionLogger.report(e);
            }
            String qqAuthInfo = String.valueOf(data);
            LogUtils2.log("passport_extraModule", "obtainInfoFromQQ");
            fireSuccess(callback, qqAuthInfo);
        } else {
            // Profile mode asks for third-party info with login type 4, the QQ uid as openId and
            // no WeChat code.
            requestThirdExtInfo(4, uid, accessToken, "", fetchDetails, callback);
        }
    }

    public final void startQqAuth(final Callback<String> callback, final boolean returnJsonInfo, final boolean fetchDetails) {
        // With a local QQ login available, the result arrives through the QQAuthHelper singleton.
        // Its callback is replaced here, so only the latest caller is answered.
        if (PassportHelper.checkQqLocalLogin()) {
            QQAuthHelper.getInstance().callback = new QQAuthListener() {
                @Override
                public void onAuthResult(Bundle qqAuthBundle) {
                    handleQqAuth(PassportExtraProvider.this, qqAuthBundle, returnJsonInfo, callback, fetchDetails);
                }
            };
            Context context = PassportSession.getAppContext();
            Intent intent = new Intent(context, QQAuthActivity.class);
            // The application context is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK
            // to start one from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Otherwise the account API runs QQ authorization, and its bundle takes the same
            // handleQqAuth path.
            PassportSession.getAccountApi().getThirdLoginApi().authorizeQq(PassportSession.getAppContext(), new HttpCallback<Bundle>() {
                @Override
                public void onFailed(Object info) {
                    // Failure mirrors the null-bundle case in handleQqAuthBundle: empty text in
                    // JSON mode, a toast and localized text otherwise.
                    String errorMsg = "";
                    if (!returnJsonInfo) {
                        errorMsg = PassportSession.getAppContext().getString(R.string.psdk_auth_err);
                        ToastUtils2.showToast(PassportSession.getAppContext(), errorMsg);
                    }
                    notifyFailure(callback, errorMsg);
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    handleQqAuth(PassportExtraProvider.this, bundle, returnJsonInfo, callback, fetchDetails);
                }
            });
        }
    }

    /**
     * Profile mode: returnJsonInfo is false, so the QQ result goes through requestThirdExtInfo.
     */
    public final void startQqAuthDefault(Callback<String> callback, boolean fetchDetails) {
        startQqAuth(callback, false, fetchDetails);
    }

    /**
     * Profile mode: returnJsonInfo is false, so the WeChat code goes through requestThirdExtInfo.
     */
    public final void startWxAuthDefault(Callback<String> callback, boolean fetchDetails) {
        startWxAuth(callback, false, fetchDetails);
    }

    public final void updateUserIcon(final String iconUrl, final String atName, final Callback<String> callback) {
        // Only after the server accepts the icon is it written to a copy of the session user,
        // saved, and the icon-changed flag cleared.
        PassportExtraApi.modify_icon(iconUrl, new HttpCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                AccountSettings.setIconChanged(false);
                UserInfo userInfo = PassportSession.copyCurrentUser();
                userInfo.getLoginResponse().icon = iconUrl;
                PassportSession.saveUserInfo(userInfo);
                notifySuccess(callback, "");
            }

            @Override
            public void onFailed(Object info) {
                // Any failure records atName in LoginManager. A String info starting with P00181
                // is cut after the first '#', as in fetchTokenAsync.
                LoginManager.getInstance().setLastUsernameValue(atName);
                if (info instanceof String) {
                    String data = (String) info;
                    if (data.startsWith("P00181")) {
                        String realData = data.substring(data.indexOf("#") + 1);
                        notifyFailure(callback, realData);
                        return;
                    }
                }
                notifyFailure(callback, info);
            }
        });
    }

    public void openLiteAccount(PassportExBean bean, Callback callback) {
        // Disabled self info answers success with null at once and opens nothing.
        if (!SelfInfoShowHelper.isSelfInfoEnabled()) {
            callback.onSuccess(null);
            return;
        }
        // The callback waits on LoginManager's login listener and is answered by the next login
        // success it reports.
        registerPendingCallback(callback);
        int start;
        String rpageString = "";
        String blockString = "";
        String rseatString = "";
        boolean needDefaultName = false;
        boolean liteJumpFromPaopao = false;
        String title = "";
        if (bean != null) {
            // start is 34 in both branches. With a bean, the bundle supplies the title and the
            // rpage, block and rseat strings; these become null when the bundle is null but stay
            // "" when bean itself is null.
            start = 34;
            title = bean.bundle != null ? bean.bundle.getString("psdk_key_title") : null;
            rpageString = bean.bundle != null ? bean.bundle.getString("rpage") : null;
            blockString = bean.bundle != null ? bean.bundle.getString("block") : null;
            rseatString = bean.bundle != null ? bean.bundle.getString("rseat") : null;
            if (bean.bundle != null) {
                needDefaultName = bean.bundle.getBoolean("pskd_key_jump_default_nick");
            }
            if (bean.bundle != null) {
                liteJumpFromPaopao = bean.bundle.getBoolean("psdk_key_lite_jump_from_paopao");
            }
            // Missing boolean keys read as false; both flags are written to LoginFlow before the
            // screen opens.
            LoginFlow.getInstance().setJumpDefaultNick(needDefaultName);
            LoginFlow.getInstance().setJumpFromPaopao(liteJumpFromPaopao);
        } else {
            start = 34;
        }
        LiteAccountActivity.show(PassportSession.getAppContext(), false, title, start, rpageString, blockString, rseatString, true);
    }

    public void registerPendingCallback(final Callback pending) {
        // Replaces any listener already set, so only the latest pending callback is kept.
        LoginManager.getInstance().setLoginListener(new SuccessCallback() {
            @Override
            public void onSuccess(Object data) {
                if (pending != null) {
                    pending.onSuccess(data);
                }
                // The listener clears itself after its first success, so pending is answered at
                // most once through it.
                LoginManager.getInstance().setLoginListener(null);
            }
        });
    }
}
