/*
 * Drives phone-number binding for the account UI. dispatchBind reads the user profile from
 * LoginManager and picks one of four server flows: bind account, bind by code, choice dialog, or
 * bind and login. Each flow shows a loading bar, calls a PassportApi method and handles success,
 * network error and failure in an ActionCallback2. A second group (checkPhoneBinding,
 * requestSmsCode, submitPhoneBind, checkPhoneStatus) does not touch the UI and reports only
 * through a RequestCallback via deliverSuccess and deliverFailure. UI callbacks first check
 * isActivityAlive so late responses are dropped, and successful binds end in finishBindFlow or by
 * finishing the activity.
 */
package app.account.phonebind;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.video.module.icommunication.Callback;


import app.api.ActionCallback2;
import app.api.PassportApi;

import app.callback4.HttpCallback;

import config.AppConfigHolder;

import app.toast2.DialogHelper;

import login.LoginManager;

import app.mobilelogin.MobileLoginHelper;

import app.login4.AuthInfo2;
import app.login4.PhoneAccountInfo;

import app.param.ResultCodeMapper;

import app2.PassportSession;



import account.ui.helper.UiHelper;

import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.ThreadUtils2;

/**
 * 手机绑定辅助类
 */
public class PhoneBindHelper {

    /**
     * Colours the protocol text with the profile API's colour when that string is non-empty,
     * otherwise with the app config's defaultColor; Color.parseColor throws
     * IllegalArgumentException if the chosen string is not a colour it can parse.
     */
    public static void applyProtocolText(TextView operatorProtocolView, String protocolTxt) {
        String defColor = AppConfigHolder.getInstance().getConfig().defaultColor;

        StringUtils2.setColoredText(operatorProtocolView, protocolTxt,
                Color.parseColor(!TextUtils.isEmpty(PassportSession.getProfileApi().getColor()) ?
                        PassportSession.getProfileApi().getColor():defColor));
    }
    /**
     * Picks the protocol string from LoginManager's secondary type: 1, 2 and 3 each map to their
     * own resource, and any other value leaves protocolTxt null, so the text view is not changed.
     */
    public void showOperatorProtocol(final PBActivity activity, TextView operatorProtocolView) {
        String protocolTxt = null;
        switch (LoginManager.getInstance().getSecondaryType()) {
            case 1:
                protocolTxt = activity.getString(R.string.psdk_protocol_witi_cmcc);
                break;
            case 2:
                protocolTxt = activity.getString(R.string.psdk_protocol_witi_cucc);
                break;
            case 3:
                protocolTxt = activity.getString(R.string.psdk_protocol_witi_ctcc);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(protocolTxt))
            applyProtocolText(operatorProtocolView, protocolTxt);
    }

    /**
     * Shows the loading bar, then passes the phone and the result code mapped from type to
     * checkEnvironmentDefault; the AuthInfo2 result goes only to the supplied callback, and
     * nothing here dismisses the loading bar.
     */
    public void requestPhoneVerifyCode(final AccountBaseActivity activity, String phone, int type, HttpCallback<AuthInfo2> callback){
        activity.showLoginLoadingBar(null);
        app.passport2.PassportApi.checkEnvironmentDefault(phone, ResultCodeMapper.mapResultCode(type), callback);
    }

    /**
     * 仅使用 token 绑定
     *
     * @param activity
     * @param token
     */
    public void bindPhoneSimple(PBActivity activity, String token) {
        // Empty phone, code and verifyType mean dispatchBind puts the stored phone number in the
        // verifyType slot and treats the bind as not mobile-logged-in.
        dispatchBind(activity, "", "", token, "");
    }

