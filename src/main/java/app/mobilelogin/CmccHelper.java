package app.mobilelogin;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.iqiyi.passportsdk.utils.LogUtils2;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import app.passport2.VipInfoHelper;

import app.util7.LogUtil2;
import app.util7.StringUtils2;

import albumImages.Credentials;

/**
 * 移动登录/预取号 帮助类
 */

public class CmccHelper {

    public static void prefetchPhone(Context context, Callback<JSONObject> callback) {
        //记录当前时间
        final long startAt = System.currentTimeMillis();
        //获取获取token的TokenListener的实例
        AuthnHelper mAuthnHelper = AuthnHelper.getInstance(context);
        TokenListener mListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject object) {
                LogUtil2.log("CmccHelper---> ", "prefetchMobile result: " + object);
                LogUtil2.log("CmccHelper---> ", (System.currentTimeMillis() - startAt) + "@prefetch CMCC Mobile");
                relayResult(callback, object);
            }
        };
        Credentials<String, String> creds = getCredentials();
        // 传递appid，appkey，并进行预取号获取token串，该方法不需要传输超时参数
        if (!StringUtils2.isEmpty(creds.appId) && !StringUtils2.isEmpty(creds.appKey)) {
            // 判断 AppId appKey是否为空, 传递appid，appkey，并进行预取号获取token串，该方法不需要传输超时参数.
            mAuthnHelper.getPhoneInfo(creds.appId, creds.appKey, mListener);
        } else {
            LogUtils2.log("CmccHelper---> ", "final cmcc appId or appKey is empty ,so return failed");
            mListener.onGetTokenComplete(null);
        }
    }

    public static void relayResult(final Callback callback, final JSONObject object) {
        notifyResult(callback, object);
    }

    public static void notifyResult(Callback<JSONObject> callback, JSONObject object) {
        if (callback != null) {
            callback.onSuccess(object);
        }
    }

    public static Credentials<String, String> getCredentials() {
        return VipInfoHelper.getCmccAppIdAndKey();
    }

    /**
     * 预取号+一键登录
     *
     * @param callback 成功的回调
     */
    public static void authenticate(Context context, Callback<JSONObject> callback) {
        //记录当前时间
        final long startAt = System.currentTimeMillis();
        //获取获取token的TokenListener的实例
        TokenListener mTokenListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject retObject) {
                LogUtil2.log("CmccHelper---> ", "mobileAuthority result received: " + (retObject != null));
                LogUtil2.log("CmccHelper---> ", (System.currentTimeMillis() - startAt) + "@mobileAuthority");
                relayResult(callback, retObject);
            }
        };
        Credentials<String, String> creds = getCredentials();
        if (!StringUtils2.isEmpty(creds.appId) && !StringUtils2.isEmpty(creds.appKey)) {
            //获取获取token的TokenListener的实例
            AuthnHelper mAuthnHelper = AuthnHelper.getInstance(context);
            mAuthnHelper.loginAuth(creds.appId, creds.appKey, mTokenListener);
        } else {
            mTokenListener.onGetTokenComplete(null);
        }
    }
}
