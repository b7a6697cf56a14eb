/*
 * Runs a Weibo sign-in through the Weibo SDK and delivers uid, tokens and screen name to the
 * callback held by QQAuthHelper.current(). onCreate calls registerSdk, which builds the auth info
 * from the configured app key, registers the SDK with the user's agreement state and starts
 * authorization. Results from other activities reach the SDK through onActivityResult. The static
 * ConfigFlags.enabled records that initialisation has succeeded once: before that, authorization
 * starts from onInitSuccess, and afterwards registerSdk starts it right after registerApp without
 * waiting.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.utils.LogUtils2;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkConfig;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import app2.PassportSession;
import app2.UserActionHolder;
import config.flags.ConfigFlags;

public class WbAuthActivity extends Activity {

    /**
     * Created in registerSdk and null until then, which is why onActivityResult checks it.
     */
    public IWBAPI wbApi;

    public final void registerSdk() {
        String appKey = UserActionHolder.getInstance().getAction().appKey;
        AuthInfo authInfo = new AuthInfo(this, appKey, "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        wbApi = WBAPIFactory.createWBAPI(this);

        // The same agreement flag drives both the general consent and the Wi-Fi info consent in
        // the SDK config.
        boolean b = PassportSession.getAccountService().getConfig().isAgreed();
        // 1. 初始化微博 SDK
        SdkConfig config = new SdkConfig();
        config.setUserAgree(b);
        config.setUserAgreeWifiInfo(b);
        wbApi.registerApp(this, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                LogUtils2.log("WbAuthActivity", "init weibo sdk success");
                // Only the first successful init while the flag is false starts authorization here
                // and sets the flag; later instances start it below instead.
                if(!ConfigFlags.enabled) {
                    // 2. 触发微博授权登录
                    wbApi.authorizeClient(WbAuthActivity.this, new WbAuthCallback());
                    ConfigFlags.enabled = true;
                }
            }

            @Override
            public void onInitFailure(Exception e) {
                LogUtils2.log("WbAuthActivity", "init weibo sdk fail");
                // Authorization has not started yet, so report an empty result and close.
                if (!ConfigFlags.enabled) {
                    new WbAuthCallback().onCancel();
                }
            }
        }, config);
        // Once the static flag is set, authorization begins straight after registerApp returns,
        // without waiting for the init callback.
        if(ConfigFlags.enabled) {
            // 2. 触发微博授权登录
            wbApi.authorizeClient(WbAuthActivity.this, new WbAuthCallback());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on once wbApi exists, after the superclass has handled it.
        if (wbApi != null) {
            wbApi.authorizeCallback(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerSdk();
    }

    /**
     * 微博登录授权操作完毕之后，SDK 会通过该回调告知调用者授权结果。
     */
    public class WbAuthCallback implements WbAuthListener {

        @Override
        public void onComplete(Oauth2AccessToken token) {
            Bundle result = new Bundle();
            // 授权登录成功
            result.putString("uid", token.getUid());
            result.putString("access_token", token.getAccessToken());
            // The expiry time is turned into its decimal string, while the QQ flow forwards
            // expires_in as it was received.
            result.putString("expires_in", String.valueOf(token.getExpiresTime()));
            result.putString("refresh_token", token.getRefreshToken());
            result.putString("phone_num", token.getScreenName());

            // Delivers the Bundle and then clears the callback, so later events from this login
            // cannot report again.
            if (qqauth.QQAuthHelper.current() != null && qqauth.QQAuthHelper.current().callback != null) {
                qqauth.QQAuthHelper.current().callback.onResult(result);
                qqauth.QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onError(UiError error) {
            // An error and a cancel both report null and close the activity.
            if (qqauth.QQAuthHelper.current() != null && qqauth.QQAuthHelper.current().callback != null) {
                qqauth.QQAuthHelper.current().callback.onResult(null);
                qqauth.QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (qqauth.QQAuthHelper.current() != null && qqauth.QQAuthHelper.current().callback != null) {
                qqauth.QQAuthHelper.current().callback.onResult(null);
                qqauth.QQAuthHelper.current().callback = null;
            }
            finish();
        }

    }
}
