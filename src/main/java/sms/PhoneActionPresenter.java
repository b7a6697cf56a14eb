/*
 * Turns the actions of a phone and SMS verify-code page into passport requests, then drives the
 * host page from their results. Every input comes from the SmsPageView held in view: phone, area
 * code, auth token, page action code, the inspect flags, the countdown handler and the host
 * activity. Entry points are singleClickAction (and handleAction, which forwards to it) and
 * handleStep; each picks one request method by action code. Each request passes an anonymous
 * callback that first checks isAttached, then dismisses loading, sends message 2 to the countdown
 * handler, and routes errors through showError or showErrorDialog, which end in onDone. Once
 * clearView has run, pending callbacks stop at that first check.
 */
package sms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import account.ui.helper.UiHelper;

import account.multi.data.MultiAccountController;
import account.multi.data.MultiAccountResult;
import account.verify.DeviceVerifyHelper;
import account2.PrefsHelper;
import activity.LoginManager;
import activity.PassportSession;
import app.account.phonebind.RequestCallback;
import app.api.ActionCallback2;
import app.api.ExtendedActionCallback;
import app.api.PassportApi;
import app.api.VerifyCallback;
import app.bind.PhoneBindHelper;
import app.callback4.HttpCallback;
import app.login.sms.CountdownHandler;
import app.pagestack.BaseAccountPage;
import app.param.ResultCodeMapper;
import app.toast2.DialogHelper;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.verify.PhoneVerifyCodeUI;
import app2.VipUtil;
import font.size.FontSizeHelper;
import app.inspect.InspectApi;
import passport.ui.AccountUiManager;
import codec.TextCodec;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * Holds no state of its own beyond the view reference. The anonymous callbacks reach the
 * presenter's members through the static forwarders near the end of the class.
 */
public class PhoneActionPresenter
{

    /**
     * Set by the constructor and set to null by clearView. Only getActionCode and isViewAttached
     * test it for null; every other getter dereferences it directly, so they need an attached
     * view.
     */
    public SmsPageView view;

