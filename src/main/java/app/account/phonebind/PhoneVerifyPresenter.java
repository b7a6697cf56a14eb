/*
 * Drives the verification step of phone binding and login. sendSmsCode stores the phone, area
 * code, email and action type in fields, fetches inspect details that set the secure token, and
 * then hands off to dispatchPageAction, which picks the next step from the current AuthInfo2 page
 * action. That step may send an SMS or email code, open a slide inspection, or jump to a
 * verification page. The SMS and email requests report back through smsCallback and
 * networkCallback, and a slide inspection resumes through handleResult. State is shared through
 * the PassportApi and LoginManager singletons and this presenter's fields, so sendSmsCode must run
 * before submitSms or the jump methods read those fields.
 */
package app.account.phonebind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import app.api.ActionCallback2;
import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.dialog2.DialogHelper;
import app.login4.AuthInfo2;
import app.login4.InspectDetail;
import app.param.ResultCodeMapper;
import app.util7.ActionReporter;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.ui.helper.UiHelper;
import activity.PassportSession;
import login.LoginManager;
import passport.callback.PassportResultCallback;

public class PhoneVerifyPresenter {
    /**
     * Host for loading bars, toasts, dialogs and page jumps; it and the fragment are also handed
     * to the slide inspection.
     */
    public PBActivity activity;
    public Fragment fragment;

    /**
     * Set together by sendSmsCode and read back through the getters when building SMS requests and
     * jump bundles.
     */
    public String areaCode;
    public String phoneNumber;
    public String email;
    /**
     * retryLogin proceeds only when this is 9, and ResultCodeMapper maps it before it is handed to
     * the slide inspection.
     */
    public int actionType;
    /**
     * Page name passed to pingbacks, error reports and dialogs.
     */
    public String rpage;

    public PhoneVerifyPresenter(PBActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Handles the email-code request sent by submitCode. Success moves to the email verification
     * page, and failure reports the normalized code and lets DialogHelper choose the dialog. A
     * network error sends a timeout pingback before the toast.
     */
    public ActionCallback2 networkCallback = new ActionCallback2() {
        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            jumpToEmailInspect();
        }

        @Override
        public void onFailed(String normalizeCode, String errorMsg) {
            activity.dismissLoadingBar();
            ErrorPingback.reportError(getRpage(), normalizeCode);
            DialogHelper.handle(activity, errorMsg, normalizeCode, getRpage());
        }
    };

    /**
     * Handles the SMS request sent by submitSms. On success it hides the soft keyboard and jumps
     * to page 6003 with the stored phone data.
     */
    public PassportResultCallback smsCallback = new PassportResultCallback() {
        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            ToastUtils2.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            UiHelper.hideSoftkeyboard(activity);
            jumpToPhoneInspectNoFlag();
        }

        @Override
        public void onFailed(String type, String errorMsg) {
            activity.dismissLoadingBar();
            DialogHelper.handle(activity, errorMsg, type, "");
        }