    /**
     * Detaches the phone, SMS, bind and token callbacks from PassportApi and clears LoginManager's
     * auth info, so a later flow starts without the earlier listeners or auth data.
     */
    public void clearPhoneCache(){
        PassportApi.getInstance().setPhoneCallback(null);
        PassportApi.getInstance().setSmsCallback(null);
        PassportApi.getInstance().setBindCallback(null);
        PassportApi.getInstance().setTokenCallback(null);
        LoginManager.getInstance().setAuthInfo(null);
    }
    /**
     * 使用手机号和验证码绑定
     * @param activity
     * @param phone
     * @param verifyCode
     */
    public void bindPhoneWithTwo(PBActivity activity, String phone, String verifyCode) {
        // Token and verifyType stay empty, so dispatchBind substitutes the stored phone number for
        // verifyType and passes isMobileLogined as false.
        dispatchBind(activity, phone, verifyCode, "", "");
    }


    public void bindPhoneWithThree(PBActivity activity, String phone, String verifyCode, String verifyType) {
        // A non-empty verifyType here makes dispatchBind pass isMobileLogined as true and forward
        // verifyType unchanged.
        dispatchBind(activity, phone, verifyCode, "", verifyType);
    }


    /**
     * Routes a bind request by the current profile's bindType and loginFlag. The profile returned
     * by getUserProfile() must be non-null, because its fields are read directly.
     */
    public final void dispatchBind(PBActivity activity, String phone, String verifyCode, String token, String verifyType) {
        PhoneAccountInfo accountInfo = LoginManager.getInstance().getUserProfile();

        boolean isMobileLogined = false;
        // verifyType doubles as a marker: a caller-supplied value makes the request count as a
        // mobile login, while an empty one is replaced by PassportApi's stored phone number.
        if(!StringUtils2.isEmpty(verifyType)){
            isMobileLogined = true;
        }else{
            verifyType = PassportApi.getInstance().getPhoneNumber();
        }

        int bindtype = accountInfo.bindType;
        // 按绑定类型和登录标记选择绑定流程
        if (bindtype == 0 && accountInfo.loginFlag == 1){
            bindPhoneAccount(activity, true, phone, verifyCode, token, verifyType, isMobileLogined);
        }else if (bindtype == 0 && accountInfo.loginFlag == 0){
            bindPhoneByCode(activity, phone, verifyCode, token, verifyType, isMobileLogined);
        }else if (bindtype == 1 && accountInfo.loginFlag == 0){
            showPhoneChoiceDialog(activity, phone, verifyCode, token, verifyType, isMobileLogined);
        }else if (bindtype == 1 && accountInfo.loginFlag == 1){
            bindPhoneAndLogin(activity, phone, verifyCode, token, verifyType, isMobileLogined);
        }
    }

