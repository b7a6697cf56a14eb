/*
 * Handles the reply to the openId request that XiaomiLoginHandler sends. A non-null openId goes
 * into the Xiaomi SSO login together with the original token. That login reports its outcome to a
 * VerifyCallback, which shares this object's activity and failure display. A null openId or a
 * failed request reports the error and shows a failure toast.
 */
package app.param;

import app.callback4.HttpCallback;
import app.util7.NetErrorLogger;
import app.util7.LoginErrorReporter;
import app.util7.StringUtils2;

import app2.PassportSession;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * 获取openId
 */
public class OpenIdCallback implements HttpCallback<String> {

    public final PBActivity activity;
    public final String token;
    public final XiaomiLoginHandler handler;

    public OpenIdCallback(XiaomiLoginHandler handler, String token, PBActivity activity) {
        this.handler = handler;
        this.token = token;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String openId) {
        // Only null counts as a failure; an empty but non-null string still goes on to the SSO
        // login.
        if (openId != null) {
            LoginErrorReporter.getInstance().report(
                    "A00000", "openid success", "openidV2");
            // 登录结果回调
            VerifyCallback loginCallback = new VerifyCallback(this);
            ThirdpartyLoginHelper.xiaomiSsoLogin(openId, token, loginCallback);
        } else {
            LoginErrorReporter.getInstance().report(
                    "XM0002", "openid fail", "openidV2");
            showLoginFailure("");
            handler.logError();
        }
    }

    public final void showLoginFailure(String msg) {
        // Skips all UI work once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // A null or empty message is replaced by the generic retry text.
        msg = StringUtils2.isEmpty(msg) ? activity.getString(R.string.psdk_login_failed_retry) : msg;
        activity.dismissLoadingBar();
        ToastUtils2.showToast(PassportSession.getAppContext(), msg);
    }

    @Override
    public void onFailed(Object failedRequest) {
        LoginErrorReporter.getInstance().report(
                "XM0002", "openid fail", "openidV2");
        showLoginFailure("");
        LogUtils2.log("XiaoMi", "get xiaomi openID  onNetWorkException");
        // Unlike the null-openId path, a network failure does not call handler.logError.
        NetErrorLogger.report("", failedRequest, "openidV2");
    }
}
