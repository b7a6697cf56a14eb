/*
 * Static steps of the phone binding flow, shared with VerifyCodeCallback and BindTokenCallback.
 * requestVerifyCode sends an inspect request whose result goes to VerifyCodeCallback.
 * submitPhoneBind calls PassportApi.bindPhone with the ptid, the secret and a mapped action code.
 * A successful bind passes through finishPhoneBind, which refreshes the account or saves the phone
 * locally, then finishBindSuccess either finishes the activity or jumps to page 6007. Failure code
 * P00223 leads to continueBind, which runs the ContinueCallback if one is given or opens verify
 * page 6008. The shared state is LoginManager's auth info, phone-login flag and verify result,
 * plus PassportApi's inspect detail and token.
 */
package app.bind;

import android.content.DialogInterface;
import android.os.Bundle;

import passport.ui.AccountUiManager;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import account.ui.helper.UiHelper;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.inspect.InspectApi;
import app.login4.AuthInfo2;
import app.login4.InspectDetail;
import app.login4.VerifyResult;
import app.param.ResultCodeMapper;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import app2.VipUtil;
import login.LoginManager;

/**
 * 绑定手机相关操作, 如绑定手机，请求校验码(绑定，快捷登录，等)
 */
public class PhoneBindHelper {

    /**
     * 手机绑定成功，后续刷新用户信息操作
     * @param activity 当前页面activity
     * @param areaCode 区号
     * @param phone 手机号
     * @param isBind 是否是绑定
     */
    public static void finishPhoneBind(final AccountBaseActivity activity, final String areaCode, final String phone, final boolean isBind) {
        // With an empty phone or area code there is nothing to write locally, so the account is
        // re-verified with the stored cookie. The page then finishes whether that call succeeds,
        // fails or hits a network error.
        UiHelper.hideSoftkeyboard(activity);
        //手机号或区号为空时刷新用户信息，否则直接将本地绑定的手机号更新即可
        if (StringUtils2.isEmpty(phone) || StringUtils2.isEmpty(areaCode)) {
            PassportSession.verifyAccount(VipUtil.getQencryCookie(), new ActionCallback2() {
                @Override
                public void onSuccess() {
                    finishAndNotify(activity, isBind);
                }

                @Override
                public void onFailed(String fcode, String message) {
                    finishAndNotify(activity, isBind);
                }

                @Override
                public void onNetworkError() {
                    finishAndNotify(activity,isBind);
                }
            });
            // Returning here keeps saveLoginPhone from writing the empty values.
            return;
        }
        // The bound number is written into the cached login response first, so it is already saved
        // when finishBindSuccess runs.
        saveLoginPhone(areaCode, phone);
        finishBindSuccess(activity,isBind);
    }

    /**
     * 跳转到短信验证页面/或者调用继续操作回调
     * @param activity 上下文
     * @param phone 手机号
     * @param areaCode 区号
     * @param email 邮箱
     * @param action 操作码
     * @param callback 后续调用回调
     */
    public static void jumpOrCallback(AccountBaseActivity activity, String phone, String areaCode, String email, int action, ContinueCallback callback) {
        // A non-null callback takes over completely, and the verify page is not opened.
        if(callback != null) {
            callback.onContinue();
        }else {
            jumpToVerify(activity,phone,areaCode,email,action);
        }
    }

    /**
     * 跳转到短信验证页面
     * @param activity 上下文
     * @param phone 手机号
     * @param areaCode 区号
     * @param email 邮箱
     * @param action 操作码
     */
    public static void jumpToVerify(AccountBaseActivity activity, String phone, String areaCode, String email, int action) {
        Bundle args = new Bundle();
        //填写的手机号
        args.putString("phoneNumber", phone);
        args.putString("areaCode", areaCode);
        args.putString("email", email);
        args.putInt("page_action_vcode", action);
        // Maps the request action to the UI action stored in the args: 2 gives 203, 11 gives 200,
        // 7 gives 204 and 8 gives 201. Any other action leaves 0.
        int actionUI = 0;
        switch (action) {
            //普通绑定
            case 2:
                actionUI = 203;
                break;
            case 11:
                actionUI = 200;
                break;
            case 7:
                actionUI = 204;
                break;
            case 8:
                actionUI = 201;
                break;
        }
        args.putInt("UI_ACTION", actionUI);
        // The phone, area code, email and raw action travel alongside UI_ACTION, so the target
        // page receives both codes.
        activity.jumpToPageId(6008, true, true, args);
    }