    //绑定并登录
    public final void bindPhoneAndLogin(final PBActivity activity, String phone, String verifyCode, String token, String verifyType, final boolean isMobileLogin) {
        // Each of the three callbacks dismisses this loading bar, but only while the activity is
        // still alive.
        activity.showLoginLoadingBar(null);
        PassportApi.getInstance().bindAndLogin(phone, verifyCode, token, verifyType,
            true, isMobileLogin, new ActionCallback2() {
                @Override
                public void onNetworkError() {
                    // Responses can arrive after the user has left the page; returning early
                    // avoids working on a null or finishing activity.
                    if(!isActivityAlive(activity)){return;}
                    UiHelper.hideSoftkeyboard(activity);
                    activity.dismissLoadingBar();
                    ToastUtils2.showToast(activity,
                            R.string.psdk_net_err);
                    // On a network error only the direct SMS-upload activity closes; other
                    // activities stay open so the user can retry.
                    if(activity instanceof PhoneUpSmsDirectActivity){
                        activity.finish();
                    }
                }

                @Override
                public void onSuccess() {
                    if(!isActivityAlive(activity)){return;}
                    UiHelper.hideSoftkeyboard(activity);
                    activity.dismissLoadingBar();
                    ToastUtils2.showToast(activity,
                            R.string.psdk_phone_my_account_bind_success);
                    // When the caller is the direct SMS-upload activity, the PBActivity held by
                    // PassportSession is finished too, so both pages close after success.
                    if(activity instanceof PhoneUpSmsDirectActivity
                            && PassportSession.getInstance().getActivity() instanceof PBActivity){
                        ((PBActivity)PassportSession.getInstance().getActivity()).finish();
                    }
                    activity.finish();//退出
                }

                @Override
                public void onFailed(String code, String reason) {
                    if(!isActivityAlive(activity)){return;}
                    UiHelper.hideSoftkeyboard(activity);
                    activity.dismissLoadingBar();
                    // Any failure shows the server's reason and closes the activity once the
                    // dialog is dismissed.
                    app.dialog2.DialogHelper.showAlertDialog(activity,
                            reason,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                }
            });
    }

    //验证码绑定
    public final void bindPhoneByCode(final PBActivity activity, String phone, String verifyCode, String token, String verifyType,final boolean isMobileLogin) {
        activity.showLoginLoadingBar(null);
        PassportApi.getInstance().bindPhoneCode(phone, verifyCode, token, verifyType, isMobileLogin, new ActionCallback2() {

            @Override
            public void onSuccess() {
                if(!isActivityAlive(activity)){return;}
                UiHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                // On success the device-secured flag is set to false before the completion dialog;
                // the page closes through finishBindFlow when that dialog is dismissed.
                LoginManager.getInstance().setDeviceSecured(false);
                DialogHelper.showCompleteDialog(activity,
                        activity.getString(R.string.psdk_verification_phone_comple_text1),
                        new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finishBindFlow(activity);
                            }
                        });
            }

            @Override
            public void onNetworkError() {
                if(!isActivityAlive(activity)) {
                    return;
                }
                activity.dismissLoadingBar();
                UiHelper.hideSoftkeyboard(activity);
                ToastUtils2.showToast(activity,
                        R.string.psdk_net_err);
                if(activity instanceof PhoneUpSmsDirectActivity){
                    activity.finish();
                }
            }

            @Override
            public void onFailed(String code, String reason){
                // Failures in this flow close the activity after the alert for every caller,
                // unlike bindPhoneAccount, which keeps most pages open.
                if(!isActivityAlive(activity)){return;}
                activity.dismissLoadingBar();
                UiHelper.hideSoftkeyboard(activity);
                app.dialog2.DialogHelper.showAlertDialog(activity,
                        reason,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
            }

        });
    }

