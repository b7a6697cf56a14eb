/*
 * Runs an SMS verification page that sends codes and logs in through its own SmsApi calls. It
 * reports the outcome to the WeakLoginCallback held by PassportSession. A successful login
 * finishes the host activity and reports success. Pressing back or hiding the page reports
 * failure. Each notify method clears the stored callback after calling it, so a second notify
 * finds nothing until a new callback is stored. The page also sends show and leave pingbacks under
 * "cr_verify".
 */
package account.sms;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import app.callback4.HttpCallback;

import login.WeakLoginCallback;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import app2.PassportSession;

import app.login.sms.SmsLoginFragment;

import account.ui.helper.UiHelper;

import app.util7.PingbackSender;

import app.util7.StringUtils2;

public class SmsVerifyFragment extends SmsLoginFragment {
	
	public SmsApi api = new SmsApi();
	
	/**
	 * The stored callback is cleared after it is called, so when both handleBackKey and
	 * onPageHidden fire, only the first call reaches it.
	 */
	public final void notifyLoginFailed() {
		WeakLoginCallback callback = PassportSession.getInstance().getUserInfo();
		if (callback != null) {
			callback.onLoginFailed();
		}
		PassportSession.getInstance().setUserInfo(null);
	}
	
	public final void notifyLoginSuccess() {
		WeakLoginCallback callback = PassportSession.getInstance().getUserInfo();
		if (callback != null) {
			callback.loginSuccess();
		}
		PassportSession.getInstance().setUserInfo(null);
	}
	
	@Override
	public void sendSmsCode(String phone) {
		// Both callback branches call restoreViews first, undoing this loading state whatever the
		// outcome.
		showLoading();
		api.requestSmsCode(phone, new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				restoreViews();
				String errCode = JsonParamUtils.l(object, "errcode");
	            String errMsg = JsonParamUtils.l(object, "errmsg");
	            loginButton.setEnabled(true);
	            // The button state update runs only when isSmsLoginNew holds for the current
	            // activity; the button is re-enabled either way.
	            if (UiHelper.isSmsLoginNew(activity)) {
	                SmsVerifyFragment.this.updateButtonState(2);
	            }
	            // Any errcode but "0" shows the server's errmsg, or a fixed fallback when that is
	            // empty, and skips onSmsSentNext.
	            if (!"0".equals(errCode)) {
	                if (StringUtils2.isEmpty(errMsg)) {
	                    errMsg = "高铁网络异常";
	                }
	                ToastUtils2.e(activity, errMsg);
	                return;
	            }
	            ToastUtils2.d(activity, R.string.psdk_phone_email_register_vcodesuccess);
	            // onSmsSentNext is reached only when errcode is exactly "0".
	            onSmsSentNext();
			}
			
			@Override
			public void onFailed(Object error) {
				restoreViews();
				loginButton.setEnabled(true);
				if (UiHelper.isSmsLoginNew(activity)) {
					SmsVerifyFragment.this.updateButtonState(2);
				}
				// A transport failure gets the same button handling as a server error, but shows a
				// fixed resource message instead of errmsg.
				ToastUtils2.d(activity, R.string.psdk_net_err);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		PingbackSender.onPageLeave("cr_verify", "");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PingbackSender.onPageShow("cr_verify");
	}

	@Override
	public void handleBackKey() {
		super.handleBackKey();
		notifyLoginFailed();
	}
    
    public static void start(LiteAccountActivity activity) {
        SmsVerifyFragment f = new SmsVerifyFragment();
        // Each call shows a new instance under the tag "LiteSmsLoginUI".
        f.showInFrame(activity, "LiteSmsLoginUI");
    }

    @Override
    public boolean allowsCurrentPhoneLogin() {

        return false;
    }

	@Override
	public void loginByPhoneAndCode(String phone, String promptCode) {
		api.requestSmsLogin(phone, promptCode, new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				restoreViews();
				String errCode = JsonParamUtils.l(object, "errcode");
	            String errMsg = JsonParamUtils.l(object, "errmsg");
	            // errcode is compared as a string, so any value other than "0", including null,
	            // counts as a failed login.
	            if (!"0".equals(errCode)) {
	                if (StringUtils2.isEmpty(errMsg)) {
	                    errMsg = "登录失败";
	                }
	                ToastUtils2.e(activity, errMsg);
	                // After a rejected code the input is cleared, so the user has to enter a new
	                // code.
	                clearSmsCodeInput();
	                return;
	            }
	            // The host activity is finished before the stored callback is told of success.
	            finishHostActivity();
	            notifyLoginSuccess();
			}
			
			@Override
			public void onFailed(Object error) {
				restoreViews();
				// On a transport failure the code input is kept and the stored callback is not
				// notified, so the user can retry.
				ToastUtils2.d(activity, R.string.psdk_net_err);
			}
		});
	}
	
	@Override
	public boolean isOtherLoginVisible() {
		return false;
	}

	@Override
	public void onPageHidden() {
		notifyLoginFailed();
	}

	
}