    /**
     * 跳转到更换绑定手机页面
     * @param activity 上下文
     * @param phone 手机号
     * @param areaCode 区号
     */
    public static void jumpToChangeBindPhone(AccountBaseActivity activity,String phone,String areaCode) {
        Bundle args = new Bundle();
        VerifyResult result = LoginManager.getInstance().getVerifyCallback();
        // Without a verify result the change-bind page opens with an empty bundle, leaving out
        // even the phone and area code. The cast below relies on a PhoneAccountActivity, which
        // canChangeBindPhone checks before the P00404 path gets here.
        if(result != null) {
            args.putString("snatch_token", result.getSnatchToken());
            args.putString("uid", result.getUid());
            //用户头像地址
            args.putString("icon", result.getIcon());
            //用户名
            args.putString("nickname", result.getNickname());
            //是否是vip会员
            args.putBoolean("is_vip", result.isVip());
            args.putString("phone_number", phone);
            args.putString("area_code", areaCode);
        }
        ((PhoneAccountActivity)activity).openUIPage(UiId.CHANGE_BIND_PHONE_PAGE.ordinal(), args);
    }

    /**
     * 是否可以更换绑定
     * @param activity 上下文
     * @return true 可更换绑定，false不可以更换绑定
     */
    public static boolean canChangeBindPhone(AccountBaseActivity activity) {
        VerifyResult result = LoginManager.getInstance().getVerifyCallback();
        // True only when there is a stored verify result with a non-empty icon and nickname, and
        // the host is a PhoneAccountActivity.
        return result != null && !StringUtils2.isEmpty(result.icon) && !StringUtils2.isEmpty(result.nickname) && activity instanceof PhoneAccountActivity;
    }

    /**
     * 请求短信验证码
     * @param activity 上下文
     * @param qyAppCookie cookie
     * @param action 操作码
     * @param phone 手机号
     * @param areaCode 区号
     * @param email 邮箱
     * @param showLoadingBar 是否显示进度条
     * @param block 打点block
     * @param callback 回调函数
     */
    public static void requestVerifyCode( final AccountBaseActivity activity, String qyAppCookie, final int action, final String phone, final String areaCode,final String email, boolean showLoadingBar, final String block, final ContinueCallback callback) {
        // VerifyCodeCallback dismisses this bar on every outcome except the P00223 token refetch,
        // where BindTokenCallback dismisses it instead.
        if (showLoadingBar) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        // The callback carries every argument, so its success and failure paths can resume the
        // flow without going back to the caller.
        AccountUiManager.getInstance().sendInspectRequest(qyAppCookie,new VerifyCodeCallback(activity, phone, areaCode, block, email, action, callback));
    }


    /** requestVerifyCode with no continue callback: the flow goes on to the verify page (PhoneVerifyEmailCodePage's second inspection). */
    public static void continueInspectWithEmail(AccountBaseActivity activity, String qyAppCookie, int action, String phone, String areaCode, String email, boolean showLoadingBar, String block) {
        requestVerifyCode(activity, qyAppCookie, action, phone, areaCode, email, showLoadingBar, block, null);
    }

    /** submitPhoneBind with no continue callback (PhoneVerifyEmailCodePage's second inspection). */
    public static void continueInspect(AccountBaseActivity activity, String qencrypt, String mobile, String areaCode, int action, boolean showLoadingBar, String block) {
        submitPhoneBind(activity, qencrypt, mobile, areaCode, action, showLoadingBar, block, null);
    }

