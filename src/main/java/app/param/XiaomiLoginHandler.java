/*
 * Runs Xiaomi login for one activity. startXiaomiLogin hands this Handler to the third-party API,
 * whose reply arrives in handleMessage. A token message starts an HTTP POST for the openId, which
 * OpenIdCallback answers and then hands on to VerifyCallback. As an AccountSwitchListener, it
 * shows a multi-account dialog when the loaded accounts are logged in and forwards switch results
 * to the presenter created on that path. It falls back to backToLoginOrFinish when the accounts
 * are not logged in or the dialog is dismissed.
 */
package app.param;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.SoftReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import account.multi.data.AccountSwitchListener;
import account.multi.data.MultiAccountActions;
import account.multi.data.MultiAccountResult;

import account.multi.ui.MultiAccountDialog;
import account.multi.ui.MultiAccountHandler;

import app.callback4.HttpRequest;
import app.util7.ActionReporter;
import app.util7.LoginErrorReporter;

import app2.PassportSession;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import login.LoginManager;

import openid.ParamEncoder;

/**
 * 小米登录
 *
 */
public class XiaomiLoginHandler extends Handler implements AccountSwitchListener {

    public final Long appId = 2882303761517310776L;
    public final String callbackUrl = "https://passport.example/apis/thirdparty/callback.action";

    /**
     * Held through a SoftReference so this handler does not keep the activity reachable; get()
     * returns null once the reference is cleared.
     */
    public SoftReference<PBActivity> activityRef;
    public MultiAccountDialog multiAccountDialog;
    /**
     * Passed unchanged to both the dialog and the presenter in onAccountsLoaded.
     */
    public MultiAccountActions authResult;
    /**
     * Created only in onAccountsLoaded, so onSwitchSuccess depends on that call having reached its
     * dialog branch first.
     */
    public MultiAccountHandler multiAccountPresenter;

    public XiaomiLoginHandler(PBActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    /**
     * 正常小米登录
     */
    public void startXiaomiLogin() {
        ActionReporter.appendAction("XmDoLogin", "pxiaomi");
        passport.api.PassportBridge accountService = PassportSession.getAccountService();
        // Passing this as the target means the login result comes back as a Message to
        // handleMessage.
        accountService.getThirdpartyApi().loginByXiaomi(appId, callbackUrl, activityRef.get(), this);
    }

    /**
     * 返回正常登录页或关闭页面
     */
    public final void backToLoginOrFinish() {
        // A retry count of -2 reopens the under-login page, which requires the activity to be a
        // PUIPageActivity for the cast; any other count finishes the activity.
        if (LoginManager.getInstance().getRetryCount() == -2) {
            ((PUIPageActivity)activityRef.get()).openUIPage(UiId.UNDERLOGIN.ordinal());
        } else {
            activityRef.get().finish();
        }
    }

    public final void requestOpenId(final PBActivity pbActivity, String token) {
        // Returns without a request or a loading bar when there is no activity or the token is
        // null or empty.
        if (pbActivity == null || TextUtils.isEmpty(token)) {
            return;
        }
        // The same encoder builds the request URL from the app id and token and also parses the
        // response.
        ParamEncoder encoder = new ParamEncoder();
        // OpenIdCallback or VerifyCallback dismisses this loading bar later.
        pbActivity.showLoginLoadingBar(pbActivity.getString(R.string.psdk_loading_login));
        HttpRequest<String> request = HttpRequest.create(String.class)
                .setParser(encoder)
                .setUrl(encoder.buildUrl(Long.toString(appId), token))
                .setTimeoutSeconds(0)
                .setPost()
                .setCallback(new OpenIdCallback(this, token, pbActivity));

        PassportSession.getVerifyApi().sendRequest(request);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // what 123 carries the token in obj, and that token is forwarded to requestOpenId.
            case 123:
                LoginErrorReporter.getInstance().report(
                        "XM0000", "token success", "xiaomiSSo");
                requestOpenId(activityRef.get(), (String)msg.obj);
                break;
            // Only this failure shows a toast; the default case reports the same error under a
            // different action name.
            case 321:
                ToastUtils2.showToast(PassportSession.getAppContext(), "登录授权失败");
                LoginErrorReporter.getInstance().report(
                        "XM0001", "token erroe", "xiaomiSSo");
                ActionReporter.reportAction("XmMsgFail");
                break;
            default:
                LoginErrorReporter.getInstance().report(
                        "XM0001", "token erroe", "xiaomiSSo");
                ActionReporter.reportAction("XmMsgDefault");
                break;

        }
    }

    @Override
    public void onAccountsLoaded(MultiAccountResult result) {
        activityRef.get().dismissLoadingBar();
        // A null result, or one that is not logged in, skips the dialog.
        if (result == null || !result.loggedIn) {
            backToLoginOrFinish();
            return;
        }

        multiAccountDialog = new MultiAccountDialog();
        // Dismissing the dialog leads to the same exit as having no logged-in accounts.
        multiAccountDialog.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLoginOrFinish();
            }
        });
        multiAccountDialog.setData(authResult, result);
        multiAccountDialog.show(activityRef.get().getSupportFragmentManager(), "multiAccount");
        multiAccountPresenter = new MultiAccountHandler(activityRef.get(), authResult, "");
    }

    @Override
    public void onSwitchSuccess(String path, String authCookie, String usrid) {
        // Forwards the path, cookie and user id unchanged to the presenter created in
        // onAccountsLoaded.
        multiAccountPresenter.onSwitchReturn(path, authCookie, usrid);
    }

    public final void logError() {
        // OpenIdCallback calls this when the openId comes back null.
        ActionReporter.reportAction("XmError");
    }
}
