/*
 * Runs the QR-code login page. It asks the server for a login token and shows it as a QR image. It
 * then polls the token every 2 seconds until the other side confirms it, and finally verifies the
 * returned auth code to sign in. refreshQrCode starts each round, and loadQrImage starts the
 * timers only once the image is displayed. startQrCountdown creates a fresh Handler that carries
 * both the poll and a 60-second expiry that restarts the round, while cancelPendingTasks clears
 * that Handler and nulls it so that older rounds stop.
 */
package app.login2;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import psdk.v.OWV;
import psdk.otherway.PCheckBox;
import psdk.otherway.PDV;
import psdk.otherway.PLL;
import psdk.otherway.PRL;

import app2.PassportSession;
import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.passport2.PassportApi;
import app.passport2.VipInfoHelper;
import app.util7.ActionReporter;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.NetErrorLogger;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;
import login.LoginManager;
import telvazo.TelvaZoBean;
import telvazo.TelvaZoManager;
import account.ui.helper.UiHelper;

public class QrLoginFragment extends BaseLoginFragment
        implements View.OnClickListener {

    /**
     * Null whenever no round is running; postLoginRetry and startQrExpiryTimer post nothing while
     * it is null.
     */
    public Handler handler;
    /**
     * Set when the token request or the image load fails; only then does a tap on the QR image
     * fetch a new code.
     */
    public boolean qrInvalid;

    public TextView tipText;
    public ImageView refreshButton;

    /**
     * Limits the "psprt_qrcode" pingback to the first displayed code, not to each refresh.
     */
    public boolean firstQrShow = true;
    /**
     * True from a poll answer of "P01006" until a tap on back-to-scan; while true, getRpage
     * reports a different page.
     */
    public boolean scanSucceeded = false;
    /**
     * Lets the scan pingback go out once per scan; back-to-scan resets it.
     */
    public boolean showingHint = true;
    public boolean tipVisible = true;

    public String account;
    public String phone;
    public String lastAccount;
    public PCheckBox protocolCheckBox;
    public OWV otherWayView;
    public PRL scanLayout;
    public PLL scanSuccessLayout;
    public PDV qrImageView;//二维码

    @Override
    public void goNextLoginStep() {
        // The "actionid" extra defaults to 1, so only an explicit -2 replaces the page with
        // UNDERLOGIN; any other value leads to the fingerprint guide.
        if (activity.getIntent().getIntExtra("actionid", 1) == -2)
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        else
            FingerLoginHelper.guideFingerRegisterDefault(activity);
    }

    public final void loginWithAuthCode(final String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        PassportSession.verifyAccountWithTag(token, true, "pqr", new ActionCallback2() {
            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so the login way is remembered even if the page
                // was detached in the meantime.
                LoginPreference.saveLastLoginWay(QrLoginFragment.this.getPageName());
                if (!QrLoginFragment.this.isAdded()) {
                    return;
                }
                if (isVipLogin()) {
                    PingbackSender.sendEvent("viplgctrl_qrsuc");
                }
                activity.dismissLoadingBar();
                // The QR login type takes priority over the page name; a page named
                // "PhoneVerifyQRCodeUI" gets its own event, and any other name sends none.
                if ("al_hriskqr".equals(LoginManager.getInstance().getQrLoginType()))
                    PingbackSender.sendEvent("al_hriskqr_lgnok");
                else if ("LoginByQRCodeUI".equals(QrLoginFragment.this.getPageName())) {
                    PingbackSender.sendEvent("mbaqrlgnok");
                } else if ("PhoneVerifyQRCodeUI".equals(QrLoginFragment.this.getPageName())){
                    PingbackSender.sendEvent("psprt_xsbqrok");
                }
                activity.doLogicAfterLoginSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!QrLoginFragment.this.isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();

                com.iqiyi.passportsdk.utils.ErrorPingback.send(getRpage(), code);
                DialogHelper.showLoginError(activity, msg, code, getRpage());
                LoginErrorReporter.getInstance().reportError(code, msg, "loginByAuthReal_qr");
                ActionReporter.reportLoginFailed(getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!QrLoginFragment.this.isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackSender.sendClick("psprt_timeout", getRpage());
                ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                NetErrorLogger.report(getRpage(), null, "loginByAuthReal_qr");
            }
        });
    }

    public final void hideRefreshButton() {
        if (refreshButton != null) {
            refreshButton.clearAnimation();
            refreshButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getRpage() {
        // After a scan, every pingback of this page reports "qr_login_ok" instead of the QR login
        // type.
        if (scanSucceeded){
            return "qr_login_ok";
        }
        return LoginManager.getInstance().getQrLoginType();
    }

    @Override
    public String getPageName() {
        return "LoginByQRCodeUI";
    }

    public final void refreshQrCode() {
        // Clears the flag and the old round's timers first, so a stale poll or expiry cannot act
        // on the new code.
        qrInvalid = false;
        cancelPendingTasks();
        showRefreshAnimation();

        if (qrImageView != null) {
            qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
        }
        if (tipText != null) {
            tipText.setVisibility(View.INVISIBLE);
        }
        String phone = account;
        // Token type, traced: with login type 0 and no lastAccount, the result is "0" with
        // account. A non-empty lastAccount gives "1" with that number. An empty number in either
        // case forces "0" and "". VIP login overrides everything to "3", with no phone and the
        // encoded uid, or "" when there is no bean.
        String type = getLoginType() == 2 ? "1" : "0";
        if (!StringUtils2.isEmpty(lastAccount)) {
            phone = lastAccount;
            type = "1";
        }
        if (StringUtils2.isEmpty(phone)) {
            phone = "";
            type = "0";
        }
        String uid = "";
        if (isVipLogin()) {
            TelvaZoBean bean = TelvaZoManager.instance.getVerifyBean();
            uid = bean != null ? bean.getUidEnc() : "";
            type = "3";
            phone = "";
        }
        PassportApi.genQrLoginTokenSimple(type, phone, uid, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!QrLoginFragment.this.isAdded()) {
                    return;
                }
                loadQrImage(result);
            }

            @Override
            public void onFailed(Object result) {
                // Set before the isAdded check, so the code still counts as invalid if the page
                // comes back later.
                qrInvalid = true;
                if (!QrLoginFragment.this.isAdded()) {
                    return;
                }
                if (qrImageView != null) {
                    qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                }
                hideRefreshButton();
                // A String result is shown as a server message in the login error dialog; anything
                // else is handled as a network failure.
                if (result instanceof String) {
                    DialogHelper.showLoginError(QrLoginFragment.this.activity, (String) result, null, "");
                } else {
                    PingbackSender.sendClick("psprt_timeout", getRpage());
                    ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    public void bindViews() {
        TextView protocolTv = rootView.findViewById(R.id.psdk_tv_protocol);
        UiHelper.buildDefaultProtocolText(activity, protocolTv);
        qrImageView = rootView.findViewById(R.id.iv_qrlogin);
        refreshButton = rootView.findViewById(R.id.iv_qrlogin_refresh);
        tipText = rootView.findViewById(R.id.tv_qrlogin_tip);
        scanLayout = rootView.findViewById(R.id.pr_qr);
        scanSuccessLayout = rootView.findViewById(R.id.pl_qr_scan_success);
        TextView backToScanButton = rootView.findViewById(R.id.tv_back_to_scan);
        RelativeLayout rl_qr = rootView.findViewById(R.id.rl_qr);
        protocolCheckBox = rootView.findViewById(R.id.psdk_cb_protocol_info);
        // The checkbox is wired to the host's listener only in PhoneAccountActivity; in other
        // hosts it stays as inflated.
        if (activity instanceof PhoneAccountActivity && protocolCheckBox !=null) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) activity).onCheckedChangeListener);
            ((PhoneAccountActivity) activity).initSelectIcon(protocolCheckBox);
        }
        // The configured size is in dp. Zero or less keeps the layout's own size; otherwise, for
        // example, 200 becomes dpToPx(200) for both sides of the square.
        int defaultWidth = com.iqiyi.passportsdk.utils.LoginConfig.getQrCodeSize();

        if (defaultWidth > 0) {
            defaultWidth = StringUtils2.dpToPx(defaultWidth);
            rl_qr.getLayoutParams().height = defaultWidth;
            rl_qr.getLayoutParams().width = defaultWidth;
        }
        backToScanButton.setOnClickListener(this);

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrInvalid) {
                    PingbackSender.sendClick("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }
        });
        // Help and other-login views are set up only when getPageName returns "LoginByQRCodeUI",
        // so a page reporting another name leaves them untouched.
        if ("LoginByQRCodeUI".equals(getPageName())){
            TextView needHelp = rootView.findViewById(R.id.tv_help);
            if (PassportSession.getProfileApi().isHelpEnabled()) {
                needHelp.setOnClickListener(this);
            } else {
                needHelp.setVisibility(View.GONE);
            }
            otherWayView = rootView.findViewById(R.id.other_way_view);
            otherWayView.setFragment(this);
            setupOtherLoginWay();
        }
    }

    public final void postLoginRetry(final String token) {
        if (handler != null) {
            // Captures this round's handler. If cancelPendingTasks clears it or a new round
            // replaces it, handler no longer equals owner, and the failure path stops instead of
            // polling on.
            final Handler owner = handler;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    PassportApi.qrIsTokenLoginSimple(token, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Cancels both the poll and the expiry timer before the isAdded check,
                            // so nothing fires after the token has been confirmed.
                            cancelPendingTasks();
                            if (!QrLoginFragment.this.isAdded()) {
                                return;
                            }
                            loginWithAuthCode(result);
                        }

                        @Override
                        public void onFailed(Object result) {
                            if (!QrLoginFragment.this.isAdded() || handler != owner) {
                                return;
                            }
                            // QR code scanned; keep polling until the login is confirmed
                            if (result instanceof String && "P01006".equals(result)) {
                                scanLayout.setVisibility(View.GONE);
                                scanSuccessLayout.setVisibility(View.VISIBLE);
                                scanSucceeded = true;
                                LoginManager.getInstance().setQrLoginOk(true);
                                if (showingHint) {
                                    showingHint = false;
                                    PingbackSender.sendEvent(getRpage());
                                }
                                LoginManager.getInstance().setMutable(true);
                            }
                            // Every failure, including the scanned state, schedules the next poll
                            // 2000 ms later through the current handler; once that handler is
                            // null, polling ends.
                            postLoginRetry(token);
                        }
                    });
                }
            };
            // Timeline: polls at 2 s, 4 s, and so on, while the expiry timer from startQrCountdown
            // refreshes the code at 60 s.
            handler.postDelayed(task, 2000);
        }
    }

    public final void startQrExpiryTimer() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sends the same event as a manual tap; refreshQrCode then cancels this round
                    // and starts a new one.
                    PingbackSender.sendClick("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }, 60000);
        }
    }

    public final void startQrCountdown(final String token) {
        if (tipVisible) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.INVISIBLE);
        }
        // A new Handler for each round; refreshQrCode has already cancelled and cleared the
        // previous one before the new image loads.
        handler = new Handler();
        startQrExpiryTimer();
        postLoginRetry(token);
    }

    @Override
    public int getLayoutResId() {
        // Side effect: each layout request marks the session as coming from this page.
        LoginManager.getInstance().setSessionToken("LoginByQRCodeUI");
        return R.layout.psdk_login_qr;
    }

    public final void cancelPendingTasks() {
        if (handler != null) {
            // Passing null removes every posted callback and message, so both the poll and the
            // expiry timer are dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public final void showRefreshAnimation() {
        if (refreshButton != null) {
            refreshButton.setVisibility(View.VISIBLE);
            Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.psdk_phone_account_vcode_refresh_anim);
            // The rotation runs until hideRefreshButton clears it, which happens on image success,
            // image failure or token failure.
            refreshButton.setAnimation(rotate);
            refreshButton.startAnimation(rotate);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the other-login view can finish logins it started through another
        // activity.
        if (otherWayView != null) {
            otherWayView.onLoginActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_help) {
            PingbackSender.sendClick("psprt_help", getRpage());
            PassportSession.getAccountService().openHelpPage(activity);
        } else if (v.getId() == R.id.tv_back_to_scan) {
            PingbackSender.sendClick("psprt_qragain", getRpage());
            // Undoes the scan state the same way it was set, so the next scan sends its pingback
            // again and getRpage returns the QR type.
            scanSucceeded = false;
            LoginManager.getInstance().setQrLoginOk(false);
            showingHint = true;
            LoginManager.getInstance().setMutable(false);
            cancelPendingTasks();
            scanSuccessLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            refreshQrCode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the page is not in the foreground; onResume then fetches a new code.
        cancelPendingTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new code is fetched on every resume unless a user is already logged in and no account
        // switch is in progress.
        if (!PassportSession.isLoggedIn() || SwitchLoginHelper.SwitchAccountState.isSwitching()) {
            refreshQrCode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        bindViews();
        PassportSession.getAccountService().getPageTracker().onPageCreated(activity.getIntent(), LoginManager.getInstance().getQrLoginType());
        onPageViewReady();
    }

    public boolean isVipLogin() {
        // Always false here. When overridden to true, refreshQrCode requests a type "3" token and
        // a successful login sends the VIP event.
        return false;
    }

    public final void loadQrImage(final String token) {
        // The image URI is built from the token and getLoginType. The countdown starts only from
        // onFinalImageSet, so a code that never shows never starts polling.
        qrImageView.setImageURI(VipInfoHelper.buildTokenLoginUri("240", token,
                getLoginType()), new BaseControllerListener() {

            @Override
            public void onFailure(String id, Throwable throwable) {
                qrInvalid = true;
                if (!QrLoginFragment.this.isAdded()) {
                    return;
                }
                LogUtils2.log("LoginByQRCodeUI", "onFinalImageSet failed : " + throwable);
                if (qrImageView != null) {
                    qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                }
                hideRefreshButton();
                // Records "nul" when no throwable is given, so the recorder always receives a
                // non-null string.
                LogUtils2.getRecorder().record(throwable != null ? throwable.toString() : "nul");
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                // A code that finishes loading while the page is paused starts no timers; onResume
                // will fetch a new one.
                if (!QrLoginFragment.this.isAdded() || !QrLoginFragment.this.isResumed()) {
                    return;
                }
                LogUtils2.log("LoginByQRCodeUI", "onFinalImageSet success ,id is :" + id);
                hideRefreshButton();
                startQrCountdown(token);
                if (firstQrShow) {
                    PingbackSender.sendClick("psprt_qrcode", getRpage());
                    firstQrShow = false;
                }
            }
        });
    }

    public PCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    public int getLoginType() {
        // 0 here; a value of 2 makes refreshQrCode request a type "1" token.
        return 0;
    }
}
