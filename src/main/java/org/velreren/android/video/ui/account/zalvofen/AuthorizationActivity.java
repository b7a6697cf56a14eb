/*
 * Confirmation screen that reads an AuthorizationCall parcelable from the launching intent and
 * branches on its callType. The types are: 0 and 2 are login confirmations, 1 is a phone-web
 * prompt, 3 is third-party sign-on, 4 grants a lottery web page token, 5 binds an OTT token, and 6
 * is a domain QR login. onCreate picks the layout and may start work at once. The OK button in
 * onClick runs the confirming request for the current type. Cancel, the title back arrow and the
 * hardware back key send a cancel request to the passport module and report pingbacks keyed by
 * callAction. The callAction and token fields are set once in onCreate and read by every later
 * handler.
 */
package org.velreren.android.video.ui.account.zalvofen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.StatusBarUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import sign.SignVerifier;

import login.LoginManager;
import login.QrLoginResponseParser;
import login.ScanHelper;
import login.callback.TokenCallback;

import passport.auth.AuthRequest;
import passport.mdevice.MdeviceInfoHolder;

import app.api.ActionCallback2;
import app.api.NetworkCallback;
import tips.TipDialogHelper;
import app.toast2.DialogHelper;
import app.util7.AccountSettings;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import app2.PassportSession;
import app2.VipUtil;

import account2.PrefsHelper;

import app.zalvofen.AuthAppRegistry;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import psdk.otherway.PDV;
import psdk.otherway.PTB;
import psdk.otherway.PTV;

public class AuthorizationActivity extends AccountBaseActivity implements View.OnClickListener {

    /**
     * Extra key under which onCreate expects the AuthorizationCall parcelable.
     */
    public static final String INTENT_LOGINCALL = "INTENT_LOGINCALL";
    private PDV ivIconAuthorization;
    private TextView tvAuthorizationName;
    private PTV tvAuthInfo;
    /**
     * Agent type of the calling app; it is set only when callAction is 3, and the OK handler
     * records it as authorized.
     */
    private String mCallAgentType;

    private AuthorizationCall mAuthorizationCall;

    /**
     * Its meaning depends on the flow: for 3 it is passed to generateOpt and onQueryAuthFinished
     * as a package name, for 5 it is the OTT token, for 6 the QR auth code, and every cancel path
     * sends it as the authcookie.
     */
    private String token;
    /**
     * Copied from callType; onCreate handles 0 to 6 and finishes on any other value.
     */
    private int callAction;
    /**
     * Action of the broadcast that sendCloseScanBroadcast sends after a successful QR login.
     */
    public static final String BROADCAST_SEND_ACTION = "com.iqiyi.android.ar.base.action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StringUtils2.setTransparentStatusBar(this);

        // A missing extra, or an extra of another type, finishes the activity before any view or
        // field is set; the return keeps the null call from being read.
        Parcelable intentParcelable = StringUtils2.getParcelableExtra(getIntent(), INTENT_LOGINCALL);

        if (intentParcelable instanceof AuthorizationCall) {
            mAuthorizationCall = (AuthorizationCall) intentParcelable;
        } else {
            finish();
            return;
        }

