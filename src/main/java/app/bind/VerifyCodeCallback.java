/*
 * Receives the result of the inspect request sent by PhoneBindHelper.requestVerifyCode, and keeps
 * that request's arguments so each outcome can resume the flow. On success it dismisses the
 * loading bar, shows one of two toasts chosen by the main-device flag, and hands the phone and
 * area code to AccountUiManager.onInspectSuccess. Failure code P00223 refetches the inspect detail
 * through BindTokenCallback when an auth token exists, or continues the bind at once when it does
 * not. Any other failure code shows an error dialog.
 */
package app.bind;

import android.content.DialogInterface;

import passport.ui.AccountUiManager;

import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import app.api.ActionCallback2;
import app.api.PassportApi;
import app.dialog2.DialogHelper;
import app.inspect.InspectApi;
import app.login4.AuthInfo2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import login.LoginManager;

/**
 * 请求校验码回调函数
 */
public final class VerifyCodeCallback implements ActionCallback2 {

    /**
     * 后续回调函数(可空)
     */
    public final ContinueCallback callback;
    /**
     * 请求的验证码操作码
     */
    public final int action;
    /**
     * 需要绑定的手机号
     */
    public final String phone;
    /**
     * 关联当前的上下文
     */
    public final AccountBaseActivity activity;
    /**
     * 区号
     */
    public final String areaCode;
    /**
     * 打点Block
     */
    public final String block;
    /**
     * 关联邮箱
     */
    public final String email;

    /**
     * 构造函数
     * @param activity 上下文
     * @param phone 手机
     * @param areaCode 区域码
     * @param block 打点block
     * @param email 邮箱
     * @param action 操作码
     * @param callback 后续回调
     */
    public VerifyCodeCallback(AccountBaseActivity activity, final String phone, final String areaCode, final String block, final String email, final int action, final ContinueCallback callback) {
        this.activity = activity;
        this.phone = phone;
        this.areaCode = areaCode;
        this.block = block;
        this.email = email;
        this.action = action;
        this.callback = callback;
    }

    /**
     * 请求验证码失败回调
     * @param fcode 失败码
     * @param message 失败原因
     */
    @Override
    public void onFailed(String fcode, String message) {
        // Every failure is sent to pingback first, before the branch.
        PassportPingback.sendErrorCode(block, fcode);
        if ("P00223".equals(fcode)) {
            AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
            if (authInfo == null || StringUtils2.isEmpty(authInfo.getToken())) {
                activity.dismissLoadingBar();
                PhoneBindHelper.continueBind(activity, phone, areaCode, email, action, callback);
                return;
            }
            // The loading bar stays up during this refetch, because BindTokenCallback dismisses it
            // on both of its outcomes.
            InspectApi.requestInspectDetail(phone, areaCode, new BindTokenCallback(this, message, fcode));
        } else {
            activity.dismissLoadingBar();
            DialogHelper.showErrorDialog(activity, message, fcode, block, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog closes the page only inside PhoneUpSmsDirectActivity;
                    // anywhere else the page stays open.
                    if (activity instanceof PhoneUpSmsDirectActivity) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * 请求验证码网络失败
     */
    @Override
    public void onNetworkError() {
        activity.dismissLoadingBar();
        PingbackSender.sendEvent("psprt_timeout", block);
        // A network error only shows a toast and leaves the activity open.
        ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
    }

    /**
     * 请求验证码成功
     */
    @Override
    public void onSuccess() {
        // A main-device flag of exactly "1" picks the change-main-device text. Any other value,
        // including null, picks the set-main-device text, because the literal is the receiver of
        // equals.
        activity.dismissLoadingBar();
        // 变更主用户场景显示特定文案提示用户
        if ("1".equals(PassportApi.getInstance().getMainDeviceFlag())) {
            ToastUtils2.showToastText(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
        } else {
            ToastUtils2.showToastText(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
        }
        AccountUiManager.getInstance().onInspectSuccess(activity, phone, areaCode);
    }
}