    /**
     * 绑定手机
     */
    public static void submitPhoneBind(final AccountBaseActivity activity, String qencrypt, final String mobile, final String area_code, final int action, boolean showLoadingBar, final String block, final ContinueCallback callback) {
        if (showLoadingBar) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        // A missing ptid is sent as an empty string rather than null.
        String ptid = PassportApi.getInstance().getPtid();
        if (StringUtils2.isEmpty(ptid)) {
            ptid = "";
        }
        String secret = PassportApi.getInstance().getSecret();
        // The action is converted by ResultCodeMapper before it is sent, but the raw action is
        // still used below. Action 2 makes the success toast the bind text, and action 7 enables
        // the P00404 change-bind path.
        PassportApi.getInstance().bindPhone(ptid, qencrypt, mobile, area_code, secret, ResultCodeMapper.mapResultCode(action), new ActionCallback2() {
            @Override
            public void onSuccess() {
                // The loading bar stays up here; finishBindSuccess dismisses it.
                finishPhoneBind(activity, area_code, mobile, action == 2);
            }

            @Override
            public void onFailed(String fcode, String message) {
                activity.dismissLoadingBar();
                PassportPingback.sendErrorCode(block, fcode);
                UiHelper.hideSoftkeyboard(activity);
                // For P00223 with no auth token the refetch is skipped and the flow continues
                // directly. With a token, the inspect detail is fetched again first. Both cases
                // reach continueBind.
                if ("P00223".equals(fcode)) {
                    AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
                    if (authInfo == null || StringUtils2.isEmpty(authInfo.getToken())) {
                        continueBind(activity, mobile, area_code, VipUtil.getEmail(), action, callback);
                    } else {
                        retryFetchToken(activity, mobile, area_code, action, callback);
                    }
                } else if ("P00404".equals(fcode) && action == 7) {
                    if (canChangePhone(activity)) {
                        openChangeBindPage(activity, mobile, area_code);
                    } else {
                        DialogHelper.showErrorDialog(activity, message, fcode, block, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (activity instanceof PhoneUpSmsDirectActivity) {
                                    activity.finish();
                                }
                            }
                        });
                    }
                    // The verify result is cleared only after the page or dialog is opened,
                    // because jumpToChangeBindPhone has already copied its fields into the args.
                    clearSession();
                } else {
                    DialogHelper.showErrorDialog(activity, message, fcode, block, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (activity instanceof PhoneUpSmsDirectActivity) {
                                activity.finish();
                            }
                        }
                    });
                    clearSession();
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                UiHelper.hideSoftkeyboard(activity);
                // A network error only shows a toast; the verify result is not cleared and the
                // page stays open.
                PingbackSender.sendEvent("psprt_timeout", block);
                ToastUtils2.showToastText(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    /**
     * 手机绑定成章后，保存用户登录的手机号及地区码
     * @param areaCode 区号
     * @param phone 手机号
     */
    public static void saveLoginPhone(String areaCode, String phone) {
        // Updates the cached login response in place and then saves it; the phone is stored in the
        // form that UiHelper.getFormatNumberNew returns.
        UserInfo userInfo = PassportSession.getCurrentUser();
        userInfo.getLoginResponse().area_code = areaCode;
        userInfo.getLoginResponse().phone = UiHelper.getFormatNumberNew(phone);
        PassportSession.saveUserInfo(userInfo);
    }

    /**
     * 重新获取手机绑定校验码
     * @param activity 上下文
     * @param phone 手机号
     * @param areaCode 区号
     * @param action 操作码
     * @param callback 回调函数
     */
    public static void retryFetchToken(final AccountBaseActivity activity,final String phone, final String areaCode, final int action, final ContinueCallback callback) {
        // Delegates unchanged; submitPhoneBind's P00223 path reaches fetchBindToken through here.
        fetchBindToken(activity, phone, areaCode, action, callback);
    }

    /**
     * 继续绑定手机操作
     * @param activity 上下文
     * @param phone 手机号
     * @param areaCode 区号
     * @param email 邮箱
     * @param action 操作码
     * @param callback 回调函数
     */
    public static void continueBind(AccountBaseActivity activity, String phone, String areaCode, String email, int action, ContinueCallback callback) {
        jumpOrCallback(activity, phone, areaCode, email, action, callback);
    }

    /**
     * 是否可以更换绑定手机号
     * @param activity 上下文
     * @return true 可以更换
     */
    public static boolean canChangePhone(AccountBaseActivity activity) {
        return canChangeBindPhone(activity);
    }

    /**
     * 打开改绑定手机页面
     * @param activity 上下文
     * @param phone 需要绑定的手机号
     * @param areaCode 区号
     */
    public static void openChangeBindPage(AccountBaseActivity activity, String phone, String areaCode) {
        jumpToChangeBindPhone(activity, phone, areaCode);
    }

    /**
     * 清空绑定会话
     */
    public static void clearSession() {
        clearUserSession();
    }

    /**
     * 绑定成功后的处理
     * @param activity 上下文
     * @param isBind 是否是绑定操作
     */
    public static void finishAndNotify(AccountBaseActivity activity, boolean isBind) {
        finishBindSuccess(activity, isBind);
    }

    /**
     * 重新获取绑定手机校验码
     * @param activity 上下文
     * @param phone 手机号
     * @param areaCode 区号
     * @param action 操作码
     * @param callback 回调函数
     */
    public static void fetchBindToken(final AccountBaseActivity activity, final String phone, final String areaCode, final int action, final ContinueCallback callback) {
        // Chooses and stores the token the same way BindTokenCallback.onSuccess does. Unlike that
        // class, no failure here shows a dialog: every outcome continues the bind with the current
        // account email.
        InspectApi.requestInspectDetail(phone, areaCode, new HttpCallback<InspectDetail>() {
            @Override
            public void onSuccess(InspectDetail model) {
                if ("A00000".equals(model.getCode())) {
                    activity.dismissLoadingBar();
                    PassportApi.getInstance().setInspectDetail(model);
                    AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
                    if (authInfo != null && authInfo.getLevel() == 2 && authInfo.getType() == 3) {
                        PassportApi.getInstance().setInspectToken(model.getSecondToken());
                    } else {
                        PassportApi.getInstance().setInspectToken(model.getToken());
                    }
                    PassportApi.getInstance().setInspectExtra(null);
                    continueBind(activity, phone, areaCode, VipUtil.getEmail(), action, callback);
                } else {
                    continueBind(activity, phone, areaCode, VipUtil.getEmail(), action, callback);
                }

            }

            @Override
            public void onFailed(Object obj) {
                continueBind(activity, phone, areaCode, VipUtil.getEmail(), action, callback);
            }
        });
    }

    /**
     * 清空验证结果
     */
    public static void clearUserSession() {
        // After this, canChangeBindPhone returns false and jumpToChangeBindPhone opens with empty
        // args.
        LoginManager.getInstance().setVerifyCallbackValue(null);
    }

    /**
     * 请求短信验证码
     * @param activity 上下文
     * @param qyAppCookie cookie
     * @param action 操作码
     * @param phone 手机
     * @param areaCode 区号
     * @param email 邮箱
     * @param showLoadingBar 是否显示进度条
     * @param block 打点block
     */
    public static void requestVerifyCodeNoCallback(AccountBaseActivity activity, String qyAppCookie, int action, String phone, String areaCode,String email, boolean showLoadingBar, String block) {
        // Passing null makes continueBind open page 6008 instead of calling back.
        requestVerifyCode(activity, qyAppCookie, action, phone, areaCode, email, showLoadingBar, block, null);
    }

    /**
     * 没有回调的手机绑定
     * @param activity 上下文
     * @param qencrypt 校验码
     * @param mobile 手机号
     * @param area_code 区号
     * @param action 操作码
     * @param showLoadingBar 是否显示进度条
     * @param block 打点block
     */
    public static void submitPhoneBindNoCallback(AccountBaseActivity activity, String qencrypt, String mobile, String area_code, int action, boolean showLoadingBar, String block) {
        // With a null callback, a P00223 failure ends on the verify page.
        submitPhoneBind(activity, qencrypt, mobile, area_code, action, showLoadingBar, block, null);
    }

    /**
     * 处理绑定成功操作
     */
    public static void finishBindSuccess(AccountBaseActivity activity, boolean isBind) {
        activity.dismissLoadingBar();
        // isBind true shows the bind-success text and false the change-phone text; submitPhoneBind
        // sets isBind from action == 2.
        ToastUtils2.showToast(activity, isBind ?
                R.string.psdk_phone_my_account_bind_success : R.string.psdk_account_changephone_setsuccuss);
        // 如果是手机登录，直接退出登录页面成功
        if (LoginManager.getInstance().isPhoneLogin()) {
            // The phone-login flag is reset before finishing, so later calls see it cleared.
            LoginManager.getInstance().setPhoneLogin(false);
            activity.finish();
        } else {
            activity.jumpToPageId(6007, true, true, null);
        }
    }
}