        callAction = mAuthorizationCall.callType;
        token = mAuthorizationCall.token;
        // Type 1 only shows a static icon and title; its OK press ends in sendResultAndFinish.
        if (callAction == 1) {

            initView();

            ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
            tvAuthorizationName.setText(R.string.psdk_login_authorization_phoneweb);

        } else if (callAction == 2 || callAction == 0) {

            initView();

            judgeScannedTerminal();
            tvAuthorizationName.setText(R.string.psdk_login_authorization_newdevice);

            // A non-empty tip message shows a dialog over the page, and dismissing it closes the
            // activity, so the user never reaches the OK button.
            String tipMessage = mAuthorizationCall.tipMessage;
            if (tipMessage != null && tipMessage.length() > 0) {
                 TipDialogHelper.showTipDialog(this, getString(R.string.psdk_frequent_operation_tip), tipMessage, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AuthorizationActivity.this.finish();
                    }
                });
            }

        } else if (callAction == 3) {
            // No layout is inflated here; the page appears only through onQueryAuthFinished, while
            // a successful silent token request finishes without showing anything.
            mCallAgentType = mAuthorizationCall.agentType;

            if (mAuthorizationCall.isSsoLogin) {
                // The window gets a background colour because the layout may be inflated later, or
                // not at all.
                setBackGroundColor();
                String agentType = AccountSettings.getAgentValue(1);
                // If no stored agent value exists or it differs from the caller's agent type, the
                // confirm page is shown at once. Otherwise a silent token request is tried, and
                // generateOpt falls back to the page if that request fails.
                if (StringUtils2.isEmpty(agentType) || !StringUtils2.isSameAgentType(agentType, mCallAgentType)) {
                    onQueryAuthFinished(token);
                } else {
                    generateOpt(true, token);
                }

            } else {
                // Non-SSO calls always try the silent token request first.
                generateOpt(true, token);
            }
        } else if (callAction == 4) {
            initView();
            PingbackSender.sendPageView(getRpage());
            String appName = mAuthorizationCall.appName;
            String iconUrl = mAuthorizationCall.iconUrl;
            // The app name and icon URL from the call replace the layout defaults; an empty icon
            // URL falls back to the phone drawable.
            if (!TextUtils.isEmpty(appName)) {
                tvAuthorizationName.setText(appName);
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                ivIconAuthorization.setImageURI(Uri.parse(iconUrl));
            } else {
                ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
            }
        } else if (callAction == 5) {
            initView();
            PingbackSender.sendPageView(getRpage());
            tvAuthorizationName.setText(getString(R.string.psdk_login_authorization_newdevice));
            ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
        } else if (callAction == 6) {
            initView();
            tvAuthorizationName.setText(R.string.psdk_login_authorization_newdevice);
            // The domain QR flow sends its login request as soon as the page opens, not when OK is
            // pressed.
            notifyDomainScanSuccess(token);
        } else {
            finish();
        }
    }

    /**
     * Runs at the end of initView, after setContentView, so the mask view id exists in the layout.
     */
    private void initStatusBar() {
        StatusBarUtils.applyStatusBarMask(this, R.ViewIds.status_bar_mask);
    }

    /**
     * Every view field stays null until this runs, so any code touching ivIconAuthorization or
     * tvAuthorizationName must come after it in the same flow.
     */
    private void initView() {
        setContentView(R.layout.psdk_authorization);
        PTB titleBarView = (PTB) findViewById(R.ViewIds.phoneTitleLayout);
        titleBarView.getLeftBackImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        findViewById(R.ViewIds.tv_authorization_ok).setOnClickListener(this);
        findViewById(R.ViewIds.tv_authorization_cancel).setOnClickListener(this);
        ivIconAuthorization = (PDV) findViewById(R.ViewIds.iv_icon_authorization);
        tvAuthorizationName = (TextView) findViewById(R.ViewIds.tv_authorization_name);
        tvAuthInfo = (PTV) findViewById(R.ViewIds.tv_authorization_text);
        setInfo();
        initStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.debug("AccountBaseActivity", " onDestroy");
        // Clears the call that the OK handler registered on LoginManager, so it does not outlive
        // this page.
        LoginManager.getInstance().setAuthorizationCall(null);
        StatusBarUtils.release(this);
    }

    /**
     * Requests a token. On success the token goes back to the caller through SignVerifier and the
     * activity finishes. On failure with needShowPage true (the onCreate path), the confirm page
     * is built for pkgName. With false (the OK path, where the page is already showing), only a
     * toast appears; pkgName is used only on that failure.
     */
    private void generateOpt(final boolean needShowPage, final String pkgName) {

        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        AuthRequest.requestTokenDefault(new TokenCallback() {
            @Override
            public void onFail() {
                dismissLoadingBar();
                if (needShowPage) {
                    onQueryAuthFinished(pkgName);
                } else {
                    ToastUtils2.showMessageToast(AuthorizationActivity.this, getString(R.string.psdk_auth_err));
                }
            }

            @Override
            public void onGetToken(String token) {
                dismissLoadingBar();
                SignVerifier.sendResult(AuthorizationActivity.this, token);
                AuthorizationActivity.this.finish();
            }
        });
    }

    /**
     * Only sets the phone drawable; types 0, 2 and 6 call it, after initView has run.
     */
    private void judgeScannedTerminal() {
        ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
    }

    private void setBackGroundColor() {
        Window window = getWindow();
        if (window != null) {
            Drawable drawable = new ColorDrawable(app.restrictions.con.b(this, R.color.psdk_auth_bg));
            window.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Types 0 and 3 report their page view on every onStart, so returning to the page reports
        // again; types 4 and 5 report once in onCreate.
        if (callAction == 0 || 3 == callAction) {
            PingbackSender.sendPageView(getRpage());
        }
    }

    /**
     * An empty caller name leaves the layout's own text in place.
     */
    private void setInfo() {
        String callerName = StringUtils2.getCallerAppName(this);
        if (!StringUtils2.isEmpty(callerName)) {
            if (null != tvAuthInfo) {
                tvAuthInfo.setText(getString(R.string.psdk_app_login_authorization_text, callerName));
            }
        }
    }

    /**
     * Shared by the request and refresh paths of the lottery flow. Success returns the token and
     * finishes; failures dismiss the loading bar and leave the page open so the user can retry.
     */
    public class LotteryAuthCallback implements NetworkCallback<String> {
        @Override
        public void onSuccess(String accessToken) {
            returnAccessTokenAndFinish(accessToken);
        }

        @Override
        public void onFailed(String code, String msg) {
            dismissLoadingBar();
            DialogHelper.showAlertDialog(AuthorizationActivity.this, msg, null);
        }

        @Override
        public void onNetworkError() {
            dismissLoadingBar();
            ToastUtils2.showToast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
        }
    }

    /**
     * Decision order: if the stored token has not expired and the access token is non-empty, it is
     * returned at once. If it has not expired but the access token is empty, a new token is
     * requested. If it has expired and a refresh token exists, that token is refreshed. Otherwise
     * a new token is requested. The loading bar shown first is dismissed by
     * returnAccessTokenAndFinish or by the callback.
     */
    private void obtainTokenForLotteryH5() {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        String refreshToken = PrefsHelper.getString("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (!isTimeExpires()) {
            String accessToken = PrefsHelper.getString("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
            if (!TextUtils.isEmpty(accessToken)) {
                LogUtils2.debug("AccountBaseActivity", "accessToken is useful ,so return now");
                returnAccessTokenAndFinish(accessToken);
            } else {
                LogUtils2.debug("AccountBaseActivity", "accessToken is no use ,so request it");
                requestTokenForLottery();
            }
        } else if (!TextUtils.isEmpty(refreshToken)) {
            LogUtils2.debug("AccountBaseActivity", "refreshToken  is useful ,so refresh it");
            refreshTokenForLottery(refreshToken);
        } else {
            LogUtils2.debug("AccountBaseActivity", "request token default");
            requestTokenForLottery();
        }
    }
    /**
     * Expired when the milliseconds since save time exceed expires_in seconds times 1000. For
     * example, expiresIn 7200 and now = saveTime + 7,300,000 gives 7,300,000 > 7,200,000, so
     * expired. With both stored values at the default 0, any positive clock reading counts as
     * expired.
     */
    private boolean isTimeExpires() {
        long expiresIn = PrefsHelper.getInt("passport_expires_in", 0, "com.iqiyi.passportsdk.SharedPreferences");
        long saveTime = PrefsHelper.getInt("passport_save_time", 0, "com.iqiyi.passportsdk.SharedPreferences");
        boolean value = true;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - saveTime) > expiresIn * 1000L) {
            //过期
            value = true;
        } else {
            //没有过期
            value = false;
        }
        LogUtils2.debug("AccountBaseActivity", "value is : " + value);
        return value;
    }

    private void requestTokenForLottery() {
        PassportExtraApi.authForLotteryH5Page(new LotteryAuthCallback());
    }

    private void refreshTokenForLottery(String refreshToken) {
        PassportExtraApi.refreshAuthForLotteryH5Page(refreshToken, new LotteryAuthCallback());
    }

    /**
     * A failure payload that is not a String shows the dialog with an empty message. On success
     * the toast uses the app context because this activity finishes right after.
     */
    private void authForOutsideQrCode(String authCode) {
        showLoginLoadingBar("");
        ScanHelper.scanAndReport(authCode, new Callback() {
            @Override
            public void onFail(Object object) {
                dismissLoadingBar();
                if (object instanceof String) {
                    showDefaultErrorDialog((String) object);
                } else {
                    showDefaultErrorDialog("");
                }
            }

            @Override
            public void onSuccess(Object object) {
                dismissLoadingBar();
                ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_auth_ok);
                jumpToMainPageOrFinish();
            }
        });
    }

    private void showDefaultErrorDialog(String message) {
        DialogHelper.showAlertDialog(this, message, null);
    }

    /**
     * Opens the check table only for non-VIP users in the QR-login type 0. The agent type comes
     * from the auth callback held in MdeviceInfoHolder and is turned into a string by
     * concatenation.
     */
    private void jumpToCheckTable() {
        if (VipUtil.isCurrentUserVip()) return;
        if (callAction != 0)return;
        QrLoginResponseParser.ResponseData authCallback = MdeviceInfoHolder.getInstance().getAuthCallback();
        PassportSession.getAccountService().getCheckTableHelper().openCheckTable(this, "" + authCallback.agentType);
    }

    /**
     * Every cancel and back path calls this, whatever the callAction, using message 317 with the
     * token as authcookie.
     */
    private void sendCancelRequest() {
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportBean = PassportExBean.obtain(317);
        passportBean.authcookie = token;
        communication.sendDataToModule(passportBean);
    }

    /**
     * Sends message 219 carrying resultCode. The data returned on success is cast to String and
     * passed to optLogin as the login token; no failure handler is overridden.
     */
    private void authNotifyLogin(int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportBean = PassportExBean.obtain(219);
        passportBean.bundle = bundle;
        communication.sendDataToModule(passportBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                optLogin((String) data);
            }
        });
    }

    /**
     * Sends message 216. Both callbacks return early once the activity is finishing, so they never
     * touch its UI. On success it sets RESULT_OK, closes the scan page by broadcast and runs the
     * check table before finish. On failure it leaves the page open, with either a dialog carrying
     * the server message or a network toast.
     */
    private void optLogin(String token) {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        Bundle bundle = new Bundle();
        bundle.putString("token", token);

        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportBean = PassportExBean.obtain(216);
        passportBean.bundle = bundle;
        communication.sendDataToModule(passportBean, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (isFinishing()) return;
                dismissLoadingBar();
                ToastUtils2.showToast(AuthorizationActivity.this, R.string.psdk_auth_ok);
                AuthorizationActivity.this.setResult(Activity.RESULT_OK);
                sendCloseScanBroadcast();
                jumpToCheckTable();
                AuthorizationActivity.this.finish();
            }

            @Override
            public void onFail(Object data) {
                if (isFinishing()) return;
                dismissLoadingBar();
                if (data instanceof String) {
                    new AlertDialog1.Builder(AuthorizationActivity.this)
                            .setMessage((String) data)
                            .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCanceledOnTouchOutside(false).show();
                } else {
                    ToastUtils2.showToast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Types 0, 1 and 2 end here; -1 is the value of Activity.RESULT_OK, and finishing happens only
     * in optLogin's success branch.
     */
    private void sendResultAndFinish() {
        authNotifyLogin(-1);
    }

    /**
     * The caller reads the token from the "token" extra of a RESULT_OK result.
     */
    private void returnAccessTokenAndFinish(String accessToken) {
        dismissLoadingBar();
        ToastUtils2.showToast(this, R.string.psdk_auth_ok);
        Intent intent = new Intent();
        intent.putExtra("token", accessToken);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.ViewIds.tv_authorization_cancel) {
            // The module cancel request goes out for every type; type 3 also reports a null result
            // to the calling app before the activity finishes.
            sendCancelRequest();
            if (callAction == 3) {
                SignVerifier.sendResult(AuthorizationActivity.this, null);
                PingbackSender.sendEventWithOp("iqauth_deny", "iqauth_op", "iqauth_popup_op");
            } else if (callAction == 0) {
                PingbackSender.sendEvent("psprt_cncl", getRpage());
            } else if (callAction == 4) {
                PingbackSender.sendEvent("lottery_no", getRpage());
            }
            finish();
        } else if (viewId == R.ViewIds.tv_authorization_ok) {
            if (mAuthorizationCall != null) {
                // Registered before any confirming request starts, and cleared again in onDestroy.
                LoginManager.getInstance().setAuthorizationCall(mAuthorizationCall);
            }

            if (callAction == 0) {
                PingbackSender.sendEvent("qr_login_confirm", getRpage());
            }

            if (callAction == 3) {
                AccountSettings.setAgentAuthorized(mCallAgentType, 1);
                PingbackSender.sendEventWithOp("iqauth_confirm", "iqauth_op", "iqauth_popup_op");
                // Passing false makes a failure show a toast, because the page is already on
                // screen here.
                generateOpt(false, "");
            } else if (callAction == 4) {
                PingbackSender.sendEvent("lottery_yes", getRpage());
                obtainTokenForLotteryH5();
            } else if (callAction == 5) {
                doCarAuthLogin(token);
            } else if (callAction == 6) {
                authForOutsideQrCode(token);
            } else {
                // Types 0, 1 and 2 fall through to this branch.
                sendResultAndFinish();
            }
        }
    }

    /**
     * Title-bar back: type 6 skips pingbacks and may open the main page. Type 3 reports both its
     * own back event and psprt_back. Every other type just reports and finishes.
     */
    private void onBackPress() {
        sendCancelRequest();
        if (callAction == 6) {
            jumpToMainPageOrFinish();
            return;
        }
        if (callAction == 3) {
            SignVerifier.sendResult(AuthorizationActivity.this, null);
            PingbackSender.sendEventWithOp("iqauth_back", "iqauth_op", "iqauth_popup_op");
        }
        if (callAction == 0 || 3 == callAction) {
            PingbackSender.sendEvent("psprt_back", getRpage());
        }

        if (callAction == 4) {
            PingbackSender.sendEvent("lottery_back", getRpage());
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For type 3 the activity finishes itself and returns true, so the default back handling
        // does not also run. Other types, except 6, fall through to super after their pingbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendCancelRequest();
            if (callAction == 6) {
                jumpToMainPageOrFinish();
                return true;
            }
            if (callAction == 0 || 3 == callAction) {
                PingbackSender.sendEvent("psprt_back", getRpage());
            }
            if (callAction == 3) {
                SignVerifier.sendResult(AuthorizationActivity.this, null);
                finish();
                return true;
            }

            if (callAction == 4) {
                PingbackSender.sendEvent("lottery_back", getRpage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the package is not found, getApplicationInfo throws, applicationInfo stays null and
     * nothing is inflated. The icon is looked up first in the cached caller map; getCallerInfo is
     * tried only when the map has no entry. A cached entry with an empty iconUrl therefore keeps
     * the phone drawable.
     */
    private void onQueryAuthFinished(String pkgName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.error("AccountBaseActivity", "getPackageManager().getApplicationInfo:%s", e.getMessage());
        }

        if (null != applicationInfo) {
            CharSequence appName = applicationInfo.loadLabel(getPackageManager());

            CallerInfo callerInfo = AuthAppRegistry.getCallerInfoMap().get(pkgName);
            Uri iconUri = null;
            if (callerInfo != null && !TextUtils.isEmpty(callerInfo.iconUrl)) {
                iconUri = Uri.parse(callerInfo.iconUrl);
            }
            if (callerInfo == null) {
                callerInfo = AuthAppRegistry.getCallerInfo(pkgName);
                if (callerInfo != null && !TextUtils.isEmpty(callerInfo.iconUrl)) {
                    iconUri = Uri.parse(callerInfo.iconUrl);
                }
            }
            LogUtil2.print("AccountBaseActivity", "call app name: " + appName + " icon is : " + iconUri);

            initView();

            if (iconUri != null) {
                ivIconAuthorization.setImageURI(iconUri);
            } else {
                ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
            }
            tvAuthorizationName.setText(appName);

            PingbackSender.sendPopupView("iqauth_popup");
        }
    }

    /**
     * Types 1, 2, 5 and 6 share the default page name.
     */
    @Override
    public String getRpage() {
        if (callAction == 0) {
            return "qr_login_confirm";
        }
        if (callAction == 3) {
            return "sso_login";
        }

        if (callAction == 4) {
            return "lottery_accredit";
        }
        return "authorization_login";
    }

    /**
     * Success finishes without a toast, and failure finishes once its dialog is dismissed. A
     * network error only toasts and leaves the page open, so OK can be pressed again.
     */
    private void doCarAuthLogin(String token) {
        ScanHelper.bindOttTokenWithCallback(token, new ActionCallback2() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                DialogHelper.showAlertDialog(AuthorizationActivity.this, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_net_err);
            }
        });
    }

    /**
     * 扫描域名二维码流程
     */
    private void notifyDomainScanSuccess(String authCode) {
        // A failure payload that is not a String yields a null message. A success carrying a
        // non-empty message is shown as a tip and then the screen leaves. An empty message keeps
        // the confirm page open, and its OK press sends the same token to authForOutsideQrCode.
        showLoginLoadingBar("");
        ScanHelper.qrTokenLogin(authCode, new Callback<String>() {
            @Override
            public void onFail(Object object) {
                dismissLoadingBar();
                String message = null;
                if (object instanceof String) {
                    message = (String) object;
                }
                showErrorDialogAndJumpToMainPage(message);
            }

            @Override
            public void onSuccess(String message) {
                dismissLoadingBar();
                judgeScannedTerminal();
                if (!StringUtils2.isEmpty(message)) {
                    showErrorDialogAndJumpToMainPage(message);
                }
            }
        });
    }

    /**
     * Dismissing the tip dialog, by any means, leads to jumpToMainPageOrFinish.
     */
    private void showErrorDialogAndJumpToMainPage(String message) {
        TipDialogHelper.showTipDialog(this, getString(R.string.psdk_frequent_operation_tip), message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                jumpToMainPageOrFinish();
            }
        });
    }

    private void jumpToMainPageOrFinish() {
        // When NameValidator reports the app as not running, the welcome route is started first,
        // so the user lands in the app rather than nowhere.
        if (!NameValidator.isAppRunning(this)) {
            QYIntent qyIntent = new QYIntent("iqiyi://router/welcome");
            ActivityRouter.getInstance().start(this, qyIntent);
        }
        finish();
    }

    /**
     * 二维码登录成功，关闭扫一扫页面
     */
    private void sendCloseScanBroadcast() {
        Intent intent = new Intent(BROADCAST_SEND_ACTION);
        // Receivers filter on BROADCAST_SEND_ACTION and read the action_type extra.
        intent.putExtra("action_type", "action_type_will_close");
        sendBroadcast(intent);
    }
}