        // Over-limit response: if the activity allows upstream SMS for the current action type,
        // the three-button dialog is shown with the returned code as its text; otherwise only a
        // text toast appears.
        @Override
        public void onResult(String s, String code) {
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_P00174", getRpage());
            if (activity.canVerifyUpSMS(getActionType())) {
                showOverLimitDialog(true, getPhoneNumber(), getAreaCode(), getActionType(), code);
            } else {
                ToastUtils2.showTextToast(activity, activity.getString(R.string.psdk_sms_over_limit_tips));
            }
        }
    };

    // The request codes are the ones passed to openSlideInspection
    public void handleResult(Intent intent, int requestCode, final OnCompleteListener callback) {
        // The slide result token is stored in PassportApi first; request codes other than 100, 101
        // and 102 do nothing beyond this.
        saveToken(intent);
        switch (requestCode) {
            // 100 comes from page action 3, 101 from page action 2 and 102 from page action 9 in
            // dispatchPageAction.
            case 100:
                retryLogin(callback);

                break;
            case 101:
                submitSms(true);
                break;

            // Despite coming from an SMS flow, 102 resends through the email path with the loading
            // bar shown.
            case 102:
                retryWithLoading();
                break;
        }
    }

    /**
     * Does nothing unless actionType is 9, so the callback is never invoked for any other action
     * type.
     */
    public final void retryLogin(final OnCompleteListener callback) {
        if (actionType == 9) {
            verifyAndLogin(areaCode, phoneNumber, callback);
        }
    }

    /**
     * Shows the loading bar, then submits the bind with a new PhoneBindHelper; the listener keeps
     * that same helper so a successful submit can continue on it.
     */
    public final void verifyAndLogin(final String areaCode, final String phoneNumber, final OnCompleteListener callback) {
        activity.showLoginLoadingBar(null);
        PhoneBindHelper helper = new PhoneBindHelper();
        helper.submitBindAsync(areaCode, phoneNumber, new RetryLoginListener(this, areaCode, phoneNumber, helper, callback));
    }

    /**
     * Static nested class that holds the presenter explicitly and reaches its private state
     * through the presenter's static accessors.
     */
    private static class RetryLoginListener implements RequestCallback {
        private PhoneVerifyPresenter presenter;
        private PhoneBindHelper helper;
        private OnCompleteListener callback;
        private String areaCode;
        private String phoneNumber;

        public RetryLoginListener(PhoneVerifyPresenter presenter, String areaCode, String phoneNumber, PhoneBindHelper helper, OnCompleteListener callback) {
            this.presenter = presenter;
            this.helper = helper;
            this.areaCode = areaCode;
            this.phoneNumber = phoneNumber;
            this.callback = callback;
        }

        @Override
        public void onFailed(String code, String cn) {
            // Code "G00000" restarts the verification flow for action type 9 with the stored
            // email. The original callback runs only if that flow reaches page action 8.
            if ("G00000".equals(code)) {
                presenter.sendSmsCode(this.areaCode, this.phoneNumber, PhoneVerifyPresenter.peekEmail(presenter), 9, new ContinueRunnable());
            } else {
                // A non-empty code shows its message in an alert; an empty or null code is treated
                // as a network failure.
                if (!TextUtils.isEmpty(code)) {
                    PhoneVerifyPresenter.getActivity(presenter).dismissLoadingBar();
                    DialogHelper.showAlert(PhoneVerifyPresenter.getActivity(presenter), cn, null);
                } else {
                    PhoneVerifyPresenter.getActivity(presenter).dismissLoadingBar();
                    ToastUtils2.showToast(PhoneVerifyPresenter.getActivity(presenter), R.string.psdk_tips_network_fail_and_try);
                }
            }
        }

        @Override
        public void onSuccess(String result) {
            // The loading bar is not dismissed here; bindPhoneWithTwo receives the activity along
            // with the bound phone data.
            helper.bindPhoneWithTwo(PhoneVerifyPresenter.getActivity(presenter), areaCode, phoneNumber);
        }

        /**
         * Bridges completion of the restarted flow back to the callback given to retryLogin.
         */
        private class ContinueRunnable implements OnCompleteListener {

            @Override
            public void onComplete() {
                PhoneVerifyPresenter.invokeContinue(presenter,callback);
            }
        }
    }

    /**
     * 超限定制dialog
     */

    public final void showOverLimitDialog(final boolean isSubmitCode, final String phone, final String areaCode, final
    int actionType, String tip) {
        // Returns early when the activity is not alive, so no dialog is built for a finished
        // activity.
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }

        // An empty tip falls back to the standard over-limit text, so the dialog always has a
        // message.
        if (StringUtils2.isEmpty(tip)) {
            tip = activity.getString(R.string.psdk_sms_over_limit_tips);
        }

        String cancelStr;
        // When isSubmitCode is true the third button reads quit instead of cancel; smsCallback
        // always passes true.
        cancelStr = isSubmitCode ? activity.getString(R.string.psdk_quit) : activity.getString(R.string.psdk_btn_cancel);

        PingbackSender.sendShow("sxdx_dxsx");
        String title = activity.getString(R.string.psdk_title_tip);
        String image_btn = activity.getString(R.string.psdk_sms_btn_use_up);
        String submit_btn = activity.getString(R.string.psdk_sms_btn_other_phone_up);
        // The first two buttons both clear the agreement flag and record the same pingbacks,
        // differing in which upstream SMS page they open; the second also sets the WeChat-login
        // flag. The third only records cancel pingbacks and a cancel report.
        DialogHelper.showThreeButtonDialog(activity, getRpage(), title, tip, image_btn, submit_btn, cancelStr, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        PassportSession.getInstance().setShowAgreement(false);
                        activity.jumpToUpSmsPageTransparent(isSubmitCode, phone, areaCode, actionType);
                        // Only this button hands the activity to the session, and it does so after
                        // starting the transparent page jump.
                        PassportSession.getInstance().setActivity(activity);
                        PingbackSender.sendBlockClick("psprt_P00174_2/2", getRpage());
                        PingbackSender.sendClick("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PassportSession.getInstance().setShowAgreement(false);
                        PassportSession.getInstance().setWeChatLogin(true);
                        activity.jumpToUpSmsPageReal(isSubmitCode, phone, areaCode, actionType);
                        PingbackSender.sendBlockClick("psprt_P00174_2/2", getRpage());
                        PingbackSender.sendClick("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendBlockClick("psprt_P00174_1/2", getRpage());
                        PingbackSender.sendClick("sxdx_dxsx_qx", "sxdx_dxsx");
                        ActionReporter.reportCancel(getRpage());
                    }
                }
        );

    }


    /**
     * Nulls the verify phone, secure token, slide result token and verify email in PassportApi and
     * the AuthInfo2 in LoginManager; with no AuthInfo2, dispatchPageAction returns without acting.
     */
    public void clearLoginState() {
        PassportApi.getInstance().setVerifyPhone(null);
        PassportApi.getInstance().setSecureToken(null);
        PassportApi.getInstance().setSlideResultToken(null);
        PassportApi.getInstance().setVerifyEmail(null);
        LoginManager.getInstance().setAuthInfo(null);
    }

    /**
     * Arguments are stored first because submitSms, retryLogin and the jump methods read them
     * later through the fields and getters.
     */
    public void sendSmsCode(final String areaCode, final String phoneNumber, final String email, final int actionType, final OnCompleteListener callback) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.actionType = actionType;
        // Every outcome, including failure or a code other than "A00000", continues to
        // dispatchPageAction; only "A00000" stores new inspect details and tokens.
        app.passport2.PassportApi.verifyCenterInit2(phoneNumber, areaCode, new HttpCallback<InspectDetail>() {
            @Override
            public void onSuccess(InspectDetail inspectDetail) {
                if ("A00000".equals(inspectDetail.getCode())) {
                    PassportApi.getInstance().setInspectDetail(inspectDetail);
                    AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
                    // Only level 2 together with page action 3 selects the alternate secure token;
                    // level 2 with page action 2, for example, takes the regular one.
                    if (authInfo != null && authInfo.getLevel() == 2 && authInfo.getPageAction() == 3) {
                        PassportApi.getInstance().setSecureToken(inspectDetail.getAltSecureToken());
                    } else {
                        PassportApi.getInstance().setSecureToken(inspectDetail.getSecureToken());
                    }
                    // Clears any slide result from an earlier inspection so the new attempt starts
                    // without one.
                    PassportApi.getInstance().setSlideResultToken(null);
                    dispatchPageAction(callback);
                } else {
                    dispatchPageAction(callback);
                }
            }

            @Override
            public void onFailed(Object o) {
                dispatchPageAction(callback);
            }
        });

    }

    /**
     * Picks the next step from the page action; a missing AuthInfo2 or an unlisted action does
     * nothing.
     */
    public final void dispatchPageAction(OnCompleteListener callback) {
        AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
        if (null == authInfo) {
            return;
        }
        String token;
        switch (authInfo.getPageAction()) {
            // Page action 8 needs no further request, so the caller's callback runs directly.
            case 8:
                invokeCallback(callback);
                break;
            // Actions 1, 6 and 7 send the SMS code without showing a new loading bar.
            case 1:
            case 7:
            case 6:
                submitSms(false);
                break;
            // Actions 2, 3 and 9 open the slide inspection only when a slide token exists and
            // otherwise fall back to sending the SMS; each uses its own request code so
            // handleResult knows how to resume.
            case 2:
                token = PassportApi.getInstance().getSlideToken();
                if (TextUtils.isEmpty(token)) {
                    submitSms(false);
                } else {

                    activity.dismissLoadingBar();
                    openSlideInspection(activity, ResultCodeMapper.mapResultCode(actionType), 101, fragment, token);

                }
                break;
            case 3:
                token = PassportApi.getInstance().getSlideToken();
                if (TextUtils.isEmpty(token)) {
                    submitSms(false);
                } else {

                    activity.dismissLoadingBar();
                    openSlideInspection(activity, ResultCodeMapper.mapResultCode(actionType), 100, fragment, token);

                }
                break;
            // Action 5 sends the email code instead of an SMS.
            case 5:
                submitCode(false);
                break;
            case 9:
                token = PassportApi.getInstance().getSlideToken();
                if (TextUtils.isEmpty(token)) {
                    submitSms(false);
                } else {
                    activity.dismissLoadingBar();

                    openSlideInspection(activity, ResultCodeMapper.mapResultCode(getActionType()), 102, fragment, token);
                }
                break;
            // Action 4 skips sending and jumps straight to the phone verification page.
            case 4:
                activity.dismissLoadingBar();
                jumpToPhoneInspect();
                break;
        }
    }

    /**
     * Page 6002 receives the inspect flag, the stored email and the action type.
     */
    public final void jumpToEmailInspect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("email", getEmail());
        bundle.putInt("page_action_vcode", getActionType());
        activity.jumpToPageId(6002, true, false, bundle);
    }

    /**
     * Differs from jumpToPhoneInspectNoFlag only in clearing the device-secured flag and targeting
     * page 6004 instead of 6003; both put KEY_INSPECT_FLAG as true.
     */
    public final void jumpToPhoneInspect() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getActionType());
        LoginManager.getInstance().setDeviceSecured(false);
        activity.jumpToPageId(6004, true, false, bundle);
    }

    public final void jumpToPhoneInspectNoFlag() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getActionType());
        activity.jumpToPageId(6003, true, false, bundle);
    }

    /**
     * 直接发送邮件
     */
    public final void submitCode(boolean showDlg) {
        if (showDlg) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        app.passport2.PassportApi.verifyCenterSendEmailCode2(PassportApi.getInstance().getVerifyToken(), String.valueOf(PassportApi.getInstance().getVerifyType()), networkCallback);
    }

    /**
     * 直接发送短信
     */
    public final void submitSms(boolean showDlg) {
        if (showDlg) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        app.passport2.PassportApi.verifyCenterSendSmsV22(getPhoneNumber(),
                PassportApi.getInstance().getVerifyToken(), String.valueOf(PassportApi.getInstance().getVerifyType()), getAreaCode(), smsCallback);
    }

    /**
     * 保存token信息
     *
     * @param intent
     */
    public void saveToken(Intent intent) {
        String token = intent.getStringExtra("token");
        PassportApi.getInstance().setSlideResultToken(token);
    }

    /**
     * Static accessors used by RetryLoginListener, which holds the presenter as an explicit
     * reference.
     */
    private static PBActivity getActivity(PhoneVerifyPresenter presenter) {
        return presenter.activity;
    }

    private static String peekEmail(PhoneVerifyPresenter presenter){
        return presenter.email;
    }

    private static void invokeContinue(PhoneVerifyPresenter presenter,OnCompleteListener callback){
        presenter.invokeCallback(callback);
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getEmail() {
        return email;
    }

    public int getActionType() {
        return actionType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRpage() {
        return rpage;
    }

    /**
     * The activity and fragment parameters shadow the fields of the same names; the callers in
     * dispatchPageAction pass those fields.
     */
    public final void openSlideInspection(final PBActivity activity, int actionVcode,
                                     final int requestCode, final Fragment fragment, String token) {
        UiHelper.toSlideInspection(activity, fragment, requestCode, token, actionVcode);
    }

    /**
     * Used for request code 102: shows the loading bar and resends the email code.
     */
    public final void retryWithLoading() {
        submitCode(true);
    }

    /**
     * A null callback is ignored, so callers may pass null when they need no notification.
     */
    public final void invokeCallback(OnCompleteListener callback) {
        if (null != callback) {
            callback.onComplete();
        }
    }
}
