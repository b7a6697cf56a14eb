/*
 * Runs QR-code login. onResume calls loadQrCode, which requests a token, and loadQrImage renders
 * the code from a URI built on that token. Only after the image is set does showQrCode create a
 * Handler that schedules both a 60-second refresh and a 2-second status poll. Polling repeats
 * until the server returns a result, which is then verified as the account login; error P01006
 * switches to the scan-success layout while polling goes on. cancelQrTimers, called on pause, on
 * each reload and on a result, clears the Handler, and that stops both loops.
 */
package account.lite.flow;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.otherway.PDV;
import psdk.otherway.PLL;
import psdk.otherway.PRL;

import app.passport2.PassportApi;
import app.passport2.VipInfoHelper;
import app.api.ActionCallback2;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import app.dialog2.DialogHelper;
import app.callback4.HttpCallback;
import login.LoginManager;
import app.mobilelogin.MobileLoginHelper;
import app2.PassportSession;
import account.ui.helper.UiHelper;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class QrLoginFragment extends LiteLoginBaseFragment implements View.OnClickListener {
    public View rootView = null;

    public PDV qrImageView = null;

    public ImageView refreshView = null;

    public TextView tipView = null;

    /**
     * Non-null only between showQrCode and cancelQrTimers. The refresh and poll steps check it
     * before posting, so setting it to null ends both loops.
     */
    public Handler handler = null;
    public PRL qrLoadingLayout;
    public PLL scanSuccessLayout;


    public String userInput;

    public String savedAccount;

    public PCheckBox protocolCheckBox;

    /**
     * Lets the psprt_qrcode pingback fire only for the first QR image this instance shows.
     */
    public boolean firstQrShown = true;

    /**
     * Lets the scan-success show pingback fire once per scan attempt; the back-to-scan click sets
     * it true again.
     */
    public boolean retryPending = true;
    /**
     * Set true when the token request or the image load fails; while true, tapping the QR image
     * requests a new code. loadQrCode sets it back to false.
     */
    public boolean qrRequesting;

    /**
     * 刷新二维码
     */
    public final void loadQrCode() {
        qrRequesting = false;
        // Pending refresh and poll runnables for the previous token are dropped first, so they
        // cannot run alongside the new request.
        cancelQrTimers();
        showRefreshAnimation();

        qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
        if(activity.isCenterView()) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }

        // Picks the account and input type sent with the token request. Example: with savedAccount
        // empty, userInput "abc" and getLoginType() returning 0, it sends "abc" with type "0".
        // With savedAccount set, it sends savedAccount with type "1". With no account at all, it
        // sends "" with type "0".
        String accountInput = this.userInput;
        String defaultInputType = getLoginType() == 2 ? "1" : "0";
        String inputType;
        // savedAccount 非空时优先使用
        if(!StringUtils2.isEmpty(savedAccount)) {
            accountInput = savedAccount;
            inputType = "1";
        } else {
            inputType = defaultInputType;
        }
        // 账号为空时置为 ''
        if(StringUtils2.isEmpty(accountInput)) {
            accountInput = "";
            inputType = "0";
        }
        PassportApi.genQrLoginTokenSimple(inputType, accountInput, "",
            new HttpCallback<String>() {
            @Override
            public void onSuccess(String qrToken) {
                // The callback can arrive after the fragment is detached, so UI work is guarded by
                // isAdded().
                if(!isAdded()) {
                    return;
                }
                loadQrImage(qrToken);
            }

            @Override
            public void onFailed(Object error) {
                // qrRequesting is set before the isAdded check, so tap-to-reload is armed even if
                // the fragment was detached meanwhile.
                qrRequesting = true;
                if(!isAdded()) {
                    return;
                }

                qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                hideRefreshView();
                // A String error is shown as the dialog message; any other error type is reported
                // as a timeout with a network-failure toast.
                if(error instanceof String) {
                    DialogHelper.showErrorDialog(activity, (String) error, null, "");
                } else {
                    PingbackSender.sendClick("psprt_timeout", getRpage());
                    ToastUtils2.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });

    }

    /**
     * 加载二维码
     *
     * @param qrToken 二维码 token
     */
    public final void loadQrImage(final String qrToken) {
        // The image URI is built from the fixed "220", the token and the login type, and the load
        // runs asynchronously. Timers start only in onFinalImageSet, so a code that never renders
        // is neither polled nor refreshed.
        qrImageView.setImageURI(VipInfoHelper.buildTokenLoginUri("220", qrToken, getLoginType()),
                new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                qrRequesting = true;
                if(!isAdded()) {
                    return;
                }
                qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                hideRefreshView();
                LogUtils2.getInstance().log(throwable != null ? throwable.toString() : "nul");
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if(!isAdded()) {
                    return;
                }
                hideRefreshView();
                showQrCode(qrToken);
                if(firstQrShown) {
                    PingbackSender.sendClick("psprt_qrcode", getRpage());
                    firstQrShown = false;
                }
            }
        });
    }

    public final void hideRefreshView() {
        refreshView.clearAnimation();
        refreshView.setVisibility(View.GONE);
    }

    public final void showQrCode(String qrToken) {
        if(!activity.isCenterView()) {
            tipView.setVisibility(View.VISIBLE);
        }
        // A new Handler is created per shown code. The refresh fires after 1000 * 60 = 60000 ms
        // and each poll after 1000 * 2L = 2000 ms, so about 30 polls run before the code is
        // replaced.
        handler = new Handler();
        scheduleQrRefresh();
        checkQrStatusLater(qrToken);
    }

    public final void scheduleQrRefresh() {
        if(handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重做二维码
                    PingbackSender.sendClick("psprt_qrcodechg", getRpage());
                    // loadQrCode cancels this handler, and a new one is made only once the next
                    // image is set.
                    loadQrCode();
                }
            }, 1000 * 60);
        }
    }

    public final void checkQrStatusLater(final String qrToken) {
        if(handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryQrStatus(qrToken);
                }
            }, 1000 * 2L);
        }
    }

    public final void queryQrStatus(final String qrToken) {
        PassportApi.qrIsTokenLoginSimple(qrToken, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 取消定时任务
                cancelQrTimers();
                if(!isAdded()) {
                    return;
                }
                loginWithQrToken(result);
            }

            @Override
            public void onFailed(Object error) {
                if(!isAdded()) {
                    return;
                }
                // P01006 swaps the QR layout for the scan-success layout and marks LoginManager
                // mutable. Any failure, this code or not, schedules the next poll 2000 ms later;
                // the next poll is not scheduled once handler is null.
                if((error instanceof String) && "P01006".equals(error)) {
                    qrLoadingLayout.setVisibility(View.GONE);
                    scanSuccessLayout.setVisibility(View.VISIBLE);
                    if(retryPending) {
                        retryPending = false;
                        PingbackSender.sendShow(getRpage());
                    }

                    LoginManager.getInstance().setMutable(true);
                }
                checkQrStatusLater(qrToken);
            }
        });
    }

    public final void loginWithQrToken(String qrToken) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));

        // The string returned by the status poll is passed here and verified to finish the login,
        // with the loading bar shown until a callback arrives.
        PassportSession.verifyAccount(qrToken, new ActionCallback2() {
            @Override
            public void onFailed(String code, String errorReason) {
                if(!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ErrorPingback.report(getRpage(), code);
                DialogHelper.showErrorDialog(activity, errorReason, code, getRpage());
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackSender.sendClick("psprt_timeout", getRpage());
                ToastUtils2.show(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                // The last login UI is saved before the isAdded check, so it is recorded even when
                // the fragment is already detached.
                LoginPreference.saveLastLoginUi("LoginByQRCodeUI");
                if(!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // The success pingback key depends on the QR login type held by LoginManager.
                if ("al_hriskqr".equals(LoginManager.getInstance().getQrLoginType())) {
                    PingbackSender.sendShow("al_hriskqr_lgnok");
                } else {
                    PingbackSender.sendShow("mbaqrlgnok");
                }
                finishHostActivity();
            }
        });
    }

    public final void cancelQrTimers() {
        if(handler != null) {
            // removeCallbacksAndMessages(null) drops every pending runnable on this handler, the
            // refresh and the poll alike.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void initViews() {
        TextView protocolTextView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        UiHelper.buildDefaultProtocolText(activity, protocolTextView);

        qrImageView = (PDV) rootView.findViewById(R.id.iv_qrlogin);
        refreshView = (ImageView) rootView.findViewById(R.id.iv_qrlogin_refresh);
        tipView = (TextView) rootView.findViewById(R.id.tv_qrlogin_tip);
        qrLoadingLayout = (PRL) rootView.findViewById(R.id.pr_qr);
        scanSuccessLayout = (PLL) rootView.findViewById(R.id.pl_qr_scan_success);

        protocolCheckBox = (PCheckBox) rootView.findViewById(R.id.psdk_cb_protocol_info);
        // The checkbox stays hidden, but tapping its container still toggles it, and getCheckBox
        // hands it to the parent.
        protocolCheckBox.setVisibility(View.GONE);
        PLL protocolContainer = (PLL)rootView.findViewById(R.id.psdk_icon_select_check_box_pll);
        if (protocolContainer != null) {
            protocolContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (protocolCheckBox != null) {
                        protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
                    }
                }
            });
        }

        TextView reselectView = (TextView) rootView.findViewById(R.id.tv_back_to_scan);
        reselectView.setOnClickListener(this);

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载二维码
                if(qrRequesting) {
                    PingbackSender.sendClick("psprt_qrcodechg", getRpage());
                    loadQrCode();
                }
            }
        });

        initChangeLoginViews();
        hideTipInCenterView();
    }

    public final void initChangeLoginViews() {
        TextView altLoginSMSTextView = (TextView) rootView.findViewById(R.id.psdk_change_left_tv);
        altLoginSMSTextView.setText(getString(R.string.psdk_login_by_sms));
        altLoginSMSTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.login.sms.SmsLoginFragment.start(activity);
            }
        });
        TextView altLoginPwdTextView = (TextView) rootView.findViewById(R.id.psdk_change_middle_tv);
        rootView.findViewById(R.id.psdk_change_middle_line).setVisibility(View.VISIBLE);
        altLoginPwdTextView.setVisibility(View.VISIBLE);
        altLoginPwdTextView.setText(getString(R.string.psdk_login_by_pwd));
        altLoginPwdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhonePwdLoginFragment.launch(activity);
            }
        });

        // The third login option and its divider become visible only when mobile login is enabled;
        // otherwise they stay in their layout state.
        boolean isMobileLoginEnabled = MobileLoginHelper.isMobileLoginEnabled(activity);
        if (isMobileLoginEnabled) {
            TextView altLoginMobileTextView = (TextView) rootView.findViewById(R.id.psdk_change_right_tv);
            altLoginMobileTextView.setVisibility(View.VISIBLE);
            altLoginMobileTextView.setText(getString(R.string.psdk_login_by_mobile));
            rootView.findViewById(R.id.psdk_change_right_line).setVisibility(View.VISIBLE);
            altLoginMobileTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileLoginHelper.loginWithPrefetch(activity, QrLoginFragment.this);
                }
            });
        }
    }

    public final void hideTipInCenterView() {
        if (activity.isCenterView()) {
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        // Views must be looked up in initViews before adjustView wraps the root, since every later
        // method reads the fields set there.
        rootView = inflateQrLayout();

        initViews();

        return adjustView(rootView);
    }

    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    @Override
    public PLL getPllView() {
        return super.getPllView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_help) {
            PingbackSender.sendClick("psprt_help", getRpage());
            PassportSession.getAccountService().openHelpPage(activity);
        } else if(id == R.id.tv_back_to_scan) {
            PingbackSender.sendClick("psprt_qragain", getRpage());
            // Returning to scan resets the once-per-attempt pingback and LoginManager's mutable
            // flag, and stops the old timers before restoring the QR layout and loading a new
            // code.
            retryPending = true;
            LoginManager.getInstance().setMutable(false);
            cancelQrTimers();
            scanSuccessLayout.setVisibility(View.GONE);
            qrLoadingLayout.setVisibility(View.VISIBLE);
            loadQrCode();
        }
    }

    public final View inflateQrLayout() {
        return View.inflate(activity, R.layout.psdk_lite_qr, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops both loops; onResume then always loads a fresh code instead of resuming
        // the old one.
        cancelQrTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadQrCode();
    }

    public final void showRefreshAnimation() {
        refreshView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.psdk_phone_account_vcode_refresh_anim);
        refreshView.setAnimation(animation);
        refreshView.startAnimation(animation);
    }

    /**
     * 获取登录方式
     *
     * @return 登录方式
     */
    public int getLoginType() {
        return 0;
    }

    /**
     * page for pingback
     *
     * @return rpage
     */
    public final String getRpage() {
        return "";
    }

    public static void launch(LiteAccountActivity activity) {
        QrLoginFragment fragment = new QrLoginFragment();
        fragment.showInFrame(activity, "LoginByQRCodeUI");
    }

    @Override
    public void initData() {
        finishHostActivity();
    }
}
