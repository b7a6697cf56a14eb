/*
 * Signs in to QQ through the Tencent SDK and then fetches the user's profile, delivering the
 * nickname and avatar URL to the callback held by QQAuthHelper.current(). Control passes through
 * two listeners in order. QqInfoListener receives the login reply, stores its token and openid on
 * the shared tencent field, and starts a UserInfo request whose reply goes to uiListener. Only
 * uiListener builds a Bundle; a failure, cancel or warning in either step gives null and finishes
 * the activity.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import qqauth.QQAuthHelper;

import app2.UserActionHolder;

public class QQInfoActivity extends Activity {
    /**
     * Shared by onCreate and QqInfoListener; the token set on it after login is what the profile
     * request reads through getQQToken.
     */
    public Tencent tencent;
    public QqInfoListener listener;

    /**
     * Receives the profile reply, which is the second step after login, and is the only path that
     * returns data.
     */
    public final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject)) {
                QQAuthHelper.current().callback.onResult(null);
                finish();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            Bundle bundle = new Bundle();
            // Both values are passed under their reply keys unchanged, and a missing key becomes
            // an empty string.
            bundle.putString("nickname", jsonResponse.optString("nickname"));
            bundle.putString("figureurl_qq_2", jsonResponse.optString("figureurl_qq_2"));
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(bundle);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onError(UiError error) {
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onWarning(int i) {
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results for these two request codes go to listener; uiListener is never passed
        // here.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance(UserActionHolder.getInstance().getAction().appId,
                getApplicationContext());
        Tencent.setIsPermissionGranted(true);
        // The login reply goes to QqInfoListener, which chains into the profile request.
        listener = new QqInfoListener();
        tencent.login(this, "all", listener);
    }

    public class QqInfoListener implements IUiListener {
        public QqInfoListener() {
        }

        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject)) {
                QQAuthHelper.current().callback.onResult(null);
                finish();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // 此处为数据解析部分，需要从获取到的json对象中解析出授权所需的各项数据
            tencent.setAccessToken(jsonResponse.optString("access_token"),
                    "" + jsonResponse.optString("expires_in"));
            // The openid must be set as well before the token is read for the profile request.
            tencent.setOpenId(jsonResponse.optString("openid"));
            // No finish here: the activity stays open until uiListener reports the profile result.
            new UserInfo(QQInfoActivity.this, tencent.getQQToken()).getUserInfo(uiListener);
        }

        @Override
        public void onError(UiError error) {
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                // A failed or cancelled login gives null and skips the profile request entirely.
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }

        @Override
        public void onWarning(int i) {
            if (QQAuthHelper.current() != null && QQAuthHelper.current().callback != null) {
                QQAuthHelper.current().callback.onResult(null);
                QQAuthHelper.current().callback = null;
            }
            finish();
        }
    }
}
