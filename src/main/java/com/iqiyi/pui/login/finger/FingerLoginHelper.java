/*
 * Static helpers that drive finger login and finger registration: each starts a FingerLoginApi or
 * FingerAuthApi request and hands the result to an anonymous callback, FingerSetCallback,
 * FingerPreRegisterCallback or the nested SoftFingerSetCallback. Registration enrolls or checks
 * with the server, runs the finger dialog and then binds or submits the response. Login requests
 * availability, runs the finger dialog or authFinger, then calls loginByIqiyi or loginByFinger,
 * with an SMS check sent through FingerSmsVerifyCallback when a P01100 failure or
 * PassportApi.needSmsVerify asks for one. Failures end in finishOrNotifyError or
 * notifyFingerResult on a code page, finishFingerFlow or finishFingerActivities, or
 * notifyLoginFailed on the LoginManager login callback. Several entry points check and set the
 * FingerLoginApi dialog-showing flag, and many methods named ...Entry, ...Default or ...Alt only
 * forward to another method here.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.PassportSpHelper;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

import app.login4.AuthInfo2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import account.verify.DeviceVerifyHelper;
import app.toast2.DialogHelper;
import finger.FingerAuthApi;
import keystore.FingerKeyUtils;
import finger.FingerLoginApi;
import app.login.sms.SmsLoginFragment;
import login.LoginManager;
import app.pagestack.BaseAccountPage;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.api.SimpleCallback;
import popup.VerifyFailDialog;
import telvazo.TelvaZoManager;
import activity.PassportSession;
import app.login.sms.CountdownHandler;
import account.ui.helper.UiHelper;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;
import app.util7.ThreadUtils2;
import app.verify.PhoneVerifyCodeUI;
import app.verify.PhoneVerifyEmailCodePage;
import app.verify.PhoneVerifyUpSmsUI;
import app2.VipUtil;
import app.passport2.VipInfoHelper;

public class FingerLoginHelper {

    private static final String TAG = "FingerLoginHelper ";

    /**
     * Sends the finger response of a registration with submit type 1. The loading bar shown here
     * is dismissed by each SoftFingerSetCallback outcome, and that callback also decides whether
     * the page goes back, the activity finishes or the code page shows the error.
     */
    public static void submitFingerResponse(
            final PBActivity activity,
            final BaseAccountPage fleAuxPage,
            CountdownHandler countdownHandler,
            final String uafResponse) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        Map<String, String> map = new HashMap<>();
        map.put("uafResponse", uafResponse);
        // JSONObject quotes and escapes the value, so a response abc is sent as
        // {"uafResponse":"abc"}.
        String formParamSoft = new JSONObject(map).toString();
        FingerLoginApi.submitUaf(formParamSoft, 1, new SoftFingerSetCallback(activity, fleAuxPage, countdownHandler));
    }

    /**
     * Submits the response found by verifyFingerLoginRequest's finger check with submit type 2.
     * The outcome goes to the LoginManager login callback rather than to a page: success forwards
     * the literal word success, failure forwards the server code and message, and a network error
     * forwards two empty strings. Every outcome finishes the activity.
     */
    public static void submitFingerSetup(
            final AccountBaseActivity activity,
            final String uafResponse) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        Map<String, String> map = new HashMap<>();
        map.put("uafResponse", uafResponse);
        String formParam = new JSONObject(map).toString();
        FingerLoginApi.submitUaf(formParam, 2, new ActionCallback2() {

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                PingbackSender.sendPingback("", "open_fingerok");
                String successText = activity.getString(R.string.psdk_finger_set_success);
                ToastUtils2.showTextToast(activity, successText);
                forwardLoginSuccessEntry("success");
                activity.finish();
            }

            @Override
            public void onFailed(final String code, final String message) {
                activity.dismissLoadingBar();
                // notifyLoginFailed and finish run only when the user dismisses the alert, so the
                // activity stays up while the message is visible.
                DialogHelper.showAlertDialog(activity, message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FingerLoginHelper.notifyLoginFailed(code, message);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                notifyLoginFailed("", "");
                ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                activity.finish();
            }
        });

    }

    /**
     * Result handler for submitFingerResponse and verifyFingerBinding. It holds the activity, page
     * and countdown handler only through soft references, so a pending request does not keep them
     * strongly reachable. Each method reads them again with get() when it runs.
     */
    public static class SoftFingerSetCallback implements ActionCallback2 {
        public SoftReference<PBActivity> activityRef;
        public SoftReference<BaseAccountPage> auxRef;
        public SoftReference<CountdownHandler> handlerRef;

        public SoftFingerSetCallback(PBActivity activity, BaseAccountPage fleAuxPage, CountdownHandler handler) {
            activityRef = new SoftReference<>(activity);
            auxRef = new SoftReference<>(fleAuxPage);
            handlerRef = new SoftReference<>(handler);
        }

        @Override
        public void onSuccess() {
            // Success switches finger login on and sends the FINGER_SET_RESULT_SUCCESS local
            // broadcast. returnToPreviousPage then either backs out of the SMS or email code page
            // or finishes the activity. The toast text is formatted with the current user name.
            activityRef.get().dismissLoadingBar();
            PingbackSender.sendPingback("", "open_fingerok");
            String uName = VipUtil.getUserName();
            String successText = activityRef.get().getString(R.string.psdk_set_finger_success, uName);
            ToastUtils2.showTextToast(activityRef.get(), successText);
            FingerLoginApi.setFingerLoginEnabled(true);
            FingerLoginHelper.broadcastFingerResult(activityRef.get(), "FINGER_SET_RESULT_SUCCESS");
            FingerLoginHelper.returnToPreviousPage(activityRef.get(), auxRef.get());
        }

        @Override
        public void onFailed(String code, final String message) {
            activityRef.get().dismissLoadingBar();
            // The server message is shown first. finishOrNotifyError runs with an empty code and
            // message only when the alert is dismissed, so a code page receives message 2 on its
            // handler and an empty error text.
            DialogHelper.showAlertDialog(activityRef.get(), message, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FingerLoginHelper.finishOrNotifyError(
                            activityRef.get(),
                            auxRef.get(),
                            handlerRef.get(), "", "");
                }
            });
        }

        @Override
        public void onNetworkError() {
            activityRef.get().dismissLoadingBar();
            ToastUtils2.showToast(activityRef.get(), R.string.psdk_tips_network_fail_and_try);
            // Unlike onFailed, the network path shows no dialog and ends the step right after the
            // toast.
            FingerLoginHelper.finishOrNotifyError(
                    activityRef.get(),
                    auxRef.get(),
                    handlerRef.get(), "", "");
        }
    }

    /**
     * Shows the loading bar and asks FingerLoginApi to enroll with the given url.
     * FingerSetCallback dismisses the bar and handles success, the P01100 SMS request, inline
     * P00405 errors and other failures.
     */
    public static void registerFingerprint(
            final AccountBaseActivity activity,
            final String url,
            final BaseAccountPage fleAuxPage,
            CountdownHandler countdownHandler) {
        //show loading bar
        activity.showLoginLoadingBar(null);
        FingerLoginApi.requestFingerEnroll(url, new FingerSetCallback(activity, fleAuxPage, countdownHandler));
    }

    /**
     * Used after a no_match finger result: the finger dialog is dismissed through FingerLoginApi.
     */
    public static void clearFingerState() {
        FingerLoginApi.dismissFingerDialog();
    }

    /**
     * Hands a result to the login callback held by LoginManager; with no callback registered the
     * result is dropped. Callers pass either the JSON form {"uafResponse": ...} or the word
     * success.
     */
    public static void forwardLoginSuccess(String uafResponse) {
        LoginManager.LoginCallback loginCallback = LoginManager.getInstance().getLoginCallback();
        if (null != loginCallback) {
            loginCallback.onSuccess(uafResponse);
        }
    }

    /**
     * Common end of a failed registration step. Nothing happens when the activity is no longer
     * valid, or when a PhoneAccountActivity shows the page tagged TAG_PHONEUNDLERLOGIN. On a
     * PhoneAccountActivity showing an up-SMS, SMS code or email code page, the activity stays
     * open: with a handler, message 2 is sent and the code pages also show the error, and without
     * one nothing happens. Any other combination finishes the activity.
     */
    public static void finishOrNotifyError(PBActivity activity, BaseAccountPage auxPage, CountdownHandler handler, String errorCode, String message) {
        if (!StringUtils2.isActivityValid(activity)) {
            return;
        }

        if (auxPage != null
                && (activity instanceof PhoneAccountActivity)
                && "TAG_PHONEUNDLERLOGIN".equals(auxPage.getTag())) {
            return;
        }

        if ((activity instanceof PhoneAccountActivity)
                && ((auxPage instanceof PhoneVerifyUpSmsUI)
                || (auxPage instanceof PhoneVerifyCodeUI) || (auxPage instanceof PhoneVerifyEmailCodePage))) {
            if (null != handler) {
                // The email page is tested before the SMS code page, and the up-SMS page only gets
                // message 2, with no error text.
                if (auxPage instanceof PhoneVerifyEmailCodePage) {
                    PhoneVerifyEmailCodePage emailCodePage = (PhoneVerifyEmailCodePage) auxPage;
                    handler.sendEmptyMessage(2);
                    emailCodePage.showVerifyError(message, errorCode);
                } else if (auxPage instanceof PhoneVerifyCodeUI) {
                    PhoneVerifyCodeUI smsVerifyPage = (PhoneVerifyCodeUI) auxPage;
                    handler.sendEmptyMessage(2);
                    smsVerifyPage.showErrorAndReset(message, errorCode);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Reports a failure to the LoginManager login callback if one is set. Callers pass empty
     * strings for network errors and "cancel" for a cancelled finger check.
     */
    public static void notifyLoginFailed(String failedCode, String failedMessage) {
        LoginManager.LoginCallback loginCallback = LoginManager.getInstance().getLoginCallback();
        if (null != loginCallback) {
            loginCallback.onFailed(failedCode, failedMessage);
        }
    }

    /**
     * Announces a finished registration inside the app through LocalBroadcastManager, with action
     * IPassport.BroadCast.Finger.Register and the result under KEY_FINGER_RESULT. Only receivers
     * registered with the local manager get it.
     */
    public static void broadcastFingerResult(Context context, String msgResult) {
        Intent intentFinger = new Intent();
        intentFinger.setAction("IPassport.BroadCast.Finger.Register");
        intentFinger.putExtra("KEY_FINGER_RESULT", msgResult);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentFinger);
    }

    /**
     * Second step of setupFingerLogin. It pre-registers the finger key with the device info from
     * PassportApi, then opens the finger dialog built with 0. A successful scan passes its json
     * and response to verifyFingerBinding. On failure or cancel, notifyFingerResult puts the
     * set-failed or set-cancel text on the code page or in a toast, and the finger activities are
     * then finished.
     */
    public static void preRegisterIqiyiFinger(final PBActivity activity, final BaseAccountPage page, final CountdownHandler handler) {
        String token = PassportApi.getInstance().getDeviceInfo();
        FingerKeyUtils.preRegisterFinger(token);
        FingerDialogHelper.create(0, new FingerDialogHelper.FingerDialogCallback() {
            @Override
            public void onSuccess(String json, String response) {
                activity.dismissLoadingBar();
                LogUtils2.log(TAG, "finger auth success");
                FingerLoginHelper.verifyFingerBindingEntry(activity, page, handler, json, response);
            }

            @Override
            public void onFailed() {
                if (null != activity) {
                    activity.dismissLoadingBar();
                    FingerLoginHelper.notifyFingerResultEntry(activity, page, handler, "", activity.getString(R.string.psdk_finger_set_failed));
                    FingerLoginHelper.finishFingerActivitiesEntry(activity);
                }
                LogUtils2.log(TAG, "onPreRegIqiyiFingerSuccess finger auth failed");
            }

            @Override
            public void onCancel() {
                if (null != activity) {
                    activity.dismissLoadingBar();
                    FingerLoginHelper.notifyFingerResultEntry(activity, page, handler, "", activity.getString(R.string.psdk_finger_set_cancel));
                    FingerLoginHelper.finishFingerActivitiesEntry(activity);
                }
                LogUtils2.log(TAG, "onPreRegIqiyiFingerSuccess finger auth cancel");
            }

            @Override
            public void onClickCancel() {
                // A tap on the dialog's cancel button is handled exactly as a failed scan, so the
                // user sees the set-failed text, not the set-cancel text.
                onFailed();
                LogUtils2.log(TAG, "onPreRegIqiyiFingerSuccess onFingerInvalid");
            }
        }).show(activity);
    }

    /**
     * Starts the registration of finger login. Below Android N (API 24), the finger activities are
     * finished with a set-failed toast and nothing is sent. Otherwise the user is marked as agreed
     * and enrollFinger runs; on success, preRegisterIqiyiFinger continues with the device key and
     * the finger dialog. A failure goes to the strict handler, where P01100 sends an SMS code to
     * the account phone and reports that flow's failures to the login callback.
     */
    public static void setupFingerLogin(final PBActivity activity, final String json, final BaseAccountPage page, final CountdownHandler handler) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            finishFingerActivities(activity);
            ToastUtils2.showToast(activity, R.string.psdk_finger_set_failed);
            LogUtils2.log(TAG, "sdk version is lower than android N");
            return;
        }
        LoginManager.getInstance().setAgreed(true);
        activity.showLoginLoadingBar(null);
        FingerLoginApi.enrollFinger(json, new ActionCallback2() {
            @Override
            @SuppressLint("NewApi")
            public void onSuccess() {
                activity.dismissLoadingBar();
                FingerLoginHelper.preRegisterIqiyiFingerEntry(activity, page, handler);
            }

            @Override
            public void onFailed(final String code, final String message) {
                // The loading bar is not dismissed here. On the P01100 path it stays up until
                // FingerSmsVerifyCallback dismisses it when the SMS request answers; the other
                // paths dismiss it inside handleFingerLoginResult.
                FingerLoginHelper.handleFingerResultStrictEntry(activity, code, message, page, handler);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                FingerLoginHelper.finishFingerActivitiesEntry(activity);
                // A network error both finishes the finger activities and runs
                // finishOrNotifyError. A PhoneUpSmsDirectActivity or finger page therefore closes,
                // while a code page on PhoneAccountActivity is reset through its handler.
                FingerLoginHelper.finishOrNotifyErrorEntry(activity, page, handler, "", "");
            }
        });
    }

    /**
     * Page action 141: the SMS check has confirmed that finger login is to be opened, so the
     * enrollment runs as setupFingerLogin does for an agreed user.
     */
    public static void confirmFingerOpen(PBActivity activity, String json, BaseAccountPage page, CountdownHandler handler) {
        setupFingerLogin(activity, json, page, handler);
    }

    /**
     * Last registration step: binds the scanned json and response on the server.
     * SoftFingerSetCallback then enables finger login and goes back from the page, or shows the
     * error.
     */
    public static void verifyFingerBinding(final PBActivity activity, final BaseAccountPage page, final CountdownHandler handler, String json, String response) {
        activity.showLoginLoadingBar(null);
        FingerLoginApi.bindFinger(json, response, new SoftFingerSetCallback(activity, page, handler));
    }

    /**
     * Returns false while a finger dialog is flagged as showing, so a second one is not opened on
     * top; otherwise matchFingerLogin gives the answer.
     */
    public static boolean canShowFingerLogin(PBActivity activity) {
        if (FingerLoginApi.isDialogShowing()) {
            LogUtils2.log(TAG, "finger login dialog has show already ");
            return false;
        }
        // not shown before; go to match step
        return matchFingerLogin(activity);
    }

    /**
     * True only when no account switch is in progress, the activity's intent does not set
     * key_check_finger to false, and FingerLoginApi reports finger login enabled. A context that
     * is not an Activity skips the intent check.
     */
    public static boolean matchFingerLogin(Context context) {
        if (SwitchLoginHelper.INSTANCE.isSwitching()) {
            LogUtil2.debug(TAG, "matchFingerLoginWithoutCheckShow return false, as switch account");
            return false;
        }
        if (context instanceof Activity) {
            boolean checkFinger = shouldCheckFinger((Activity) context);
            if (!checkFinger) {
                LogUtil2.debug(TAG, "finger login check denied by user");
                return false;
            }
        }
        return FingerLoginApi.isFingerEnabled();
    }

    /**
     * Handles the reply to an SMS code request sent for a finger check. callbackOnFail decides
     * whether failures are also reported to the LoginManager login callback, and skipFingerCheck
     * changes the page action code and the slide-check code. sourceTag labels pingbacks, reports
     * and dialogs. getFingerSmsActionCode turns actionId and the two flags into the page action of
     * the SMS verify page.
     */
    public static class FingerSmsVerifyCallback implements SimpleCallback {
        public PBActivity activity;
        public String phoneNumber;
        public String areaCode;
        public int actionId;
        public String sourceTag;
        public boolean callbackOnFail;
        public boolean skipFingerCheck;

        /**
         * The shorter constructors default callbackOnFail and skipFingerCheck to false.
         */
        public FingerSmsVerifyCallback(PBActivity activity, String phoneNumber, String areaCode, int actionId, String sourceTag) {
            this(activity, phoneNumber, areaCode, actionId, false, sourceTag);
        }

        public FingerSmsVerifyCallback(PBActivity activity, String phoneNumber, String areaCode, int actionId, boolean callbackOnFail, String sourceTag) {
            this(activity, phoneNumber, areaCode, actionId, callbackOnFail, false, sourceTag);
        }

        public FingerSmsVerifyCallback(PBActivity activity, String phoneNumber, String areaCode, int actionId, boolean callbackOnFail, boolean skipFingerCheck, String sourceTag) {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.areaCode = areaCode;
            this.actionId = actionId;
            this.sourceTag = sourceTag;
            this.callbackOnFail = callbackOnFail;
            this.skipFingerCheck = skipFingerCheck;
        }

        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            ToastUtils2.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            UiHelper.hideSoftkeyboard(activity);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getFingerSmsActionCode(actionId, skipFingerCheck, callbackOnFail));
            LoginManager.getInstance().setDeviceSecured(false);
            activity.jumpToSmsVerifyPage(activity, 36, true, bundle);
            FingerLoginHelper.finishFingerActivities(activity);
        }

        @Override
        public void onFailed(String code, String message) {
            activity.dismissLoadingBar();
            if ("P00159".equals(code)) {
                FingerLoginHelper.showFingerLoginFailPopup(activity, callbackOnFail, message, code, sourceTag);
            } else if ("P00223".equals(code)) {
                AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
                if (authInfo.getAuthType() == 3) {
                    FingerLoginHelper.showFingerLoginFailPopup(activity, callbackOnFail, message, code, sourceTag);
                } else {
                    // Worked cases: action 33 gives 30005 with skipFingerCheck, else 30001. Action
                    // 32 gives 29999 with skipFingerCheck, else 30006 when callbackOnFail is set,
                    // else 30000. Any other action keeps 0.
                    int sendFrom = 0;
                    if (actionId == 33) {
                        sendFrom = skipFingerCheck ? 30005 : 30001;
                    } else if (actionId == 32) {
                        if (skipFingerCheck) {
                            sendFrom = 29999;
                        } else {
                            sendFrom = callbackOnFail ? 30006 : 30000;
                        }
                    }
                    UiHelper.toSlideInspection(activity, null, sendFrom, authInfo.getToken(), actionId);
                }
            } else {
                FingerLoginHelper.showFingerLoginFailPopup(activity, callbackOnFail, message, code, sourceTag);
            }
        }

        @Override
        public void onValue(Object value) {
            activity.dismissLoadingBar();
            ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            if (callbackOnFail) {
                FingerLoginHelper.notifyLoginFailed("", "");
            }
            FingerLoginHelper.finishFingerActivities(activity);
        }

        @Override
        public void onError(String failedCode, String error) {
            activity.dismissLoadingBar();
            PingbackSender.sendPingback("psprt_P00174", sourceTag);
            ActionReporter.reportFailure(sourceTag);
            // Here sendFrom is the page action code from getFingerSmsActionCode, not the
            // slide-check code used in onFailed.
            int sendFrom = getFingerSmsActionCode(actionId, skipFingerCheck, callbackOnFail);
            String errorMsg = error;
            if (StringUtils2.isEmpty(errorMsg)) {
                errorMsg = activity.getString(R.string.psdk_sms_over_limit_tips);
            }
            if (!activity.canVerifyUpSMS(sendFrom)) {
                ToastUtils2.showTextToast(activity, errorMsg);
                return;
            }
            // The dialog needs a live activity; for an invalid one the handling ends with no
            // dialog.
            if (!StringUtils2.isActivityValid(activity)) {
                return;
            }
            String btnCancelText = activity.getString(R.string.psdk_btn_cancel);
            String tip = activity.getString(R.string.psdk_title_tip);
            String btn1UpSMSText = activity.getString(R.string.psdk_sms_btn_use_up);
            String btn2UpSMSText = activity.getString(R.string.psdk_sms_btn_other_phone_up);
            PingbackSender.sendPageView("sxdx_dxsx");
            DialogHelper.showThreeButtonDialog(activity, sourceTag,
                    tip, errorMsg,
                    btn1UpSMSText, btn2UpSMSText, btnCancelText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before the jump, captcha is switched off in PassportSession, and
                            // afterwards this activity is set as the session's activity.
                            PassportSession.getInstance().setCaptchaEnabled(false);
                            jumpToTransparentSms(activity, phoneNumber, areaCode, getFingerSmsActionCode(actionId, skipFingerCheck, callbackOnFail));
                            PingbackSender.sendPageMarkFrom("psprt_P00174_2/2", sourceTag);
                            PassportSession.getInstance().setActivity(activity);
                            PingbackSender.sendPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
                            FingerLoginHelper.finishFingerActivities(activity);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportSession.getInstance().setCaptchaEnabled(false);
                            // Only the second button also sets the WeChat login flag in
                            // PassportSession.
                            PassportSession.getInstance().setWeChatLogin(true);
                            jumpToUpSms(activity, phoneNumber, areaCode, getFingerSmsActionCode(actionId, skipFingerCheck, callbackOnFail));
                            PingbackSender.sendPageMarkFrom("psprt_P00174_2/2", sourceTag);
                            PingbackSender.sendPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
                            FingerLoginHelper.finishFingerActivities(activity);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackSender.sendPageMarkFrom("psprt_P00174_1/2", sourceTag);
                            PingbackSender.sendPingback("sxdx_dxsx_qx", "sxdx_dxsx");
                            // Cancel reports a failure only when callbackOnFail is set; the finger
                            // activities close either way.
                            if (callbackOnFail) {
                                FingerLoginHelper.notifyLoginFailed("", "");
                            }
                            FingerLoginHelper.finishFingerActivities(activity);
                        }
                    });
        }
    }

    /**
     * Records the failure for sourceTag and shows the fail dialog. When that dialog is dismissed,
     * the failure goes to the login callback if callbackOnFail is set, and the finger activities
     * are finished.
     */
    public static void showFingerLoginFailPopup(final PBActivity activity, final boolean callbackOnFail, final String message, final String code, String sourceTag) {
        ActionReporter.reportFailure(sourceTag);
        VerifyFailDialog.showFailDialog(activity, message, code, sourceTag, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callbackOnFail) {
                    FingerLoginHelper.notifyLoginFailed(code, message);
                }
                FingerLoginHelper.finishFingerActivities(activity);
            }
        });
    }

    /**
     * The failure code is sent before branching. P00405 with a handler on the Lite activity or a
     * code page is shown inline. Codes supported by TelvaZoManager go to DeviceVerifyHelper.
     * Anything else gets an alert that ends the flow when dismissed.
     */
    public static void handleIqiyiLoginFailure(final PBActivity activity, final String code, final String message, BaseAccountPage auxPage, CountdownHandler handler) {
        PingbackSender.sendCode(4, code);
        if ("P00405".equals(code) &&
                ((activity instanceof LiteAccountActivity) || (auxPage instanceof PhoneVerifyCodeUI)) && handler != null) {
            activity.dismissLoadingBar();
            PhoneVerifyCodeUI phoneVerifyCodePage = (PhoneVerifyCodeUI) auxPage;
            handler.sendEmptyMessage(2);
            phoneVerifyCodePage.showErrorAndReset(message, code);
        } else {
            activity.dismissLoadingBar();
            if (!TelvaZoManager.instance.isSupportedCode(code)) {
                DialogHelper.showAlertDialog(activity, message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // finishFingerFlow finishes the activity when LoginManager is locked or
                        // when it is a PhoneUpSmsDirectActivity, and finishFingerActivities also
                        // covers PassportFingerLoginActivity.
                        FingerLoginHelper.finishFingerFlow(activity);
                        FingerLoginHelper.finishFingerActivities(activity);
                    }
                });
                // The failure is reported as soon as the alert opens, not when it is dismissed.
                ActionReporter.reportFailure("onIqiyiFingerLoginFailed");
            } else {
                new DeviceVerifyHelper(activity).handleCodeDefault(code, message);
            }
        }
    }

    /**
     * Shared failure handler for the loose and strict variants. P01100 sends an action-32 SMS code
     * to the account phone, and callbackOnFail chooses whether that SMS flow reports failures to
     * the login callback. P00405 with a handler on a LiteAccountActivity or SMS code page goes
     * straight to finishOrNotifyError. Every other code first shows the message in an alert and
     * calls finishOrNotifyError when it is dismissed.
     */
    public static void handleFingerLoginResult(final PBActivity activity, final String code, final String message, final boolean callbackOnFail, final BaseAccountPage auxPage, final CountdownHandler handler) {
        if ("P01100".equals(code)) {
            // The loading bar is left up on this path; FingerSmsVerifyCallback dismisses it when
            // the SMS request answers.
            PingbackSender.sendPingback("get_sms", "sms_fingerchack");
            if (callbackOnFail) {
                startFingerSmsVerifyAgain(activity, "");
            } else {
                startFingerSmsVerify(activity, "");
            }
        } else if ("P00405".equals(code)
                && ((activity instanceof LiteAccountActivity) || (auxPage instanceof PhoneVerifyCodeUI))
                && handler != null) {
            activity.dismissLoadingBar();
            FingerLoginHelper.finishOrNotifyError(activity, auxPage, handler, code, message);
        } else {
            activity.dismissLoadingBar();
            DialogHelper.showAlertDialog(activity, message, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FingerLoginHelper.finishOrNotifyError(activity, auxPage, handler, code, message);
                }
            });
        }
    }

    /**
     * Logs in with the finger json and the device token from PassportApi. Success records finger
     * as the last login type, enables finger login, sets login way 3, toasts with the user name
     * and runs the activity's after-login logic. Failure goes to handleIqiyiLoginFailure, and a
     * network error toasts and calls finishFingerFlow. showIqiyiFingerDialog passes a null page
     * and handler, so the inline P00405 branch is not taken from there.
     */
    public static void loginByIqiyiFinger(final PBActivity activity, String json, final BaseAccountPage auxPage, final CountdownHandler handler) {
        String udid = PassportApi.getInstance().getDeviceToken();
        FingerLoginApi.loginByIqiyi(json, udid, new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (activity instanceof LiteAccountActivity) {
                    // The Lite-page pageview is sent only for LiteAccountActivity.
                    PingbackSender.sendPageView("pssdkhf-fscs");
                }
                LoginPreference.saveLastLoginType("login_last_by_finger");
                FingerLoginApi.setFingerLoginEnabled(true);
                PassportSpHelper.setLoginWay(3);
                activity.dismissLoadingBar();
                String nickName = VipUtil.getUserName();
                String successText = activity.getString(R.string.psdk_set_finger_success, nickName);
                ToastUtils2.showTextToast(activity, successText);
                FingerLoginApi.setFingerLoginEnabled(true);
                activity.doLogicAfterLoginSuccess();
                LogUtils2.log(TAG, "loginByIqiyiFinger success");
            }

            @Override
            public void onFailed(String code, String message) {
                LogUtils2.log(TAG, "loginByIqiyiFinger-onFailed\uff0cCode is : " + code);
                activity.dismissLoadingBar();
                FingerLoginHelper.handleIqiyiLoginFailureEntry(activity, code, message, auxPage, handler);
            }

            @Override
            public void onNetworkError() {
                LogUtils2.log(TAG, "loginByIqiyiFinger-onNetworkError");
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                FingerLoginHelper.finishFingerFlow(activity);
            }
        });
    }

    /**
     * Reads key_check_finger from the activity's intent, defaulting to true. A null activity or
     * intent also gives true, so only an explicit false turns the check off.
     */
    public static boolean shouldCheckFinger(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            return activity.getIntent().getBooleanExtra("key_check_finger", true);
        }
        return true;
    }

    /**
     * The login dialog used when LoginManager.useIqiyiFinger is on. The dialog-showing flag is set
     * first, so canShowFingerLogin and tryRequestFingerLogin refuse to open another. A successful
     * scan starts the action-33 SMS registration when PassportApi needs SMS verification, and
     * otherwise logs in through loginByIqiyiFinger. Failure, cancel and the cancel button each
     * dismiss the loading bar, call finishFingerFlow, show a toast and report to
     * LoginErrorReporter and ActionReporter under their own keys.
     */
    public static void showIqiyiFingerDialog(final PBActivity activity) {
        LogUtils2.log(TAG, "showIqiyiFingerLoginDialog");
        PingbackSender.sendPageView("pssdkhf-f");
        FingerLoginApi.setDialogShowing(true);
        final LoginErrorReporter errorReporter = LoginErrorReporter.getInstance();
        FingerDialogHelper.create(1, new FingerDialogHelper.FingerDialogCallback() {
            @Override
            public void onSuccess(String json, String response) {
                if (PassportApi.getInstance().needSmsVerify()) {
                    LogUtils2.log(TAG, "showIqiyiFingerLoginDialog success and need sms verify");
                    startFingerSmsRegister(activity, "");
                } else {
                    LogUtils2.log(TAG, "login by iqiyi finger");
                    loginByIqiyiFinger(activity, "", null, null);
                }
            }

            @Override
            public void onFailed() {
                activity.dismissLoadingBar();
                finishFingerFlow(activity);
                ToastUtils2.showToast(activity, R.string.psdk_finger_auth_failed);
                LogUtils2.log(TAG, "showIqiyiFingerLoginDialog finger auth failed");
                errorReporter.report("auth_failed", "auth_failed", "iqiyi_dialog");
                ActionReporter.reportFailure("iqiyiFingerOnFailed");
            }

            @Override
            public void onCancel() {
                activity.dismissLoadingBar();
                finishFingerFlow(activity);
                ToastUtils2.showToast(activity, R.string.psdk_finger_auth_cancel);
                LogUtils2.log(TAG, "showIqiyiFingerLoginDialog finger auth cancel");
                errorReporter.report("auth_cancel", "auth_cancel", "iqiyi_dialog");
                ActionReporter.reportCancel("iqiyiFingerOnCancel");
            }

            @Override
            public void onClickCancel() {
                // Only the cancel-button path also dismisses the finger dialog through
                // FingerLoginApi.
                FingerLoginApi.dismissFingerDialog();
                activity.dismissLoadingBar();
                finishFingerFlow(activity);
                ToastUtils2.showToast(activity, R.string.psdk_finger_invalid);
                LogUtils2.log(TAG, "showIqiyiFingerLoginDialog, onFingerInValid");
                PingbackSender.sendCode(2, "");
                errorReporter.report("finger_invalid", "finger_invalid", "iqiyi_dialog");
                ActionReporter.reportFailure("iqiyiFingerValid");
            }
        }).show(activity);
    }

    /**
     * Picks the login step: the FingerDialogHelper dialog when useIqiyiFinger is on, otherwise the
     * FingerAuthApi check in startFingerLoginAuth for the given phone number.
     */
    public static void showFingerLoginDialog(PBActivity activity, String phoneNumber) {
        if (LoginManager.getInstance().useIqiyiFinger()) {
            LogUtils2.log(TAG, "showRequestFingerLoginDialog");
            showIqiyiFingerDialog(activity);
            return;
        }
        LogUtils2.log(TAG, "showDefaultFingerLoginDialog");
        startFingerLoginAuth(activity, phoneNumber);
    }

    /**
     * Ends a successful registration. An invalid activity, or the TAG_PHONEUNDLERLOGIN page on
     * PhoneAccountActivity, leaves everything as it is. On a PhoneAccountActivity with an up-SMS,
     * SMS code or email code page, a back key is sent instead of finishing; any other case
     * finishes the activity.
     */
    public static void returnToPreviousPage(PBActivity activity, BaseAccountPage auxPage) {
        if (!StringUtils2.isActivityValid(activity)) {
            return;
        }

        if (auxPage != null && (activity instanceof PhoneAccountActivity) && "TAG_PHONEUNDLERLOGIN".equals(auxPage.getPageTag())) {
            return;
        }

        if ((activity instanceof PhoneAccountActivity)
                && ((auxPage instanceof PhoneVerifyUpSmsUI)
                || (auxPage instanceof PhoneVerifyCodeUI) || (auxPage instanceof PhoneVerifyEmailCodePage))) {

            if (auxPage instanceof PhoneVerifyCodeUI) {
                PhoneVerifyCodeUI phoneVerifyCodePage = (PhoneVerifyCodeUI) auxPage;
                phoneVerifyCodePage.setBackEnabled(false);
            }
            ((PhoneAccountActivity) activity).sendBackKey();
        } else {
            activity.finish();
        }
    }

    /**
     * Loose variant: callbackOnFail is false, so the P01100 SMS flow does not report its failures
     * to the login callback.
     */
    public static void handleFingerResultLoose(PBActivity activity, final String code, final String response, final BaseAccountPage auxPage, CountdownHandler handler) {
        FingerLoginHelper.handleFingerLoginResult(activity, code, response, false, auxPage, handler);
    }

    /**
     * Strict variant: callbackOnFail is true, so the P01100 SMS flow also reports its failures to
     * the LoginManager login callback.
     */
    public static void handleFingerResultStrict(PBActivity activity, final String code, final String response, final BaseAccountPage auxPage, CountdownHandler handler) {
        FingerLoginHelper.handleFingerLoginResult(activity, code, response, true, auxPage, handler);
    }

    /**
     * Error path of loginWithFinger. With a handler on an SMS code page, message 2 is sent and the
     * page shows the error and resets. Otherwise an alert shows the message, the failure is
     * reported at once, and finishFingerFlow runs when the alert is dismissed.
     */
    public static void handleFingerError(final PBActivity activity, BaseAccountPage auxPage, CountdownHandler handler, String code, String message) {
        if ((auxPage instanceof PhoneVerifyCodeUI) && handler != null) {
            PhoneVerifyCodeUI phoneVerifyCodePage = (PhoneVerifyCodeUI) auxPage;
            handler.sendEmptyMessage(2);
            phoneVerifyCodePage.showErrorAndReset(message, code);
        } else {
            DialogHelper.showAlertDialog(activity, message, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FingerLoginHelper.finishFingerFlow(activity);
                }
            });
            ActionReporter.reportFailure("FPclearVerifyCode");
        }
    }

    /**
     * Sends message 2 only for an SMS code page that has a handler. loginWithFinger calls it after
     * passing a failure to the protect page or to device verification.
     */
    public static void sendFingerDone(BaseAccountPage auxPage, CountdownHandler handler) {
        if ((auxPage instanceof PhoneVerifyCodeUI) && handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Finishes the activity when LoginManager is locked, and also when it is a
     * PhoneUpSmsDirectActivity; any other activity stays open when not locked.
     */
    public static void finishFingerFlow(Activity activity) {
        if (LoginManager.getInstance().isLocked()) {
            finishIfRequested(activity, true);
        }

        if (activity instanceof PhoneUpSmsDirectActivity) {
            activity.finish();
        }
    }

    /**
     * Closes only PassportFingerLoginActivity and PhoneUpSmsDirectActivity; any other activity,
     * and null, is left alone.
     */
    public static void finishFingerActivities(Activity activity) {
        if (activity instanceof PassportFingerLoginActivity) {
            activity.finish();
        }
        if (activity instanceof PhoneUpSmsDirectActivity) {
            activity.finish();
        }
    }

    /**
     * Decides whether to open PassportFingerLoginActivity (request code 1000) after a login. A
     * call that finds the session's guide flag unset only sets it and returns, without finishing
     * anything. Later calls open the guide only when the interval has passed, hasLoginCallback is
     * false and FingerLoginApi reports a matching finger. In each of these later branches,
     * finishIfNeed decides whether the activity is finished.
     */
    public static void guideFingerRegister(Activity activity, boolean finishIfNeed) {
        if (!PassportSession.getInstance().isGuideFingerAfterLogin()) {
            PassportSession.getInstance().setGuideFingerAfterLogin(true);
            LogUtil2.debug(TAG, "isGuideFingerAfterLogin return false");
            return;
        }
        if (!isGuideDurationExpired()) {
            finishIfRequested(activity, finishIfNeed);
            LogUtils2.log(TAG, "guide register finger less than duration ,so return");
            return;
        }
        if (hasLoginCallback(activity)) {
            finishIfRequested(activity, finishIfNeed);
            LogUtils2.log(TAG, "login has callback so not register finger");
            return;
        }
        if (!FingerLoginApi.isFingerMatched()) {
            finishIfRequested(activity, finishIfNeed);
            LogUtils2.log(TAG, "login not macth finger, so not guide");
            return;
        }
        PassportFingerLoginActivity.start(activity, 1000);
        finishIfRequested(activity, finishIfNeed);
    }

    /**
     * Finishes the activity only when asked and when it is not null.
     */
    public static void finishIfRequested(Activity activity, boolean finishIfNeed) {
        if (finishIfNeed) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * True when more than the configured number of days has passed since the last guide. An
     * interval of 7 days gives 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, so a last guide 8 days
     * ago returns true and one 6 days ago returns false.
     */
    public static boolean isGuideDurationExpired() {
        int duration = AccountSettings.getGuideIntervalDays();
        long lastTime = AccountSettings.getLastGuideTime();
        return System.currentTimeMillis() - lastTime > duration * 24 * 60 * 60 * 1000L;
    }

    /**
     * True when LoginManager's retry count is 7, 17 or 30, or when a LiteAccountActivity was
     * started with actionid 17 (read with default 1). guideFingerRegister skips the guide in these
     * cases.
     */
    public static boolean hasLoginCallback(Activity activity) {
        if (LoginManager.getInstance().getRetryCount() == 7
                || LoginManager.getInstance().getRetryCount() == 17
                || LoginManager.getInstance().getRetryCount() == 30) {
            return true;
        }

        if (activity instanceof LiteAccountActivity) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                int actionId = StringUtils2.getIntExtra(intent, "actionid", 1);
                if (actionId == 17) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Opens the SMS login page with KEY_FINGER_FROM 30002. The page replaces the current one on
     * PhoneAccountActivity, and is started as a fragment on LiteAccountActivity. The device name
     * from VipInfoHelper is only checked for emptiness and is not put in the bundle. An empty
     * name, or any other activity type, does nothing.
     */
    public static void jumpToSmsLogin(PBActivity activity) {
        String phone = VipInfoHelper.getDeviceName();
        if (StringUtils2.isEmpty(phone)) return;
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FINGER_FROM", 30002);
        if (activity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) activity).replaceUIPage(UiId.LOGIN_RESMS.ordinal(), true, bundle);
        } else if (activity instanceof LiteAccountActivity) {
            SmsLoginFragment.startWithArguments((LiteAccountActivity) activity, bundle);
        }
    }

    /**
     * No page or handler is given, so errors in this flow end in finishing the activity rather
     * than on a code page.
     */
    public static void startFingerLoginCheck(AccountBaseActivity activity, String json) {
        checkFingerRegistration(activity, json, null, null);
    }

    /**
     * Asks the server whether registration may go ahead. FingerPreRegisterCallback then runs the
     * finger check, and FingerAuthResultCallback submits the response through
     * submitFingerResponse.
     */
    public static void checkFingerRegistration(final PBActivity activity, final String json, final BaseAccountPage auxPage, final CountdownHandler handler) {
        FingerLoginApi.checkFingerRegistration(json, new FingerPreRegisterCallback(activity, auxPage, handler));
    }

    /**
     * Checks the finger login request for a cookie and, on success, runs the finger check with
     * PassportApi's secure and device keys. A real response is submitted through
     * submitFingerSetup, while an empty or cancel result finishes the activity and reports a
     * failure. Failure P01100 asks for an action-32 SMS code to the account phone, with failures
     * reported to the login callback. P00405 with a handler on an SMS code page is shown on that
     * page, and any other code finishes the activity and reports the failure.
     */
    public static void verifyFingerLoginRequest(final AccountBaseActivity activity, String cookie, final BaseAccountPage auxPage, final CountdownHandler handler) {
        FingerLoginApi.checkFingerLogin(cookie, new ActionCallback2() {
            @Override
            public void onFailed(String code, String message) {
                if ("P01100".equals(code)) {
                    String phoneNumber = VipUtil.getPhone();
                    PingbackSender.sendPingback("get_sms", "sms_fingerchack");
                    FingerLoginHelper.requestFingerSmsBaseEntry(activity, phoneNumber, 32);
                } else if ("P00405".equals(code) && auxPage instanceof PhoneVerifyCodeUI && handler != null) {
                    activity.dismissLoadingBar();
                    PhoneVerifyCodeUI phoneVerifyCodePage = (PhoneVerifyCodeUI) auxPage;
                    handler.sendEmptyMessage(2);
                    phoneVerifyCodePage.showErrorAndReset(message, code);
                } else {
                    activity.dismissLoadingBar();
                    activity.finish();
                    FingerLoginHelper.notifyLoginFailed(code, message);
                }
            }

            @Override
            public void onNetworkError() {
                activity.finish();
                FingerLoginHelper.notifyLoginFailed("", "");
            }

            @Override
            public void onSuccess() {
                FingerAuthApi.checkFingerAuth(PassportApi.getInstance().getSecureKey(),
                        PassportApi.getInstance().getDeviceKey(),
                        new Callback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (!StringUtils2.isEmpty(result)) {
                                    if ("cancel".equals(result)) {
                                        PingbackSender.sendPingback("psprt_cncl", "check_finger");
                                        activity.finish();
                                        FingerLoginHelper.notifyLoginFailed("cancel", "cancel");
                                    } else {
                                        FingerLoginHelper.submitFingerSetupEntry(activity, result);
                                    }
                                } else {
                                    activity.finish();
                                    FingerLoginHelper.notifyLoginFailed("", "");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Sends the code for actionId with the cookie; callbackOnFail and skipFingerCheck stay false.
     */
    public static void startFingerVerify(PBActivity activity, String phoneNumber, String cookie, int actionId, String sourceTag) {
        String areaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().sendVerifyCodeWithFlag(actionId, phoneNumber, areaCode, cookie,
                new FingerSmsVerifyCallback(activity, phoneNumber, areaCode, actionId, sourceTag));
    }

    /**
     * With no page or handler, a P00405 failure falls to the last branch, which finishes the
     * activity and reports the code.
     */
    public static void startFingerVerifyCheck(AccountBaseActivity activity, String cookie) {
        verifyFingerLoginRequest(activity, cookie, null, null);
    }

    /**
     * Unlike requestFingerSms, this sends with callbackOnFail true, so failures reach the login
     * callback, and with an empty source tag.
     */
    public static void requestFingerSmsBase(AccountBaseActivity activity, String phoneNumber, int actionId) {
        String areaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().sendVerifyCode(actionId, phoneNumber, areaCode,
                new FingerSmsVerifyCallback(activity, phoneNumber, areaCode, actionId, true, ""));
    }

    /**
     * Sends the code without a cookie; failures are not forwarded to the login callback.
     */
    public static void requestFingerSms(PBActivity activity, String phoneNumber, int actionId, String sourceTag) {
        String areaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().sendVerifyCode(actionId, phoneNumber, areaCode,
                new FingerSmsVerifyCallback(activity, phoneNumber, areaCode, actionId, sourceTag));
    }

    public static void tryShowFingerLogin(PBActivity activity, boolean isCallback) {
        if (canShowFingerLogin(activity)) {
            tryRequestFingerLogin(activity, isCallback);
        }
    }

    public static void tryRequestFingerLogin(PBActivity activity, boolean isCallback) {
        if (FingerLoginApi.isDialogShowing()) {
            LogUtils2.log(TAG, "finger login dialog has show already ");
            return;
        }
        requestFingerLoginForCurrentUser(activity, isCallback, false);
    }

    /**
     * Uses VipInfoHelper's user id as the request json and its device name as the user name, with
     * fetchData false, so failures never show an alert.
     */
    public static void requestFingerLoginForCurrentUser(PBActivity activity, boolean isCallback, boolean showToast) {
        requestFingerLogin(activity, isCallback, VipInfoHelper.getUserId(), VipInfoHelper.getDeviceName(), false, showToast);
    }

    /**
     * Asks FingerLoginApi whether finger login is available for json. On success, isCallback picks
     * the next step: the finger login dialog for userName, or the SMS login page. On failure,
     * fetchData selects an alert that ends the flow when dismissed; without it finishFingerFlow
     * runs at once, with showToast adding a toast. A network error toasts only when fetchData is
     * set and always calls finishFingerFlow.
     */
    public static void requestFingerLogin(final PBActivity activity, final boolean isCallback, String json, final String userName, final boolean fetchData, final boolean showToast) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        FingerLoginApi.requestFingerLogin(json, "", new ActionCallback2() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                if (isCallback) {//show login dialog
                    FingerLoginHelper.showFingerLoginDialog(activity, userName);
                } else { //jump to phone sms page to verify finger
                    LogUtils2.log(TAG, "jumpToPhoneSmsPage to verify finger");
                    FingerLoginHelper.jumpToSmsLoginEntry(activity);
                }
            }

            @Override
            public void onFailed(String code, final String message) {
                LogUtils2.log(TAG, "requestFingerLoginReal failed , Code is : " + code);
                activity.dismissLoadingBar();
                PingbackSender.sendCode(4, "");
                if (fetchData) {
                    DialogHelper.showAlertDialog(activity, message, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishFingerFlow(activity);
                        }
                    });
                } else {
                    if (showToast) {
                        ToastUtils2.showTextToast(activity, message);
                    }
                    finishFingerFlow(activity);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                if (fetchData) {
                    ToastUtils2.showToast(activity, R.string.psdk_net_err);
                }
                FingerLoginHelper.finishFingerFlow(activity);
            }
        });
    }

    /**
     * Both up-SMS jump helpers ignore a null activity and pass false as the first argument of the
     * jump.
     */
    public static void jumpToUpSmsPageEntry(PBActivity activity, String phoneNumber, String areaCode, int actionId) {
        if (activity == null) return;
        activity.jumpToUpSmsPageReal(false ,phoneNumber, areaCode, actionId);
    }

    public static void jumpToTransparentSmsEntry(PBActivity activity, String phoneNumber, String areaCode, int actionId) {
        if (activity == null) return;
        activity.jumpToUpSmsPageTransparent(false, phoneNumber, areaCode, actionId);
    }

    public static void jumpToTransparentSms(PBActivity activity, String phoneNumber, String areaCode, int actionId) {
        FingerLoginHelper.jumpToTransparentSmsEntry(activity, phoneNumber, areaCode, actionId);
    }

    public static void jumpToUpSms(PBActivity activity, String phoneNumber, String areaCode, int actionId) {
        FingerLoginHelper.jumpToUpSmsPageEntry(activity, phoneNumber, areaCode, actionId);
    }

    public static void jumpToSmsLoginEntry(PBActivity activity) {
        FingerLoginHelper.jumpToSmsLogin(activity);
    }

    public static void finishFingerFlowEntry(Activity activity) {
        FingerLoginHelper.finishFingerFlow(activity);
    }

    /**
     * Reports key support from FingerKeyUtils, which is separate from
     * FingerLoginApi.isFingerEnabled used by matchFingerLogin.
     */
    public static boolean isFingerEnabled() {
        return FingerKeyUtils.isFingerKeySupported();
    }

    /**
     * finishIfNeed is true, so every branch after the first flag-setting call finishes the
     * activity.
     */
    public static void guideFingerRegisterEntry(Activity activity) {
        FingerLoginHelper.guideFingerRegister(activity, true);
    }

    /** The guide after a login, as the login pages call it: the page finishes afterwards. */
    public static void guideFingerRegisterDefault(Activity activity) {
        guideFingerRegisterEntry(activity);
    }

    /**
     * Runs the finger check for a cookie with the flag set and reports only to the LoginManager
     * login callback. An empty result becomes a blank failure, and cancel becomes ("cancel",
     * "cancel") with two pingbacks. no_match clears the finger state and reports a blank failure,
     * and any other result is forwarded as {"uafResponse": result}.
     */
    public static void checkFingerLoginResultEntry(String cookie) {
        FingerAuthApi.authFingerWithFlag(cookie, true, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (StringUtils2.isEmpty(result)) {
                    notifyLoginFailed("", "");
                } else if ("cancel".equals(result)) {//finger auth cancel
                    PingbackSender.sendPingback("psprt_cncl", "check_finger");
                    PingbackSender.sendPingback("psprt_cncl", "finger_login");
                    notifyLoginFailed("cancel", "cancel");
                } else if ("no_match".equals(result)) {
                    FingerLoginHelper.clearFingerState();
                    notifyLoginFailed("", "");
                } else {
                    // The wrapper has the same shape that submitFingerResponse and loginWithFinger
                    // build.
                    Map<String, String> map = new HashMap<>();
                    map.put("uafResponse", result);
                    String formParamLogin = new JSONObject(map).toString();
                    forwardLoginSuccessEntry(formParamLogin);
                }
            }
        });
    }

    /** The check above under the name the passport module calls. */
    public static void checkFingerLoginResult(String cookie) {
        checkFingerLoginResultEntry(cookie);
    }

    public static void requestFingerLoginEntry(PBActivity activity, boolean isCallback, String json, String userName, boolean fetchData) {
        FingerLoginHelper.requestFingerLogin(activity, isCallback, json, userName, fetchData, false);
    }

    public static void requestFingerSmsBaseEntry(AccountBaseActivity activity, String phoneNumber, int actionId) {
        FingerLoginHelper.requestFingerSmsBase(activity, phoneNumber, actionId);
    }

    /**
     * Posts a task that runs one second (1000 ms) later. The task checks at that time whether
     * finger support is initialised and initialises it only if not.
     */
    public static void scheduleFingerInit() {
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!FingerLoginApi.isFingerInitialized()) {
                    FingerLoginApi.initFinger();
                }
            }
        }, 1000L);
    }

    public static void preRegisterIqiyiFingerEntry(PBActivity activity, BaseAccountPage fleAuxPage, CountdownHandler countdownHandler) {
        FingerLoginHelper.preRegisterIqiyiFinger(activity, fleAuxPage, countdownHandler);
    }

    // Maps the sms action and its flags to the page action code of the sms verify page
    public static int getFingerSmsActionCode(int action, boolean showLoading, boolean showCallback) {
        // showLoading and showCallback receive skipFingerCheck and callbackOnFail from
        // FingerSmsVerifyCallback. Action 32 gives 131 when showLoading is set, else 130 when
        // showCallback is set, else 13. Action 33 gives 141 or 14 and ignores showCallback, and
        // any other action gives 13. For example, startFingerSmsVerifyAgain's (32, false, true)
        // yields 130.
        if (action == 32) {
            if (showLoading) {
                return 131;
            }
            if (showCallback) {
                return 130;
            }
            return 13;
        }
        if (action == 33) {
            if (showLoading) {
                return 141;
            }
            return 14;
        }
        return 13;
    }

    public static int getFingerSmsActionCodeEntry(int action, boolean showLoading, boolean showCallback) {
        return FingerLoginHelper.getFingerSmsActionCode(action, showLoading, showCallback);
    }

    public static void requestFingerSmsActionEntry(PBActivity activity, String phoneNumber, int actionId, String sourceTag) {
        requestFingerSms(activity, phoneNumber, actionId, sourceTag);
    }

    public static void submitFingerSetupEntry(AccountBaseActivity activity, String json) {
        FingerLoginHelper.submitFingerSetup(activity, json);
    }

    public static void submitFingerResponseEntry(PBActivity activity, BaseAccountPage fleAuxPage, CountdownHandler countdownHandler, String uafResponse) {
        FingerLoginHelper.submitFingerResponse(activity, fleAuxPage, countdownHandler, uafResponse);
    }

    /**
     * Shows an error on the current page without leaving it. An invalid activity gets nothing;
     * otherwise message 2 goes to the handler if there is one, then the email or SMS code page
     * shows the error, or a text toast carries the message on any other page. Unlike
     * finishOrNotifyError, it never finishes the activity and does not require
     * PhoneAccountActivity.
     */
    public static void notifyFingerResult(PBActivity activity, BaseAccountPage auxPage, CountdownHandler handler, final String code, final String message) {
        if (!StringUtils2.isActivityValid(activity)) {
            return;
        }

        if (handler != null) {
            handler.sendEmptyMessage(2);
        }

        if (auxPage instanceof PhoneVerifyEmailCodePage) {
            ((PhoneVerifyEmailCodePage) auxPage).showVerifyError(message, code);
        } else if (auxPage instanceof PhoneVerifyCodeUI) {
            ((PhoneVerifyCodeUI) auxPage).showErrorAndReset(message, code);
        } else {
            ToastUtils2.showTextToast(activity, message);
        }
    }

    public static void notifyFingerResultEntry(PBActivity activity, BaseAccountPage auxPage, CountdownHandler handler, String code, String message) {
        FingerLoginHelper.notifyFingerResult(activity, auxPage, handler, code, message);
    }

    public static void returnToPreviousPageEntry(PBActivity activity, BaseAccountPage auxPage) {
        FingerLoginHelper.returnToPreviousPage(activity, auxPage);
    }

    public static void returnToPreviousPageAlt(PBActivity activity, BaseAccountPage auxPage) {
        FingerLoginHelper.returnToPreviousPage(activity, auxPage);
    }

    public static void finishFingerActivitiesEntry(Activity activity) {
        FingerLoginHelper.finishFingerActivities(activity);
    }

    /**
     * isCallback is false, so a successful request opens the SMS login page rather than the
     * dialog.
     */
    public static void tryShowFingerLoginDefault(AccountBaseActivity activity) {
        FingerLoginHelper.tryShowFingerLogin(activity, false);
    }

    public static void finishOrNotifyErrorEntry(PBActivity activity, BaseAccountPage auxPage, CountdownHandler handler, String errorCode, String message) {
        FingerLoginHelper.finishOrNotifyError(activity, auxPage, handler, errorCode, message);
    }

    public static void handleFingerResultLooseEntry(PBActivity activity, String fingerCode, String uafMessage, BaseAccountPage auxPage, CountdownHandler handler) {
        FingerLoginHelper.handleFingerResultLoose(activity, fingerCode, uafMessage, auxPage, handler);
    }

    public static void handleFingerResultStrictEntry(PBActivity activity, String fingerCode, String uafMessage, BaseAccountPage auxPage, CountdownHandler handler) {
        FingerLoginHelper.handleFingerResultStrict(activity, fingerCode, uafMessage, auxPage, handler);
    }

    public static void handleIqiyiLoginFailureEntry(PBActivity activity, String code, String message, BaseAccountPage auxPage, CountdownHandler handler) {
        FingerLoginHelper.handleIqiyiLoginFailure(activity, code, message, auxPage, handler);
    }

    public static void handleFingerErrorEntry(PBActivity activity, BaseAccountPage auxPage, CountdownHandler handler, String code, String message) {
        FingerLoginHelper.handleFingerError(activity, auxPage, handler, code, message);
    }

    public static void verifyFingerBindingEntry(PBActivity activity, BaseAccountPage page, CountdownHandler handler, String json, String response) {
        FingerLoginHelper.verifyFingerBinding(activity, page, handler, json, response);
    }

    public static void clearFingerStateEntry() {
        FingerLoginHelper.clearFingerState();
    }

    public static void showFingerLoginFailPopupEntry(PBActivity activity, boolean callbackOnFail, String message, String code, String sourceTag) {
        FingerLoginHelper.showFingerLoginFailPopup(activity, callbackOnFail, message, code, sourceTag);
    }

    public static void forwardLoginSuccessEntry(String uafResponse) {
        FingerLoginHelper.forwardLoginSuccess(uafResponse);
    }

    public static void markFingerDone(BaseAccountPage auxPage, CountdownHandler handler) {
        FingerLoginHelper.sendFingerDone(auxPage, handler);
    }

    /**
     * Same as startFingerVerify, but with callbackOnFail true.
     */
    public static void startFingerVerifyWithFlag(PBActivity activity, String phoneNumber, String cookie, int actionId, String sourceTag) {
        String areaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().sendVerifyCodeWithFlag(actionId, phoneNumber, areaCode, cookie,
                new FingerSmsVerifyCallback(activity, phoneNumber, areaCode, actionId, true, sourceTag));
    }

    public static void returnFromFinger(PBActivity activity, BaseAccountPage auxPage) {
        FingerLoginHelper.returnToPreviousPageAlt(activity, auxPage);
    }

    /**
     * Logs in with the response wrapped as {"uafResponse": ...} and the callback string. P00908
     * opens the login protect page, and codes TelvaZoManager supports go to DeviceVerifyHelper;
     * both then send message 2 through sendFingerDone. Everything else, and network errors, go to
     * handleFingerError.
     */
    public static void loginWithFinger(final PBActivity activity, final String uafResponse, String callback, final BaseAccountPage auxPage, final CountdownHandler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("uafResponse", uafResponse);
        String formParamLogin = new JSONObject(map).toString();
        FingerLoginApi.loginByFinger(callback, formParamLogin, new ActionCallback2() {
            @Override
            public void onSuccess() {
                PingbackSender.sendPingback("", "finger_login0k");
                LoginPreference.saveLastLoginType("login_last_by_finger");
                FingerLoginApi.setFingerLoginEnabled(true);
                activity.dismissLoadingBar();
                activity.doLogicAfterLoginSuccess();
                LogUtils2.log(TAG, "login by finger success");
            }

            @Override
            public void onFailed(final String code, final String message) {
                activity.dismissLoadingBar();
                PingbackSender.sendCode(4, code);
                if ("P00908".equals(code)) {
                    PassportHelper.showLoginProtectPage(activity, message, "accguard_unprodevlogin");
                    FingerLoginHelper.markFingerDone(auxPage, handler);
                } else if (TelvaZoManager.instance.isSupportedCode(code)) {
                    new DeviceVerifyHelper(activity).handleCodeDefault(code, message);
                    FingerLoginHelper.markFingerDone(auxPage, handler);
                } else {
                    FingerLoginHelper.handleFingerErrorEntry(activity, auxPage, handler, code, message);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                String errorMessage = activity.getString(R.string.psdk_tips_network_fail_and_try);
                FingerLoginHelper.handleFingerErrorEntry(activity, auxPage, handler, "", errorMessage);
                // finishFingerFlow runs here right away as well as after handleFingerError's
                // alert, so a locked or up-SMS activity closes at once.
                FingerLoginHelper.finishFingerFlow(activity);
            }
        });
    }

    /**
     * With no page or handler, errors always take the alert path in handleFingerError.
     */
    public static void loginWithFingerDefault(PBActivity activity, String uafResponse, String callback) {
        loginWithFinger(activity, uafResponse, callback, null, null);
    }

    /**
     * Sends an action-33 code to the value VipInfoHelper.getDeviceName returns, with
     * skipFingerCheck true, so the SMS page gets page action 141 and a P00223 slide check gets
     * 30005.
     */
    public static void startFingerSmsRegister(PBActivity activity, String cookie) {
        String areaCode = VipUtil.getAreaCode();
        String phoneNumber = VipInfoHelper.getDeviceName();
        String areaCode1 = areaCode;
        PassportApi.getInstance().sendVerifyCodeWithFlag(33, phoneNumber, areaCode1, cookie,
                new FingerSmsVerifyCallback(activity, phoneNumber, areaCode1, 33, false, true, ""));
    }

    /**
     * Action 32 with skipFingerCheck true: page action 131, slide code 29999, and failures are not
     * forwarded to the login callback.
     */
    public static void startFingerRegisterSms(PBActivity activity, String phoneNumber, String cookie, String sourceTag) {
        String areaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().sendVerifyCodeWithFlag(32, phoneNumber, areaCode, cookie,
                new FingerSmsVerifyCallback(activity, phoneNumber, areaCode, 32, false, true, sourceTag));
    }

    /**
     * Action 32 to VipUtil's phone with both flags false: page action 13, slide code 30000.
     */
    public static void startFingerSmsVerify(PBActivity activity, String cookie) {
        String phoneNumber = VipUtil.getPhone();
        String areaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().sendVerifyCodeWithFlag(32, phoneNumber, areaCode, cookie,
                new FingerSmsVerifyCallback(activity, phoneNumber, areaCode, 32, ""));
    }

    /**
     * Action 32 with callbackOnFail true: page action 130, slide code 30006, and failures reach
     * the login callback.
     */
    public static void startFingerSmsVerifyAgain(PBActivity activity, String cookie) {
        String phoneNumber = VipUtil.getPhone();
        String areaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().sendVerifyCodeWithFlag(32, phoneNumber, areaCode, cookie,
                new FingerSmsVerifyCallback(activity, phoneNumber, areaCode, 32, true, ""));
    }

    /**
     * The default finger login. It flags the dialog as showing and runs the FingerAuthApi check
     * with PassportApi's secure and device keys. Empty, cancel and no_match results each dismiss
     * the loading bar, report under their own keys and end with finishFingerFlow; no_match also
     * clears the finger state and toasts finger invalid. Any other result is stored as the finger
     * token, then either an action-33 SMS code is requested for phoneNumber when PassportApi needs
     * SMS verification, or loginWithFinger runs with the result.
     */
    public static void startFingerLoginAuth(final PBActivity activity, final String phoneNumber) {

        if (activity instanceof LiteAccountActivity) {
            PingbackSender.sendPageMark("pssdkhf-f");
        }

        FingerLoginApi.setDialogShowing(true);
        final PassportApi passportApi = PassportApi.getInstance();
        FingerAuthApi.authFinger(PassportApi.getInstance().getSecureKey(), PassportApi.getInstance().getDeviceKey(),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (StringUtils2.isEmpty(result)) {//finger auth failed
                            activity.dismissLoadingBar();
                            ToastUtils2.showToast(activity, R.string.psdk_finger_auth_failed);
                            PingbackSender.sendPingback("psprt_cncl", "finger_login");
                            LoginErrorReporter.getInstance().report("auth_failed", "auth_failed", "finger_auth");
                            ActionReporter.reportFailure("fingerLoginVerify");
                            finishFingerFlow(activity);
                        } else if ("cancel".equals(result)) {//finger auth cancel
                            activity.dismissLoadingBar();
                            PingbackSender.sendPingback("psprt_cncl", "check_finger");
                            PingbackSender.sendPingback("psprt_cncl", "finger_login");
                            LoginErrorReporter.getInstance().report("auth_cancel", "auth_cancel", "finger_auth");
                            ActionReporter.reportCancel("fingerLoginCancel");
                            finishFingerFlow(activity);
                        } else if ("no_match".equals(result)) {
                            activity.dismissLoadingBar();
                            FingerLoginHelper.clearFingerStateEntry();
                            PingbackSender.sendCode(2, "");
                            ToastUtils2.showToast(activity, R.string.psdk_finger_invalid);
                            LoginErrorReporter.getInstance().report("auth_no_match", "auth_no_match", "finger_auth");
                            ActionReporter.reportFailure("fingerLoginNoMatch");
                            finishFingerFlow(activity);
                        } else {
                            PassportApi.getInstance().setFingerToken(result);

                            if (passportApi.needSmsVerify()) {
                                PingbackSender.sendPingback("get_sms", "sms_fingerchack");
                                FingerLoginHelper.requestFingerSmsActionEntry(activity, phoneNumber, 33, "");
                            } else {
                                FingerLoginHelper.loginWithFingerDefault(activity, result, "");
                            }
                        }
                    }
                });
    }

    /** The mobile-login page's finger login: shown for this device's user when it may be. */
    public static void initFingerprint(PBActivity activity, boolean isCallback) {
        tryShowFingerLogin(activity, isCallback);
    }

    /** The action-32 code sent again after the slide check (request code 29999). */
    public static void startFingerSmsRetry(PBActivity activity, String phoneNumber, String cookie, String sourceTag) {
        startFingerRegisterSms(activity, phoneNumber, cookie, sourceTag);
    }

    /** The action-32 code to the account's phone, sent again after the slide check (request code 30000). */
    public static void startFingerSmsVerifyDefault(PBActivity activity, String cookie) {
        startFingerSmsVerifyAgain(activity, cookie);
    }

    /** The code of the given action sent again after the slide check (request code 30001). */
    public static void startFingerVerifyWithType(PBActivity activity, String phoneNumber, String cookie, int actionId, String sourceTag) {
        startFingerVerify(activity, phoneNumber, cookie, actionId, sourceTag);
    }
}
