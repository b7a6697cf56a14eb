/*
 * Runs a QQ sign-in through the Tencent SDK and hands the outcome to the callback held by
 * QQAuthHelper.current(). onCreate builds the SDK instance from the configured app id and starts
 * login with QqAuthListener. Results that come back through onActivityResult go to that same
 * listener. Every listener outcome ends the activity: a JSON reply yields a Bundle of uid, access
 * token and expiry, while a non-JSON reply, an error, a cancel or a warning yields null.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.LogUtils2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import qqauth.QQAuthHelper;

import app2.UserActionHolder;

public class QQAuthActivity extends Activity {
    /**
     * Kept in a field because onActivityResult must hand the SDK the same listener that login was
     * started with.
     */
    public QqAuthListener listener;

    @Override
    public void finish() {
        // Empties the window's decor view before the normal finish runs.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the SDK; every result still reaches the
        // superclass afterwards.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tencent mTencent = Tencent.createInstance(UserActionHolder.getInstance().getAction().appId,
                getApplicationContext());
        // Reports to the SDK that permission has been granted, before login is called below.
        Tencent.setIsPermissionGranted(true);
        listener = new QqAuthListener();
        // Requests the "all" scope; the reply arrives on listener, possibly by way of
        // onActivityResult.
        mTencent.login(this, "all", listener);
    }

    public class QqAuthListener implements IUiListener {
        public QqAuthListener() {
        }

        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject)) {
                LogUtils2.log("QQAuthActivity: ", "onComplete  error, response is not jsonObject");
                if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                    QQAuthHelper.current().callback.onResult(null);
                    QQAuthHelper.current().callback = null;
                }
                finish();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            LogUtils2.log("QQAuthActivity: ", "onComplete is : " + response);
            // 此处为数据解析部分，需要从获取到的json对象中解析出授权所需的各项数据
            Bundle bundle = new Bundle();
            // optString gives an empty string for a missing key instead of throwing, so the Bundle
            // always carries all three entries.
            bundle.putString("uid", jsonResponse.optString("openid"));
            bundle.putString("access_token", jsonResponse.optString("access_token"));
            // expires_in is forwarded as the string the reply held, not converted to a timestamp.
            bundle.putString("expires_in", jsonResponse.optString("expires_in"));
            // The callback is cleared after use, so a later event from the same login cannot
            // report a second time.
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(bundle);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onError(UiError error) {
            // error may be null, and then only the bare message is logged.
            if (error != null) {
                LogUtils2.log("QQAuthActivity: ", "onError is : " + error.errorMessage);
            } else {
                LogUtils2.log("QQAuthActivity: ", "onError is");
            }
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onCancel() {
            LogUtils2.log("QQAuthActivity: ", "onCancel is : error");
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onWarning(int i) {
            LogUtils2.log("QQAuthActivity: ", "onWarning is : " + i);
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }
    }
}
