/*
 * Coordinates the scanned-code login flow through static state. qrTokenLoginThrottled gates
 * qrTokenLogin using scanEnabled and a 1200 ms gap since lastScanTime. An A00000 reply from
 * qrTokenLogin is stored in MdeviceInfoHolder, where scanAndReport reads the device id it sends.
 * The authorization helpers parse an action from scanned text, record an AuthorizationCall in
 * LoginManager and open the authorization screen; handleAuthorizationCall reads that call back.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.utils.LogUtils2;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import passport.mdevice.MdeviceInfoHolder;
import app.passport2.PassportApi;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.video.module.icommunication.Callback;

/**
 * 扫描二维码辅助
 */
public class ScanHelper {

    /**
     * Cleared when a throttled scan starts and set again by every qrTokenLogin outcome. While it
     * is false, qrTokenLoginThrottled drops new scans.
     */
    public static boolean scanEnabled = true;//可用
    /**
     * Wall-clock time of the last failed or P00908 reply. An A00000 reply leaves it unchanged, so
     * only those other replies start the 1200 ms wait.
     */
    public static long lastScanTime;//毫秒数

    public static void scanAndReport(String uid, final Callback callback) {
        // Falls back to an empty device id when MdeviceInfoHolder holds no auth callback, for
        // example before any A00000 reply to qrTokenLogin.
        String deviceId = MdeviceInfoHolder.getInstance().getAuthCallback() != null
                ? MdeviceInfoHolder.getInstance().getAuthCallback().deviceId : "";
        PassportApi.qrTokenLoginConfirm2(uid, deviceId, new HttpCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The pingback is sent only on success, and both branches tolerate a null
                // callback.
                PingbackSender.send("accguard_scan_suc");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    public static void qrTokenLoginThrottled(String url, final Callback callback) {
        long now = System.currentTimeMillis();
        // Example: lastScanTime 10,000 and now 11,000 gives 1,000, which is not over 1200, so the
        // scan is ignored; at 11,300 it proceeds. The flag is cleared before the call, so a second
        // scan arriving before the reply is dropped too.
        if (scanEnabled && (now - lastScanTime > 1200)) {
            scanEnabled = false;
            qrTokenLogin(url, callback);
        }
    }

    public static int getAuthorizationCallAction(String data) {
        int action = 0;
        // Data that StringUtils2.isEmpty rejects yields action 0 without parsing, and
        // isAuthorizationCall then treats action 0 as an authorization call.
        if (!StringUtils2.isEmpty(data)) {
            action = StringUtils2.parseAction(data);
            LogUtils2.log("ScanOpt", "getAuthorizationCallAction : " + action);
        }
        return action;
    }

    /**
     * 处理授权回调 Action
     *
     * @param action 授权动作
     * @param callback 回调
     */
    public static void handleAuthorizationCall(int action, Callback callback) {
        // Only action -1 consults the stored AuthorizationCall. A stored call with action 2 or 0
        // returns its url, and a stored call with any other action invokes no callback. A missing
        // call, or any action other than -1, returns null.
        if (action == -1) {
            AuthorizationCall call = LoginManager.getInstance().getAuthorizationCall();
            if (call != null) {
                if (call.action == 2 || call.action == 0) {
                    callback.onSuccess(call.url);
                }
            } else {
                callback.onSuccess(null);
            }
        } else {
            callback.onSuccess(null);
        }
    }
    /**
     * 用户扫描二维码登录
     */
    public static void qrTokenLogin(final String url, final Callback<String> callback) {

        PassportExtraApi.qrTokenLogin(url, new HttpCallback<QrLoginResponseParser.ResponseData>() {

            @Override
            public void onSuccess(QrLoginResponseParser.ResponseData data) {
                // An A00000 reply stores the data and re-enables scanning without touching
                // lastScanTime. A P00908 reply hands msg to onSuccess, not onFail. Any other
                // reply, including null, is rerouted to onFailed.
                if (data != null && "A00000".equals(data.code)) {

                    MdeviceInfoHolder.getInstance().setAuthCallback(data);
                    callback.onSuccess(null);
                    setScanEnabled(true);

                } else if (data != null && "P00908".equals(data.code)) {
                    callback.onSuccess(data.msg);
                    setLastScanTime(System.currentTimeMillis());
                    setScanEnabled(true);
                } else {
                    // Here this is the anonymous callback, so the rerouted reply also stamps
                    // lastScanTime and re-enables scanning.
                    this.onFailed(data != null ? data.msg : null);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
                setLastScanTime(System.currentTimeMillis());
                setScanEnabled(true);
            }

        });

    }

    public static boolean setScanEnabled(boolean enabled) {
        scanEnabled = enabled;
        return enabled;
    }

    public static long setLastScanTime(long lastScanTime) {
        ScanHelper.lastScanTime = lastScanTime;
        return lastScanTime;
    }

    public static boolean isAuthorizationCall(String data) {
        int action = getAuthorizationCallAction(data);
        return action == 2
                || action == 0;
    }

    public static void bindOttToken(String token,final Callback callback){
        PassportExtraApi.ott_token_bind(token, new ActionCallback2() {
            @Override
            public void onFailed(String errorCode, String msg) {
                if(callback!=null){
                    callback.onFail(msg);
                }
            }

            @Override
            public void onNetworkError() {
                if(callback!=null){
                    // A network error reaches onFail with an empty string in place of a server
                    // message.
                    callback.onFail("");
                }
            }

            @Override
            public void onSuccess() {
                if(callback!=null){
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 绑定声明token
     */
    public static void bindOttTokenWithCallback(String token,ActionCallback2 callback){
        PassportExtraApi.ott_token_bind(token, callback);
    }

    /**
     * TV登录授权
     *
     * @param context    context
     * @param action     授权动作
     * @param loginToken token
     */
    public static void launchAuthorization(final Context context, final int action, String loginToken, final String qrToken) {
        // A non-Activity context returns silently, since startActivityForResult needs an Activity.
        if (!(context instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) context;

        AuthorizationCall call = new AuthorizationCall();
        call.action = action;
        call.loginToken = loginToken;
        call.qrToken = qrToken;

        // The call is stored in LoginManager as well as sent in the Intent, so
        // handleAuthorizationCall can read it back later.
        LoginManager.getInstance().setAuthorizationCall(call);

        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.zalvofen.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        activity.startActivityForResult(intent, 20180816);
    }

    public static void launchAuthorizationForResult(final Context context, String qrUrl,String lowQrUrl,int requestCode,String code) {
        if (!(context instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) context;

        // The action comes from qrUrl, while lowQrUrl is stored as call.url and is what
        // handleAuthorizationCall later returns.
        int action = getAuthorizationCallAction(qrUrl);

        AuthorizationCall call = new AuthorizationCall();
        call.action = action;
        call.url = lowQrUrl;
        call.code = code;

        LoginManager.getInstance().setAuthorizationCall(call);

        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.zalvofen.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        activity.startActivityForResult(intent, requestCode);
    }
}