    /**
     * Passed as the dismiss listener for the alerts shown on codes P00180, P00182 and P00183.
     * Closing such an alert finishes the host only when it is a PhoneUpSmsDirectActivity; on any
     * other host the page stays open.
     */
    public final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            if (getActivity() instanceof PhoneUpSmsDirectActivity) {
                getActivity().finish();
            }
        }
    };

    /**
     * The page passed here is the only data source. Nothing is read from it until a request or
     * step method runs.
     */
    public PhoneActionPresenter(SmsPageView smsPage)
    {
        view = smsPage;
    }

    /**
     * Finishes the host activity. When that host is a PhoneUpSmsDirectActivity, it also finishes
     * the activity recorded in PassportSession if that one is a PBActivity. The second getActivity
     * call still returns the same host from the view, so the instanceof check still works after
     * finish.
     */
    public final void finishFlow()
    {
        if (getActivity() != null) {
            getActivity().finish();
        }
        if (getActivity() instanceof PhoneUpSmsDirectActivity) {
            final Activity activity = PassportSession.getInstance().getActivity();
            if (activity instanceof PBActivity) {
                ((PBActivity) activity).finish();
            }
        }
    }

    /**
     * For a PhoneUpSmsDirectActivity host whose session activity is a PUIPageActivity, finishes
     * the direct host and returns the session activity, so the fingerprint flows run on that page.
     * In every other case the host is returned unchanged and nothing is finished.
     */
    public final PUIPageActivity getPageActivity()
    {
        PUIPageActivity activity = getActivity();
        if (activity instanceof PhoneUpSmsDirectActivity) {
            Activity currentActivity = PassportSession.getInstance().getActivity();
            if (currentActivity instanceof PUIPageActivity) {
                activity.finish();
                return (PUIPageActivity) currentActivity;
            }
        }
        return activity;
    }

    /**
     * In the inspect flow with isTelvaZo set, submits the phone bind through PhoneBindHelper with
     * no callback and returns, so the loading bar is left to that helper. Otherwise in the inspect
     * flow it dismisses loading and opens the change page for action 7 or the bind page for action
     * 2; other action codes only dismiss loading. Outside the inspect flow it always runs
     * verifyPhone(false).
     */
    public final void proceedNext()
    {
        if (isInspect()) {
            if (isTelvaZo()) {
                PhoneBindHelper.submitPhoneBindNoCallback(getActivity(), getHiddenPhoneNumber(), getPhoneNumber(), getAreaCode(), getActionCode(), false, getSource());
                return;
            }

            dismissLoadingBar();
            if (getActionCode() == 7) {
                openChangePhonePage();
            } else if (getActionCode() == 2) {
                openBindPhonePage();
            }
        } else {
            verifyPhone(false);
        }
    }

    /** A verify-code page submits its code for the page action (extra: the page's access token). */
    public void handleAction(int action, String verifyCode, String extra)
    {
        // singleClickAction takes the token second and the code third, so extra and verifyCode
        // trade places here.
        singleClickAction(action, extra, verifyCode);
    }

    /**
     * Dispatches on the page action code. For example, action 4 goes to requestSmsCode with
     * verifyCode as the up-SMS code, action 19 goes to bindOrUnbind(19), and an unlisted code such
     * as 8 falls to the default, sendVerifyCode. Actions 6 and 7 also send a code in the inspect
     * flow, but otherwise run unbindPhone and verifyWithSlide. The fingerprint actions pass
     * accessToken on as the token.
     */
    public void singleClickAction(int action, final String accessToken, final String verifyCode)
    {
        switch (action) {
            case 1:
            case 4:
            case 5:
                // An empty verifyCode makes this an ordinary SMS login. A non-empty one is treated
                // as an up-SMS login in the callbacks of requestSmsCode.
                requestSmsCode(verifyCode);
                break;

            case 9: {
                routeLogin();
                break;
            }

            case 13: {
                // This is login.LoginManager, a class other than the imported
                // activity.LoginManager. Its isAgreed result chooses between setting up
                // fingerprint login and first checking the fingerprint registration.
                if (login.LoginManager.getInstance().isAgreed()) {
                    // Each fingerprint branch calls getPageActivity, which may finish a
                    // PhoneUpSmsDirectActivity host before the helper runs on the session
                    // activity.
                    FingerLoginHelper.setupFingerLogin(getPageActivity(), accessToken, getInspectCallback(), getHandler());
                } else {
                    FingerLoginHelper.checkFingerRegistration(getPageActivity(), accessToken, getInspectCallback(), getHandler());
                }
                break;
            }
            case 141:
            {
                FingerLoginHelper.confirmFingerOpen(getPageActivity(), accessToken, getInspectCallback(), getHandler());
                break;
            }
            case 130:
            {
                FingerLoginHelper.registerFingerprint(getPageActivity(), accessToken, getInspectCallback(), getHandler());
                break;
            }
            case 131: {
                FingerLoginHelper.verifyFingerLoginRequest(getPageActivity(), accessToken, getInspectCallback(), getHandler());
                break;
            }
            case 14: {
                // The fingerprint login needs the extended uid from PassportApi besides the page's
                // token.
                String extendedUid = PassportApi.getInstance().getExtendedUid();
                FingerLoginHelper.loginWithFinger(getPageActivity(), extendedUid, accessToken, getInspectCallback(), getHandler());
                break;
            }
            case 3:
                verifyBindPhone();
                break;

            case 18:
            case 19:
            case 20:
            case 21: {
                bindOrUnbind(action);
                break;
            }

            case 22: {
                submitToken(accessToken);
                break;
            }

            case 23: {
                unbindDevice();
                break;
            }

            case 6: {
                // Action 6 sends a verify code in the inspect flow. Otherwise it calls unbindPhone
                // directly, with no code step.
                if (isInspect()) {
                    sendVerifyCode();
                } else {
                    unbindPhone();
                }
                break;
            }

            case 7: {
                // Action 7 sends a verify code in the inspect flow. Otherwise it starts the
                // slide-verification flow through verifyWithSlide.
                if (isInspect()) {
                    sendVerifyCode();
                } else {
                    verifyWithSlide();
                }
                break;
            }

            // After a code is sent, the sendVerifyCode success callback calls handleStep with the
            // same action code, so the default here leads on to the next step.
            default:
                sendVerifyCode();
                break;

        }
    }

    /**
     * False when clearView has emptied view or the page reports itself inactive. Every callback in
     * this class tests this first and returns at once on false.
     */
    public final boolean isViewAttached()
    {
        return view == null ? false : view.isPageActive();
    }

    /**
     * Binds the entered phone and logs in using the area code, phone and auth token. On success it
     * records "LoginByPhoneUI" as the last login way, resets the SNS login type to 0 and navigates
     * back.
     */
    public final void verifyBindPhone() {
        // The click pingback is sent before the request, so it is counted even when the request
        // fails.
        PingbackSender.sendClick("xsb_sryzm_wcbd", "xsb_sryzm");
        PassportApi.getInstance().bindPhoneAndLogin(getAreaCode(), getPhoneNumber(), getAuthToken(), new ActionCallback2() {
            @Override
            public void onSuccess()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                // The last login way is saved before navigateBack runs, since navigateBack may
                // finish the activity.
                LoginPreference.saveLastLoginWay("LoginByPhoneUI");
                LoginManager.getInstance().setSnsLoginType(0);
                dismissLoading(PhoneActionPresenter.this);
                // Message 2 goes to the countdown handler here as on the failure paths of this
                // class. On success it is sent in only a few places, this among them.
                sendHandlerMessage(2);
                navigateBackOf(PhoneActionPresenter.this);
                PingbackSender.sendShow("xsb_dlcg");
            }

            @Override
            public void onFailed(String code, String reason)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                sendHandlerMessage(2);
                // The error code is reported before showError, which also sends its own click
                // pingback when the code is non-empty.
                ErrorPingback.sendErrorCode(getSource(), code);
                showError(reason, code);
            }

            @Override
            public void onNetworkError()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                sendHandlerMessage(2);
                PingbackSender.sendClick("psprt_timeout", getSource());
                // A network failure gets a confirm dialog, not a toast, so onDone runs only after
                // the user taps OK.
                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Hides the soft keyboard first, then routes on the action code. Actions 8 and 11 open the
     * password-modify page carrying the action, phone and area code. Action 12 opens the
     * change-phone page with the hidden phone. Actions 7 and 2 both go to proceedNext, and action
     * 9 goes to verifyCode.
     */
    public void handleStep(int action)
    {
        UiHelper.hideSoftkeyboard(getActivity());

        switch (action) {
            case 8:
            case 11: {
                dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putInt("page_action_vcode", getActionCode());
                bundle.putString("phoneNumber", getPhoneNumber());
                bundle.putString("areaCode", getAreaCode());
                // In the inspect flow the target page gets KEY_INSPECT_FLAG. Outside it, the
                // temporary-login flag on login.LoginManager is cleared instead.
                if (isInspect()) {
                    bundle.putBoolean("KEY_INSPECT_FLAG", true);
                } else {
                    login.LoginManager.getInstance().setTempLogin(false);
                }
                // The extra true argument is passed only on this call to replaceUIPage; the
                // change-phone call below uses the two-argument form.
                getActivity().replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
                break;
            }

            case 12: {
                dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", isInspect());
                bundle.putBoolean("isMdeviceChangePhone", false);
                bundle.putString("psdk_hidden_phoneNum", getHiddenPhoneNumber());
                getActivity().replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                break;
            }

            case 6: {
                if (isInspect()) {
                    // The inspect flow asks PhoneBindHelper for a code with no callback, passing
                    // the email from VipUtil. Outside it, action 6 verifies the phone at once.
                    PhoneBindHelper.requestVerifyCodeNoCallback(getActivity(), getHiddenPhoneNumber(),
                            getActionCode(), getPhoneNumber(), getAreaCode(), VipUtil.getEmail(), false,
                            getSource());
                } else {
                    verifyPhone(false);
                }
                break;
            }
            case 9: {
                verifyCode();
                break;
            }

            case 7: {
                proceedNext();
                break;
            }
            case 2: {
                proceedNext();
                break;
            }

            default: {
                verifyPhone(false);
            }
        }
    }


    /**
     * Outside the inspect flow it binds with three values, including the auth token, and returns
     * at once. In the inspect flow it first submits the bind asynchronously and, only on success,
     * binds with two values, the area code and the phone. Both paths use a fresh
     * app.account.phonebind.PhoneBindHelper, not the PhoneBindHelper imported from app.bind.
     */
    public final void verifyCode()
    {
        final app.account.phonebind.PhoneBindHelper bindHelper = new app.account.phonebind.PhoneBindHelper();
        if (!isInspect()) {
            bindHelper.bindPhoneWithThree(getActivity(), getAreaCode(), getPhoneNumber(), getAuthToken());
            return;
        }

        bindHelper.submitBindAsync(getAreaCode(), getPhoneNumber(), new RequestCallback() {
            @Override
            public void onSuccess(String data)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }
                bindHelper.bindPhoneWithTwo(getActivityOf(PhoneActionPresenter.this), getAreaCodeOf(PhoneActionPresenter.this), getPhoneNumberOf(PhoneActionPresenter.this));
            }

            @Override
            public void onFailed(String code, String msg)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }
                dismissLoading(PhoneActionPresenter.this);
                // Code "G00000" leads on to the second inspect page instead of an error.
                if ("G00000".equals(code)) {
                    openSecondInspectOf(PhoneActionPresenter.this);
                } else {
                    // A non-empty code shows the message in an alert that ends the whole flow when
                    // dismissed. An empty code shows the network toast and closes only a
                    // PhoneUpSmsDirectActivity host.
                    if (!TextUtils.isEmpty(code)) {
                        DialogHelper.showAlertDialog(getActivityOf(PhoneActionPresenter.this), msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface)
                            {
                                finishFlowOf(PhoneActionPresenter.this);
                            }
                        });
                    } else {
                        showToastResOf(PhoneActionPresenter.this, R.string.psdk_tips_network_fail_and_try);
                        if (getActivityOf(PhoneActionPresenter.this) instanceof PhoneUpSmsDirectActivity) {
                            getActivityOf(PhoneActionPresenter.this).finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Always opens the bind page with action 2 and the inspect flag set. It uses openUIPage, while
     * openChangePhonePage uses replaceUIPage.
     */
    public final void openBindPhonePage()
    {

        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        getActivity().openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Always opens the change page with action 7 and the inspect flag set. The two values are the
     * codes proceedNext branches on.
     */
    public final void openChangePhonePage()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        getActivity().replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * The first matching test wins. An encoded value of 2 opens the personal-info page; a retry
     * count of -2 replaces the page with UNDERLOGIN; a PhoneUpSmsDirectActivity host ends through
     * finishFlow; any other host is simply finished. For example, with encoded value 1, retry
     * count -2 and a direct host, the UNDERLOGIN page is shown and nothing is finished.
     */
    public final void navigateBack()
    {
        PUIPageActivity activity = getActivity();
        UiHelper.hideSoftkeyboard(activity);
        // Both tests read login.LoginManager, the class other than the imported
        // activity.LoginManager.
        if (login.LoginManager.getInstance().getEncodedValue() == 2) {
            activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (login.LoginManager.getInstance().getRetryCount() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else if (activity instanceof PhoneUpSmsDirectActivity) {
            finishFlow();
        } else {
            activity.finish();
        }
    }

    /**
     * Shows the loading text, then sends the SMS login or register request with the type from
     * getRequestType. On a result it passes the returned data and the bind flag to loginWithSms,
     * with isUpSms true only when upSmsCode is non-empty.
     */
    public final void requestSmsCode(final String upSmsCode) {
        showLoadingToast(R.string.psdk_loading_wait);
        LoginManager.getInstance().smsLoginOrRegister2(getRequestType(), getAreaCode(), getPhoneNumber(), getAuthToken(), upSmsCode, new VerifyCallback() {
            @Override
            public void onVerifyResult(String data, boolean isBind) {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                // For action 1, an isBind of false sends the "ar_alreadyreg" show pingback before
                // login continues.
                if (getActionOf(PhoneActionPresenter.this) == 1 && !isBind) {
                    PingbackSender.sendShow("ar_alreadyreg");
                }

                loginBySms(PhoneActionPresenter.this, data, isBind, !StringUtils2.isEmpty(upSmsCode));
            }

            @Override
            public void onNetworkError() {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                sendHandlerMessage(2);
                PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                showError(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_tips_network_fail_and_try), null);
                // The "sl_upsms" failure is reported only when upSmsCode is empty, here and in
                // onFailed.
                if (StringUtils2.isEmpty(upSmsCode)) {
                    ActionReporter.reportFailure("sl_upsms");
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                sendHandlerMessage(2);
                if (StringUtils2.isEmpty(upSmsCode)) {
                    ActionReporter.reportFailure("sl_upsms");
                }
                // P00180 and P00182 show an error alert whose dismissal may close a direct
                // activity. onDone runs right away, without waiting for the alert to close.
                if ("P00180".equals(code)
                        || "P00182".equals(code)) {
                    app.toast2.DialogHelper.showErrorAlert(getActivityOf(PhoneActionPresenter.this), reason, getDismissListenerOf(PhoneActionPresenter.this));
                    onDoneOf(PhoneActionPresenter.this);
                } else {
                    // DeviceVerifyHelper gets the first chance at other codes. When
                    // handleCodeDefault returns true it has taken over, so only onDone runs and no
                    // toast is shown.
                    DeviceVerifyHelper deviceVerifyer = new DeviceVerifyHelper(getViewOf(PhoneActionPresenter.this).getHostActivity());
                    if (deviceVerifyer.handleCodeDefault(code, reason)) {
                        onDoneOf(PhoneActionPresenter.this);
                        return;
                    }
                    showError(reason, code);
                }
            }
        });
    }

    /**
     * Only request code 1 is handled; other codes are ignored. A RESULT_OK with a token extra
     * binds the new phone with that token, where a missing intent gives a null token. Any other
     * result code returns to UNDERLOGIN with the set-failure toast.
     */
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            bindWithToken(token);
        } else if (requestCode == 1) {
            getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
            showToastRes(R.string.psdk_account_changephone_setfail);
        }
    }

    /**
     * The callback is built first, then the loading bar is shown, then one of two APIs is called.
     * The inspect flow sends the code with the auth token alone. Otherwise the area code, phone
     * and request type go along too. On success the step for the same action code runs through
     * handleStep.
     */
    public final void sendVerifyCode() {
        ActionCallback2 callback = new ActionCallback2() {
            @Override
            public void onSuccess()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                sendHandlerMessage(2);
                // The success toast uses the application context, so it does not depend on the
                // host activity.
                ToastUtils2.showRes(app2.PassportSession.getAppContext(), R.string.psdk_phone_my_account_vcode_success);
                handleStep(getActionOf(PhoneActionPresenter.this));
            }

            @Override
            public void onFailed(String code, String reason)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                ErrorPingback.sendErrorCode(getSourceOf(PhoneActionPresenter.this), code);
                sendHandlerMessage(2);
                showErrorDialog(reason, code);
            }

            @Override
            public void onNetworkError()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                sendHandlerMessage(2);
                showError(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };

        getActivity().showLoginLoadingBar(null);
        if (isInspect()) {
            InspectApi.sendSmsCode(getAuthToken(), callback);
        } else {
            PassportApi.getInstance().requestSmsCode(getAreaCode(), getAuthToken(), getPhoneNumber(), getRequestType(), callback);
        }
    }

    /**
     * Changes the bound phone using the token from the result intent. Every outcome, success
     * included, ends on the UNDERLOGIN page; only the toast differs between success, failure
     * reason and network failure.
     */
    public final void bindWithToken(String token)
    {
        showLoadingToast(R.string.psdk_loading_wait);

        PassportApi.getInstance().changePhoneWithToken(getAreaCode(), getPhoneNumber(), token, new ActionCallback2() {
            @Override
            public void onSuccess()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);

                getActivityOf(PhoneActionPresenter.this).openUIPage(UiId.UNDERLOGIN.ordinal());
                showToastResOf(PhoneActionPresenter.this, R.string.psdk_account_changephone_setsuccuss);
            }

            @Override
            public void onFailed(String code, String reason)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                ErrorPingback.sendErrorCode(getSourceOf(PhoneActionPresenter.this), code);
                getActivityOf(PhoneActionPresenter.this).openUIPage(UiId.UNDERLOGIN.ordinal());
                showToastMessage(PhoneActionPresenter.this, reason);
            }

            @Override
            public void onNetworkError()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                getActivityOf(PhoneActionPresenter.this).openUIPage(UiId.UNDERLOGIN.ordinal());
                showToastResOf(PhoneActionPresenter.this, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Hands the token and the trusted device to delete to AccountUiManager. This method sets no
     * loading state and registers no callback.
     */
    public final void submitToken(String token)
    {
        AccountUiManager.getInstance().showPbDialog(getActivity(),
                view.getHostPage(), token, getAreaCode(), getPhoneNumber());
    }

    /**
     * 清除view的引用
     */
    public void clearView() {
        // Once view is null, isViewAttached returns false, so callbacks that arrive later return
        // without touching the page.
        if (view != null) {
            view = null;
        }
    }



    /**
     * The static methods from here on each forward one call to the given presenter. The anonymous
     * callbacks call them with PhoneActionPresenter.this.
     */
    public static boolean isAttached(PhoneActionPresenter p)
    {
        return p.isViewAttached();
    }

    public static void dismissLoading(PhoneActionPresenter p)
    {
        p.dismissLoadingBar();
    }

    public static void requestPhoneInfoOf(PhoneActionPresenter p)
    {
        p.requestPhoneInfo();
    }

    public static String getAreaCodeOf(PhoneActionPresenter p)
    {
        return p.getAreaCode();
    }

    public static String getPhoneNumberOf(PhoneActionPresenter p)
    {
        return p.getPhoneNumber();
    }

    public static void openSecondInspectOf(PhoneActionPresenter p)
    {
        p.openSecondInspect();
    }

    public static boolean isRegisteringOf(PhoneActionPresenter p)
    {
        return p.isRegistering();
    }

    public static DialogInterface.OnDismissListener getDismissListenerOf(PhoneActionPresenter p)
    {
        return p.dismissListener;
    }

    public static BaseAccountPage getInspectCallbackOf(PhoneActionPresenter p)
    {
        return p.getInspectCallback();
    }

    public static void loginBySms(PhoneActionPresenter p, String token, boolean isBind, boolean isUpSms)
    {
        p.loginWithSms(token, isBind, isUpSms);
    }

    public static SmsPageView getViewOf(PhoneActionPresenter p)
    {
        return p.view;
    }

    public static void completeFlowOf(PhoneActionPresenter p) {
        p.completeFlow();
    }

    /**
     * Despite its name it stores nothing; it forwards the value as a handler message through
     * sendHandlerMessage.
     */
    public static void setState(PhoneActionPresenter p, int state)
    {
        p.sendHandlerMessage(state);
    }

    public static void navigateBackOf(PhoneActionPresenter p) {
        p.navigateBack();
    }

    public static int getActionOf(PhoneActionPresenter p) {
        return p.getActionCode();
    }

    public static String getSourceOf(PhoneActionPresenter p) {
        return p.getSource();
    }

    public static PUIPageActivity getActivityOf(PhoneActionPresenter p)
    {
        return p.getActivity();
    }

    public static void showToastMessage(PhoneActionPresenter p, String msg)
    {
        p.showToast(msg);
    }

    public static void finishFlowOf(PhoneActionPresenter p)
    {
        p.finishFlow();
    }

    public static void showToastResOf(PhoneActionPresenter p, int strResId)
    {
        p.showToastRes(strResId);
    }

    public static void onDoneOf(PhoneActionPresenter p)
    {
        p.onDone();
    }

    /**
     * Returns 0 when view is null, so a late caller gets a code that matches none of the action
     * branches. Otherwise the page's current action.
     */
    public final int getActionCode()
    {
        int action;
        if (view == null) {
            return 0;
        }

        action = view.getPageAction();

        return action;
    }

    /**
     * Login type 4 logs in through the multi-account path. Any other type sends a verify code
     * instead.
     */
    public final void routeLogin() {
        if (PassportApi.getInstance().getLoginType() == 4) {
            loginWithAccount();
        } else {
            sendVerifyCode();
        }
    }

    /**
     * Sends an empty message whose what field is the given value. Nothing is sent when the page
     * has no countdown handler.
     */
    public final void sendHandlerMessage(int action) {
        if (getHandler() != null) {
            getHandler().sendEmptyMessage(action);
        }
    }

    /**
     * Sends the token, area code and phone through requestBindPhone. Success opens the phone info
     * page through requestPhoneInfo. A String failure reason is shown by showError with no code,
     * so no error pingback is sent. Any other reason counts as a timeout and gets the network
     * dialog.
     */
    public final void unbindPhone()
    {
        AccountUiManager.getInstance().requestBindPhone(getAuthToken(),
                getAreaCode(), getPhoneNumber(), new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }
                        dismissLoading(PhoneActionPresenter.this);
                        requestPhoneInfoOf(PhoneActionPresenter.this);
                    }

                    @Override
                    public void onFailed(Object reason) {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }
                        dismissLoading(PhoneActionPresenter.this);
                        sendHandlerMessage(2);
                        if (reason instanceof String) {
                            showError((String) reason, null);
                        } else {
                            PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                            showErrorDialog(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_tips_network_fail_and_try), null);
                        }
                    }
                });
    }

    /**
     * Dereferences view, so it must only be called while a view is set.
     */
    public final PUIPageActivity getActivity()
    {
        return view.getHostActivity();
    }

    /**
     * The page's rpage value is the source for every pingback and error report in this class.
     */
    public final String getSource()
    {
        return view.getRpage();
    }

    /**
     * Jumps to page id 6000 marked as coming from the second inspect, with the area code and phone
     * passed on.
     */
    public final void openSecondInspect()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("phoneNumber", getPhoneNumber());

        getActivity().jumpToPageId(6000, true, true, bundle);
    }

    /**
     * Shows the text as the view's loading text, not as a toast. It does nothing when there is no
     * host activity.
     */
    public final void showLoadingToast(int resId) {
        if (getActivity() == null) {
            return;
        }
        view.showLoadingText(getActivity().getString(resId));
    }

    public final void showToast(String msg) {
        ToastUtils2.showText(getActivity(), msg);
    }

    /**
     * Falls back to the application context when there is no host activity, so the toast can still
     * show.
     */
    public final void showToastRes(int resId)
    {
        Context cxt = getActivity();
        ToastUtils2.showRes(cxt == null ? app2.PassportSession.getAppContext() : cxt, resId);
    }

    public final String getPhoneNumber()
    {
        return view.getPhoneNumber();
    }

    public final String getAreaCode()
    {
        return view.getAreaCode();
    }

    public final String getAuthToken()
    {
        return view.getAuthToken();
    }

    public final String getHiddenPhoneNumber()
    {
        return view.getHiddenPhone();
    }

    public final CountdownHandler getHandler()
    {
        return view.getCountdownHandler();
    }

    public final BaseAccountPage getInspectCallback()
    {
        return view.getInspectPage();
    }

    /**
     * The action code is mapped to the request type through ResultCodeMapper, so both SMS requests
     * depend on the page action.
     */
    public final int getRequestType()
    {
        return ResultCodeMapper.mapResultCode(getActionCode());
    }

    /**
     * Opens a page through AccountUiManager with the area code and phone; no callback or loading
     * state is involved.
     */
    public final void requestPhoneInfo()
    {
        AccountUiManager.getInstance().openPuiPage(getActivity(), getAreaCode(), getPhoneNumber());
    }

    /**
     * Sends the token, area code and phone through requestUserInfo. On success it shows a fixed
     * text toast with the application context, then opens the phone info page. Failures are
     * handled the same way as in unbindPhone.
     */
    public final void unbindDevice()
    {
        AccountUiManager.getInstance().requestUserInfo(getAuthToken(),
                getAreaCode(), getPhoneNumber(), new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }
                        dismissLoading(PhoneActionPresenter.this);
                        ToastUtils2.showText(app2.PassportSession.getAppContext(), "主设备已关闭");
                        requestPhoneInfoOf(PhoneActionPresenter.this);
                    }

                    @Override
                    public void onFailed(Object reason) {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }
                        dismissLoading(PhoneActionPresenter.this);
                        sendHandlerMessage(2);
                        if (reason instanceof String) {
                            showError((String) reason, null);
                        } else {
                            PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                            showErrorDialog(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_tips_network_fail_and_try), null);
                        }
                    }
                });
    }

    public final boolean isInspect()
    {
        return view.isInspectFlow();
    }

    /**
     * Reads the page's second-inspect flag; proceedNext uses it to choose the direct bind submit.
     */
    public final boolean isTelvaZo()
    {
        return view.isSecondInspect();
    }

    public final void completeFlow()
    {
        view.onLoginSuccess();
    }

    public final boolean isRegistering()
    {
        return view.isRegisterFlow();
    }

    /**
     * Shows the loading bar, then sends the action code (18 to 21) with the token, area code and
     * phone. Actions 18 and 19 show the bind-success toast, while 20 and 21 show the
     * unbind-success toast.
     */
    public final void bindOrUnbind(final int action)
    {
        getActivity().showLoginLoadingBar("");
        AccountUiManager.getInstance().submitFeedback(action,
                getAuthToken(), getAreaCode(), getPhoneNumber(), new HttpCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }
                        dismissLoading(PhoneActionPresenter.this);
                        if (action != 18 && action != 19) {
                            showToastResOf(PhoneActionPresenter.this, R.string.psdk_phone_my_account_unbind_success);
                        } else {
                            showToastResOf(PhoneActionPresenter.this, R.string.psdk_phone_my_account_bind_success);
                        }

                        // When the session is device-locked and has a result callback, both are
                        // cleared before the callback runs, so it receives "success" only once.
                        // The activity is then finished. Without both, the flow jumps to page 6007
                        // instead.
                        if (PassportSession.getInstance().isDeviceLocked() && PassportSession.getInstance().getResultCallback() != null) {
                            Callback<String> callback = PassportSession.getInstance().getResultCallback();
                            PassportSession.getInstance().setDeviceLocked(false);
                            PassportSession.getInstance().setResultCallback(null);
                            if (callback != null) {
                                callback.onSuccess("success");
                            }
                            getActivityOf(PhoneActionPresenter.this).finish();
                        } else {
                            getActivityOf(PhoneActionPresenter.this).jumpToPageId(6007, true, true, null);
                        }
                    }

                    @Override
                    public void onFailed(Object reason) {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }

                        dismissLoading(PhoneActionPresenter.this);
                        sendHandlerMessage(2);
                        if (reason instanceof String) {
                            showError((String) reason, null);
                        } else {
                            PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                            showErrorDialog(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_tips_network_fail_and_try), null);
                        }
                    }
                });
    }

    /**
     * Verifies the login with the data from the SMS request. On success it saves the registered
     * flag, records the last login way, stores the phone and area code for the user, and ends in
     * either registration or login completion. isUpSms picks which pingbacks and "sl_upsms"
     * reports are sent.
     */
    public final void loginWithSms(final String data, final boolean registeredAccount, final boolean isUpSms) {
        app2.PassportSession.verifyAccountWithFlag(data, registeredAccount, new ActionCallback2() {

            @Override
            public void onNetworkError()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }
                if (!isUpSms) {
                    ActionReporter.reportFailure("sl_upsms");
                }
                dismissLoading(PhoneActionPresenter.this);
                sendHandlerMessage(2);
                PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                showErrorDialog(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSuccess()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                if (isUpSms) {
                    PingbackSender.sendShow("viplgctrl_upsmssuc");
                }

                AccountSettings.setRegisteredAccount(registeredAccount);
                // Actions 4 and 5, and action 1 below, record "LoginBySMSUI" as the last login
                // way. Only actions 4 and 5 also send the SMS login pingback, and only when this
                // was not an up-SMS login.
                if (getActionOf(PhoneActionPresenter.this) == 4
                        || getActionOf(PhoneActionPresenter.this) == 5) {
                    LoginPreference.saveLastLoginWay("LoginBySMSUI");
                    if (!isUpSms) {
                        PingbackSender.sendShow("duanxin_sxscs");
                    }
                }

                if (getActionOf(PhoneActionPresenter.this) == 1) {
                    LoginPreference.saveLastLoginWay("LoginBySMSUI");
                }

                if (isAttached(PhoneActionPresenter.this) == false){
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                // Phone and area code are saved under the logged-in user's uid. Each is saved only
                // when both the value and the uid are non-empty. The phone goes through
                // TextCodec.encode before it is stored.
                if (app2.PassportSession.isLoggedIn()) {
                    String mUid = app2.PassportSession.getCurrentUser().getLoginResponse().getUserId();
                    if (StringUtils2.isNotEmpty(getPhoneNumberOf(PhoneActionPresenter.this)) && !StringUtils.isEmpty(mUid)) {
                        PrefsHelper.save("SUCCESS_LOGIN_USER_PHONE", TextCodec.encode(getPhoneNumberOf(PhoneActionPresenter.this)), AccountSettings.getUserPrefsName(mUid));
                    }
                    if (StringUtils2.isNotEmpty(getAreaCodeOf(PhoneActionPresenter.this)) && !StringUtils.isEmpty(mUid)) {
                        AccountSettings.saveAreaCode(mUid, getAreaCodeOf(PhoneActionPresenter.this));
                    }
                }
                // Exactly one success toast is shown, except for action 1 with registeredAccount
                // true, which gets the registration toast instead. For action 4 with false, this
                // toast shows and the later test fails. For action 5 with false, this test fails
                // and the later one shows it.
                if (!registeredAccount && (getActionOf(PhoneActionPresenter.this) == 1
                        || getActionOf(PhoneActionPresenter.this) == 4)) {
                    showToastResOf(PhoneActionPresenter.this, R.string.psdk_login_success);
                }

                if (!isUpSms) {
                    ActionReporter.reportSuccess("sl_upsms");
                }

                // Action 1 with registeredAccount true shows the registration toast. It then opens
                // the host's info page of the new account (showPuiPage), unless special font mode
                // is on or the phone account login is off, in which case the flow ends.
                if (getActionOf(PhoneActionPresenter.this) == 1
                        && registeredAccount) {
                    PingbackSender.sendShow("set_pwd");
                    showToastResOf(PhoneActionPresenter.this, R.string.psdk_phone_my_account_reg_success);

                    if (FontSizeHelper.isSpecialMode() || !AccountUiManager.getInstance().isPhoneAccountLogin()) {
                        UiHelper.hideSoftkeyboard(getActivityOf(PhoneActionPresenter.this));
                        finishFlowOf(PhoneActionPresenter.this);
                    } else {
                        AccountUiManager.getInstance().showPuiPage(getActivityOf(PhoneActionPresenter.this));
                    }
                } else {
                    // Mirrors the earlier test: it is true in every case where the toast above was
                    // not shown, so the login toast never appears twice.
                    if (registeredAccount || (getActionOf(PhoneActionPresenter.this) != 1
                            && getActionOf(PhoneActionPresenter.this) != 4)) {
                        showToastResOf(PhoneActionPresenter.this, R.string.psdk_login_success);
                    }
                    UiHelper.hideSoftkeyboard(getActivityOf(PhoneActionPresenter.this));
                    completeFlowOf(PhoneActionPresenter.this);
                }
            }

            @Override
            public void onFailed(String code, String reason)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                sendHandlerMessage(2);
                ErrorPingback.sendErrorCode(getSourceOf(PhoneActionPresenter.this), code);
                showErrorDialog(reason, code);
                if (!isUpSms) {
                    ActionReporter.reportFailure("sl_upsms");
                }
            }
        });
    }

    /**
     * Binds the phone with the area code, phone and auth token, passing an empty string as the
     * fifth argument. Success shows the bind-success toast and navigates back. The shown callers
     * all pass false.
     */
    public final void verifyPhone(final boolean isModifyPwd) {
        PassportApi.getInstance().bindPhone(isModifyPwd, getAreaCode(), getPhoneNumber(), getAuthToken(), "", new ActionCallback2() {
            @Override
            public void onSuccess()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                UiHelper.hideSoftkeyboard(getActivityOf(PhoneActionPresenter.this));
                showToastResOf(PhoneActionPresenter.this, R.string.psdk_phone_my_account_bind_success);
                navigateBackOf(PhoneActionPresenter.this);
            }

            @Override
            public void onFailed(String code, String reason)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                ErrorPingback.sendErrorCode(getSourceOf(PhoneActionPresenter.this), code);
                UiHelper.hideSoftkeyboard(getActivityOf(PhoneActionPresenter.this));
                sendHandlerMessage(2);
                // P00183 shows an error alert that may close a direct activity. Every other code
                // goes to a confirm dialog.
                if ("P00183".equals(code)) {
                    app.toast2.DialogHelper.showErrorAlert(getActivityOf(PhoneActionPresenter.this), reason, getDismissListenerOf(PhoneActionPresenter.this));
                } else {
                    showErrorDialog(reason, code);
                }
            }

            @Override
            public void onNetworkError()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                UiHelper.hideSoftkeyboard(getActivityOf(PhoneActionPresenter.this));
                sendHandlerMessage(2);
                PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                showErrorDialog(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * A non-empty code sends an error click pingback with "1/1". In special font mode with a
     * PhoneVerifyCodeUI view and a non-empty code, the page handles the code itself and no toast
     * is shown. Otherwise a non-empty reason is toasted. For example, reason "x" with a null code
     * gives no pingback and a toast of "x". onDone always runs once, in either path.
     */
    public void showError(String reason, final String code)
    {
        if (!StringUtils2.isEmpty(code)) {
            ErrorPingback.sendErrorCodeClick(getSource(), code, "1/1");
        }

        if (FontSizeHelper.isSpecialMode() && view instanceof PhoneVerifyCodeUI) {
            if (!StringUtils2.isEmpty(code)) {
                onDoneOf(this);
                ((PhoneVerifyCodeUI) view).handleAccountError(code);
                return;
            }
        }
        if (!StringUtils2.isEmpty(reason)) {
            ToastUtils2.showText(app2.PassportSession.getAppContext(), reason);
        }

        onDoneOf(this);
    }

    /**
     * Tells the page that the current request is over; the error paths here each end with it.
     */
    public final void onDone()
    {
        view.onRequestFinished();
    }

    /**
     * onDone is put off until the user taps OK. The pingback is skipped only for a null errCode,
     * while showError also skips an empty one.
     */
    public void showErrorDialog(String tips, final String errCode)
    {
        app.dialog2.DialogHelper.showConfirmDialog(getActivityOf(this), tips, getActivity().getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (errCode != null) {
                    ErrorPingback.sendErrorCodeClick(getSourceOf(PhoneActionPresenter.this), errCode, "1/1");
                }
                onDoneOf(PhoneActionPresenter.this);
            }
        });
    }

    /**
     * Starts the verify flow with the registering flag, the auth token, the area code and the
     * phone. On success it replaces the page with UNDERLOGIN, passing action 1 when registering
     * and 2 otherwise. onFinish hands over to slide verification, using the inspect page and the
     * value 1.
     */
    public final void verifyWithSlide()
    {
        AccountUiManager.getInstance().startVerifyFlow(isRegistering(), getAuthToken(), getAreaCode(), getPhoneNumber(), new ExtendedActionCallback() {
            @Override
            public void onSuccess()
            {
                if ( isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                showToastResOf(PhoneActionPresenter.this, R.string.psdk_account_changephone_setsuccuss);
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", getAreaCodeOf(PhoneActionPresenter.this));
                bundle.putString("phoneNumber", getPhoneNumberOf(PhoneActionPresenter.this));
                if (isRegisteringOf(PhoneActionPresenter.this)) {
                    bundle.putInt("page_action_vcode", 1);
                } else {
                    bundle.putInt("page_action_vcode", 2);
                }
                getActivityOf(PhoneActionPresenter.this).replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, bundle);
            }

            @Override
            public void onFailed(String code, String reason)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                sendHandlerMessage(2);
                ErrorPingback.sendErrorCode(getSourceOf(PhoneActionPresenter.this), code);
                // P00159 shows an alert whose dismissal sends a pingback, opens the web
                // change-phone page and ends the flow. P00183 uses the shared dismiss listener,
                // and any other code goes to showError.
                if ("P00159".equals(code)) {
                    app.toast2.DialogHelper.showAlertDialog(getActivityOf(PhoneActionPresenter.this), reason, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            PingbackSender.sendClick("psprt_P00159_1/1", getSourceOf(PhoneActionPresenter.this));
                            PassportHelper.toH5ChangePhone(getActivityOf(PhoneActionPresenter.this));
                            finishFlowOf(PhoneActionPresenter.this);
                        }
                    });
                } else if ("P00183".equals(code)) {
                    app.toast2.DialogHelper.showErrorAlert(getActivityOf(PhoneActionPresenter.this), reason, getDismissListenerOf(PhoneActionPresenter.this));
                } else {
                    showError(reason, code);
                }
            }

            @Override
            public void onNetworkError()
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                dismissLoading(PhoneActionPresenter.this);
                PingbackSender.sendClick("psprt_timeout", getSourceOf(PhoneActionPresenter.this));
                sendHandlerMessage(2);
                showErrorDialog(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onFinish(){
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }
                dismissLoading(PhoneActionPresenter.this);
                PingbackSender.sendClick("psprt_P00913", getSourceOf(PhoneActionPresenter.this));
                UiHelper.toSlideVerification(getActivityOf(PhoneActionPresenter.this), getInspectCallbackOf(PhoneActionPresenter.this), 1);
            }
        });
    }

    /**
     * Fetches the account list using the multi-account token, the auth token, the area code and
     * the phone. On success the result is cast to String and used to switch accounts, after the
     * multi-account state is reset to 0. A finished switch toasts the account name and ends the
     * flow.
     */
    public final void loginWithAccount()
    {
        final MultiAccountController controller = new MultiAccountController();
        String secrect = login.LoginManager.getInstance().getMultiAccountInfo().token;
        controller.fetchAccountList(secrect, getAuthToken(), getAreaCode(), getPhoneNumber(), new HttpCallback() {
            @Override
            public void onSuccess(Object authcookie)
            {
                if (isAttached(PhoneActionPresenter.this) == false) {
                    return;
                }

                PassportApi.getInstance().setMultiAccountState(0);
                controller.switchAccount((String) authcookie, new ActionCallback2() {

                    @Override
                    public void onSuccess()
                    {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }
                        dismissLoading(PhoneActionPresenter.this);
                        MultiAccountResult.AccountItem item = login.LoginManager.getInstance().getMultiAccountInfo();
                        // When no multi-account item is stored, the name in the toast is an empty
                        // string.
                        String uname = item != null ? item.name : "";
                        String tips = String.format(getActivityOf(PhoneActionPresenter.this).getString(R.string.psdk_use_account_login), uname);
                        showToastMessage(PhoneActionPresenter.this, tips);
                        finishFlowOf(PhoneActionPresenter.this);
                    }

                    @Override
                    public void onFailed(String code, String msg)
                    {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }

                        dismissLoading(PhoneActionPresenter.this);
                        sendHandlerMessage(2);
                        showErrorDialog(msg, code);
                    }

                    @Override
                    public void onNetworkError()
                    {
                        if (isAttached(PhoneActionPresenter.this) == false) {
                            return;
                        }

                        dismissLoading(PhoneActionPresenter.this);
                        showToastResOf(PhoneActionPresenter.this, R.string.psdk_tips_network_fail_and_try);
                    }
                });
            }

            @Override
            public void onFailed(Object reason)
            {
                // A non-null reason is cast to String and shown through showError. A null reason
                // is treated as a network failure and gets only a toast, with no handler message.
                if (reason != null) {
                    if (isAttached(PhoneActionPresenter.this) == false) {
                        return;
                    }

                    dismissLoading(PhoneActionPresenter.this);
                    sendHandlerMessage(2);
                    showError((String) reason, null);
                } else {
                    if (isAttached(PhoneActionPresenter.this) == false) {
                        return;
                    }
                    dismissLoading(PhoneActionPresenter.this);
                    showToastResOf(PhoneActionPresenter.this, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Delegates to the view, which owns the loading bar; the static dismissLoading forwarder calls
     * this.
     */
    public final void dismissLoadingBar()
    {
        view.dismissLoadingBar();
    }
}