    /**
     * Unlike the other flows, this one takes loginFlag as an argument (dispatchBind passes true)
     * and sends an empty extra argument to bindPhone. It reports timeouts and failures through
     * pingbacks.
     */
    public final void bindPhoneAccount(final PBActivity activity, boolean loginFlag, String phone, String verifyCode, String token, String verifyType, final boolean isMobileLogin){
        activity.showLoginLoadingBar(null);
        PassportApi.getInstance().bindPhone(loginFlag, phone, verifyCode, token,
            verifyType, "", isMobileLogin, new ActionCallback2() {
                @Override
                public void onNetworkError() {
                    if(!isActivityAlive(activity)){return;}
                    activity.dismissLoadingBar();
                    UiHelper.hideSoftkeyboard(activity);
                    // A network error is sent as a psprt_timeout pingback, with the empty string
                    // from getEmptyString as its second value.
                    PingbackSender.send("psprt_timeout", getEmptyString());
                    ToastUtils2.showToast(activity,
                            R.string.psdk_net_err);
                    if(activity instanceof PhoneUpSmsDirectActivity){
                        activity.finish();
                    }
                }

                @Override
                public void onSuccess() {
                    if(!isActivityAlive(activity)) {return;}
                    activity.dismissLoadingBar();
                    UiHelper.hideSoftkeyboard(activity);
                    ToastUtils2.showToast(activity,
                            R.string.psdk_phone_my_account_bind_success);
                    finishBindFlow(activity);
                }

                @Override
                public void onFailed(String code, String reason) {
                    if(!isActivityAlive(activity)) {return;}
                    activity.dismissLoadingBar();
                    // Every failure code is recorded before the dialog type is chosen.
                    ErrorPingback.recordFailure(getEmptyString(), code);
                    UiHelper.hideSoftkeyboard(activity);
                    // The code P00183 gets the error-style alert and closes the activity on
                    // dismiss. Other codes use the plain alert, which closes only the direct
                    // SMS-upload activity and otherwise leaves the page open.
                    if("P00183".equals(code)){
                        app.dialog2.DialogHelper.showErrorAlert(activity, reason,
                                new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(
                                            DialogInterface dialog) {
                                        activity.finish();
                                    }
                                });
                    }else{
                        app.dialog2.DialogHelper.showAlertDialog(activity, reason,
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if(activity instanceof PhoneUpSmsDirectActivity){
                                            activity.finish();
                                        }
                                    }
                                });
                    }
                }
            });
    }


    /**
     * Gets a login token from MobileLoginHelper, then requests an SMS code with it; the outcome
     * reaches requestCallback through deliverSuccess or deliverFailure.
     */
    public void checkPhoneBinding(PBActivity activity, final int field, final RequestCallback requestCallback){
        MobileLoginHelper.requestLoginToken(activity, new Callback<String>(){
            @Override
            public void onSuccess(final String t) {
                // A token that StringUtils2 treats as empty is reported as a failure with empty
                // code and message, and no SMS request is made.
                if(StringUtils2.isEmpty(t)){//未获取到
                    deliverFailure("", "", requestCallback);
                    return;
                }
                // The SMS request runs on a background thread via ThreadUtils2 instead of inside
                // the token callback.
                ThreadUtils2.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        requestSmsCode(t, field, requestCallback);
                    }
                });
            }
        });
    }


    /**
     * Static forwarder that calls requestSmsCode on the given helper.
     */
    public static void invokeRequestSmsCode(PhoneBindHelper phoneBindHelper, String token, int field, RequestCallback requestCallback) {
        phoneBindHelper.requestSmsCode(token, field, requestCallback);
    }

    /**
     * Maps the three ActionCallback2 outcomes onto requestCallback. Success carries an empty
     * message, a network error becomes a failure with empty code and message, and a server failure
     * passes its code and reason through.
     */
    public final void requestSmsCode(String bindToken, final int field, final RequestCallback requestCallback) {
        PassportApi.getInstance().sendSmsCode(bindToken, field,
                new ActionCallback2() {

                    @Override
                    public void onSuccess() {
                        deliverSuccess("", requestCallback);
                    }

                    @Override
                    public void onNetworkError() {
                        deliverFailure("", "", requestCallback);
                    }

                    @Override
                    public void onFailed(String code, String reason) {
                        deliverFailure(code, reason, requestCallback);
                    }
                });
    }

    //验证码绑定
    public final void submitPhoneBind(final String phoneNumber, final String verifyCode, final String token, final RequestCallback requestCallback) {
        // A stored number that StringUtils2 treats as empty is replaced with an empty string
        // before being sent alongside the caller's phoneNumber.
        final String storedNumber = PassportApi.getInstance().getPhoneNumber();
        String tempNumber = StringUtils2.isEmpty(storedNumber) ? "": storedNumber;
        PassportApi.getInstance().bindPhoneWithToken(tempNumber, phoneNumber,
            token, verifyCode, new ActionCallback2() {

                @Override
                public void onFailed(String code, String reason) {
                    deliverFailure(code, reason, requestCallback);
                }

                @Override
                public void onNetworkError() {
                    deliverFailure("", "", requestCallback);
                }

                @Override
                public void onSuccess() {
                    deliverSuccess("", requestCallback);
                }

            });
    }

    /**
     * Token-based variant: runs submitPhoneBind on a background thread with an empty phone number,
     * so only the token and verification code go with the request.
     */
    public void submitBindAsync(final String token, final String verifyCode, final RequestCallback requestCallback) {
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                invokeSubmitPhoneBind(PhoneBindHelper.this,"",verifyCode,token, requestCallback);
            }
        });
    }

    public static void invokeSubmitPhoneBind(PhoneBindHelper instance, String phoneNumber, String verifyCode, String token, RequestCallback requestCallback) {
        instance.submitPhoneBind(phoneNumber, verifyCode, token, requestCallback);
    }

    /**
     * Phone-based variant: runs submitPhoneBind on a background thread with empty verification
     * code and token, so the phone number is the only caller input.
     */
    public void submitPhoneAsync(final String phoneNumber, final RequestCallback requestCallback) {
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                invokeSubmitPhoneBind(PhoneBindHelper.this, phoneNumber, "", "", requestCallback);
            }
        });
    }


    /**
     * Checks its gates in order before asking for the device's number: mobile login must be
     * enabled, then the toggle for the current secondary type must be on. The first failing check
     * reports a failure with empty code and message and stops; secondary types other than 1, 2 and
     * 3 skip the toggle checks.
     */
    public void checkPhoneStatus(final PBActivity activity, final RequestCallback requestCallback) {
        if (!MobileLoginHelper.isMobileLoginEnabled(activity)) {
            deliverFailure("", "", requestCallback);
            return;
        }
        // 1: cmcc, 2: cucc, 3: ctcc
        int type = LoginManager.getInstance().getSecondaryType();
        if (type == 1 && !AccountSettings.isCmccLoginEnabled()) {
            deliverFailure("", "", requestCallback);
            return;
        }
        if (type == 2 && !AccountSettings.isCuccLoginEnabled()) {
            deliverFailure("", "", requestCallback);
            return;
        }
        if (type == 3 && !AccountSettings.isCtccLoginEnabled()) {
            deliverFailure("", "", requestCallback);
            return;
        }
        // Only a non-empty number counts as success and is passed as the message; an empty result
        // and onFail both become a failure with empty code and message.
        MobileLoginHelper.quickGetPhoneWithTimeout(activity, new Callback<String>() {
            @Override
            public void onSuccess(String t) {
                if (!StringUtils2.isEmpty(t)) {
                    deliverSuccess(t, requestCallback);
                } else {
                    deliverFailure("", "", requestCallback);
                }
            }

            @Override
            public void onFail(Object result) {
                deliverFailure("", "", requestCallback);
            }
        });
    }

    /**
     * A null requestCallback is allowed and the success is then dropped, so the background flows
     * can run without a listener.
     */
    public final void deliverSuccess(String msg, RequestCallback requestCallback) {
        if (requestCallback != null) {
            requestCallback.onSuccess(msg);
        }
    }

    /**
     * Same null rule as deliverSuccess. Callers here pass empty code and message when there is no
     * server code, such as a network error or a missing token.
     */
    public final void deliverFailure(String code, String msg, RequestCallback requestCallback) {
        if (requestCallback != null) {
            requestCallback.onFailed(code, msg);
        }
    }

    /**
     * This and the other static invoke methods below only forward their arguments to the matching
     * instance method of the given helper, with no added checks.
     */
    public static void invokeSuccess(PhoneBindHelper helper, String msg, RequestCallback requestCallback) {
        helper.deliverSuccess(msg, requestCallback);
    }

    public static void invokeFailure(PhoneBindHelper helper, String code, String msg, RequestCallback requestCallback) {
        helper.deliverFailure(code, msg, requestCallback);
    }

    public static boolean invokeIsActivityAlive(PhoneBindHelper helper, Activity activity) {
        return helper.isActivityAlive(activity);
    }

    public static void invokeLoginWithPhone(PhoneBindHelper helper, PBActivity activity, String phone, String verifyCode, String token, String verifyFlag, boolean phoneLogin) {
        helper.loginWithPhone(activity, phone, verifyCode, token, verifyFlag, phoneLogin);
    }

    public static void invokeBindPhoneAndLogin(PBActivity activity, PhoneBindHelper helper, String phone, String verifyCode, String token, String verifyType, boolean isMobileLogin) {
        helper.bindPhoneAndLogin(activity, phone, verifyCode, token, verifyType, isMobileLogin);
    }

    public static void invokeActivatePhone(PhoneBindHelper helper, PBActivity activity, String phone, String verifyCode, String token, String verifyType, boolean hasVerify) {
        helper.activatePhone(activity, phone, verifyCode, token, verifyType, hasVerify);
    }

    public static String invokeGetEmptyString(PhoneBindHelper helper) {
        return helper.getEmptyString();
    }

    public static void invokeFinishBindFlow(PhoneBindHelper helper, PBActivity activity) {
        helper.finishBindFlow(activity);
    }

    /**
     * Builds a four-action dialog for a profile with bindType 1 and loginFlag 0: log in with the
     * phone, bind and log in, activate the phone, or cancel. It first dismisses the loading bar
     * left by the previous step.
     */
    public final void showPhoneChoiceDialog(final PBActivity activity, final String phone, final String verifyCode, final String token, final String verifyType, final boolean hasVerify) {
        activity.dismissLoadingBar();
        PhoneAccountInfo info = LoginManager.getInstance().getUserProfile();
        String maskPhone = info.maskedPhone;
        // A primaryFlag of 1 makes isPrimary true. isPrimary is passed to showChoiceDialog next to
        // the bind-and-login action, as isSpecialOperator() is next to the activate action.
        boolean isPrimary = info.primaryFlag == 1 ? true : false;
        // The tip and the first two labels embed the profile's phoneNumber; choice1 also embeds
        // maskedPhone, before it in the argument order.
        String secPhone = LoginManager.getInstance().getUserProfile().phoneNumber;
        String tips = String.format(activity.getString(R.string.psdk_verification_phone_choice_text), secPhone);
        String choice2 = String.format(activity.getString(R.string.psdk_verification_phone_choice_btn2), secPhone);
        String choice1 = String.format(activity.getString(R.string.psdk_verification_phone_choice_btn1), maskPhone, secPhone);
        String choice3 = activity.getString(R.string.psdk_verification_phone_choice_btn3);
        DialogHelper.showChoiceDialog(activity, tips,
                choice2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginWithPhone(activity, phone, verifyCode, token, verifyType, hasVerify);
                    }
                }, choice1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       bindPhoneAndLogin(activity, phone, verifyCode, token, verifyType, hasVerify);
                    }
                }, isPrimary, choice3, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // A waiting message shows at once; activatePhone then calls
                        // showLoginLoadingBar(null) again before sending its request.
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        activatePhone(activity, phone, verifyCode, token, verifyType, hasVerify);
                    }
                }, isSpecialOperator(), activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Cancelling reports through ActionReporter with an empty value and closes
                        // the activity without any server call.
                        ActionReporter.reportCancel(getEmptyString());
                        activity.finish();
                    }

                });
    }

    /**
     * True only when LoginManager's platform code is exactly 208 or 218; a null code gives false,
     * because equals is called on the literals.
     */
    public final boolean isSpecialOperator() {
        String type = LoginManager.getInstance().getPlatformCode();
        if ("208".equals(type) || "218".equals(type)) {
            return true;
        }
        return false;
    }


    public final void activatePhone(final PBActivity activity, String phone, String verifyCode, String token, String verifyType, final boolean hasVerify) {
        activity.showLoginLoadingBar(null);
        // The masked phone is read before the request, so the confirm dialog shows the value held
        // when activation started.
        final String activedPhone = LoginManager.getInstance().getUserProfile().maskedPhone;
        PassportApi.getInstance().activatePhoneNumber(phone, verifyCode, token, verifyType, hasVerify,
            new ActionCallback2() {

                @Override
                public void onNetworkError() {
                    if (!isActivityAlive(activity)) { return; }
                    // The device-secured flag is set to false on network errors and on failures as
                    // well; on success it is set only after the user presses OK.
                    LoginManager.getInstance().setDeviceSecured(false);
                    activity.dismissLoadingBar();
                    ToastUtils2.showToast(activity, R.string.psdk_net_err);
                    if(activity instanceof PhoneUpSmsDirectActivity){
                        activity.finish();
                    }
                }

                @Override
                public void onSuccess() {
                    if(!isActivityAlive(activity)){return;}
                    UiHelper.hideSoftkeyboard(activity);
                    activity.dismissLoadingBar();
                    // Success needs two steps from the user: press OK, then dismiss the completion
                    // dialog, which runs finishBindFlow. The cancel button gets a null listener.
                    DialogHelper.showConfirmDialog(
                            activity,
                            String.format(
                                    activity.getString(R.string.psdk_verification_phone_choice_confirm),
                                    activedPhone),
                            activity.getString(R.string.psdk_btn_cancel),
                            null,
                            activity.getString(R.string.psdk_btn_OK),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    String uName = activity.getString(R.string.psdk_verification_phone_comple_text1);
                                    LoginManager.getInstance().setDeviceSecured(false);
                                    DialogHelper
                                            .showCompleteDialog(
                                                    activity,
                                                    uName,
                                                    new DialogInterface.OnDismissListener() {

                                                        @Override
                                                        public void onDismiss(
                                                                DialogInterface dialog) {
                                                            // 完成 流程

                                                            finishBindFlow(activity);
                                                        }
                                                    });
                                }
                            });
                }

                @Override
                public void onFailed(String code, String reason) {
                    if (!isActivityAlive(activity)) {
                        return;
                    }
                    LoginManager.getInstance().setDeviceSecured(false);
                    activity.dismissLoadingBar();
                    app.dialog2.DialogHelper.showAlertDialog(activity, reason,
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();

                                }
                            });
                }
            });
    }


    /**
     * Logs in with the given phone data instead of binding. Success finishes this activity and,
     * when called from the direct SMS-upload activity, the PBActivity held by PassportSession.
     * Failures close the page after their dialog, and network errors close it only for the direct
     * SMS-upload activity.
     */
    public final void loginWithPhone(final PBActivity activity, String phone, String verifyCode, String token, String verifyFlag, boolean phoneLogin) {

        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.getInstance().loginByPhone(phone, verifyCode, token, verifyFlag, phoneLogin, new ActionCallback2() {
            @Override
            public void onSuccess() {

                if(!isActivityAlive(activity)){return;}
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity, R.string.psdk_login_success);
                if(activity instanceof PhoneUpSmsDirectActivity
                        && PassportSession.getInstance().getActivity() instanceof PBActivity){
                    ((PBActivity)PassportSession.getInstance().getActivity()).finish();
                }
                activity.finish();
            }

            @Override
            public void onNetworkError() {
                if(!isActivityAlive(activity)){return;}
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity,
                        R.string.psdk_net_err);
                if(activity instanceof PhoneUpSmsDirectActivity){
                    activity.finish();
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if(!isActivityAlive(activity)){return;}
                activity.dismissLoadingBar();
                app.dialog2.DialogHelper.showAlertDialog(activity, reason,
                        new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
            }
        });
    }

    /**
     * Ends a successful bind, and its checks run in order, so an encoded value of 2 wins over a
     * retry count of -2. Example: value 2 jumps to page 6006 whatever the retry count is, value 1
     * with retry count -2 jumps to 6007, and anything else finishes the activity.
     */
    public final void finishBindFlow(PBActivity activity) {
        UiHelper.hideSoftkeyboard(activity);
        if (LoginManager.getInstance().getEncodedValue() == 2) {
            activity.jumpToPageId(6006, false, false, null);
        } else if (LoginManager.getInstance().getRetryCount() == -2) {
            activity.jumpToPageId(6007, true, true, null);
        } else {
            if(activity instanceof PhoneUpSmsDirectActivity
                    && PassportSession.getInstance().getActivity() instanceof PBActivity){
                ((PBActivity)PassportSession.getInstance().getActivity()).finish();
            }
            activity.finish();
        }
    }

    /**
     * Supplies the empty value that this class sends to pingbacks, the cancel report and the
     * failure record.
     */
    public final String getEmptyString() {
        return "";
    }

    /**
     * False for a null or finishing activity; the UI callbacks above use it to drop responses that
     * arrive after the page has started closing.
     */
    public final boolean isActivityAlive(Activity activity){
        return activity!=null &&!activity.isFinishing();
    }

}
