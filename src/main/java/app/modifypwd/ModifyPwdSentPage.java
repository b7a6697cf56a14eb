/*
 * Page shown after a password-reset email has been sent. It shows the user's email address and
 * offers a resend link, which is throttled by a 60-second countdown run on a Handler, plus a
 * button that opens the mail provider's site in the system web view. A countdown starts when the
 * view is created, again after each resend click and again when a resend fails. onDestroyView
 * removes any pending ticks. Pressing back sends the user to a page chosen by login state and
 * login type.
 */
package app.modifypwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.pagestack.BaseAccountPage;
import app.util7.PingbackSender;
import app2.PassportSession;
import com.iqiyi.passportsdk.utils.ToastUtils2;

public class ModifyPwdSentPage extends BaseAccountPage {

    public TextView emailLabel;
    public TextView resendView;
    public TextView submitView;
    /**
     * Created lazily by startCountdown and reused after that; onDestroyView depends on it having
     * been created in onViewCreated.
     */
    public ResendCountdownHandler countdownHandler;

    public final void startCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new ResendCountdownHandler(this);
        }

        // Calling start resets any countdown already running instead of starting a second one.
        countdownHandler.start();
    }

    public final void initViews() {
        emailLabel = (TextView) contentView.findViewById(R.id.tv_emailsent_name);
        resendView = (TextView) contentView.findViewById(R.id.tv_emailsent_resend);
        submitView = (TextView) contentView.findViewById(R.id.tv_submit);

        String formatStr = getString(R.string.psdk_modify_pwd_emailsent_text2);
        // The email address is placed into a format string and shown as HTML, so markup in the
        // string resource is rendered.
        formatStr = String.format(formatStr, PassportApi.getInstance().getUserEmail());
        emailLabel.setText(Html.fromHtml(formatStr));

        resendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                resendEmail();

                // auto restart countdown
                startCountdown();
            }

        });

        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PingbackSender.send("go2mil", getRpage());
                String url = buildMailUrl(PassportApi.getInstance().getUserEmail());
                PassportHelper.jump2SysWebview(url);
            }

        });
    }

    public final String buildMailUrl(String email) {
        if (TextUtils.isEmpty(email)) {
            // An empty or null email gives an empty URL.
            return "";
        }

        String[] arr = email.split("@");
        String suffix = arr[1];
        if ("gmail.com".equals(suffix)) {
            suffix = "google.com";
        }
        return "http://mail." + suffix;
    }

    public final void handleBack() {
        int loginType = PassportApi.getInstance().getLoginInfo().type;
        boolean login = PassportSession.isLoggedIn();
        // When logged in, type 4 goes to the under-login page and every other type closes the
        // activity. When logged out, types 1, 2 and 3 reopen the matching phone, password or mail
        // login page, and any other type closes the activity.
        if (login) {
            switch (loginType) {
                case 4:
                    activity
                        .replaceUIPage(
                            UiId.UNDERLOGIN
                                .ordinal(), true, null);
                    break;
                default:
                    activity
                        .finish();
                    break;
            }
        } else {
            switch (loginType) {
                case 1:
                    // 短信验证码登录界面
                    activity
                        .replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                    break;
                case 2:
                    activity
                        .replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
                    break;
                case 3:
                    activity
                        .replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
                    break;
                case 6:
                    activity
                        .finish();
                    break;
                default:
                    activity
                        .finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackSender.send("psprt_back", getRpage());
            handleBack();
            // Back is consumed here so that only handleBack decides where to go; every other key
            // is left to the caller.
            return true;
        }
        return false;
    }

    public final void showCountdown(int timeleft) {
        resendView.setText(activity.getString(
            R.string.psdk_modify_pwd_emailsent_retip, timeleft));
        // Disabled while counting so the user cannot resend before the countdown reaches zero.
        resendView.setEnabled(false);
    }

    // 允许重发
    public final void showResendEnabled() {
        resendView.setText(R.string.psdk_modify_pwd_emailsent_resend);
        resendView.setEnabled(true);
    }

    public final void resendEmail() {
        PingbackSender.send("iv_resent", getRpage());
        activity
            .showLoginLoadingBar(activity
                .getString(
                    R.string.psdk_loading_wait));

        app.passport2.PassportApi.sendVerifyEmail2(PassportApi.getInstance().getUserEmail(), new HttpCallback<Void>() {
            @Override
            public void onSuccess(Void Void) {
                // The request can finish after the fragment is detached; returning early avoids
                // touching the activity and views.
                if (!isAdded()) {
                    return;
                }
                activity
                    .dismissLoadingBar();
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity
                    .dismissLoadingBar();
                // A failure also restarts the full 60-second wait before another resend.
                startCountdown();
                // A String error is shown as the server's message in a dialog; anything else, null
                // included, is treated as a network failure and logged as a timeout.
                if (error != null && error instanceof String) {
                    DialogHelper.showFailureDialog(
                        activity, (String) error,
                        null, "");
                } else {
                    PingbackSender.send("psprt_timeout", getRpage());
                    ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops queued ticks so the handler does not keep posting after the view is gone.
        countdownHandler.removeMessages(ResendCountdownHandler.WHAT);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initViews();
        startCountdown();
      onPageReady();
    }

    /**
     * Keeps only a weak reference to the page, so a queued message does not keep the page alive;
     * once the page is collected, the next tick finds null and stops rescheduling.
     */
    public static class ResendCountdownHandler extends Handler {
        public final static int WHAT = 1;
        public int secondsLeft;
        public WeakReference<ModifyPwdSentPage> pageRef;

        public ResendCountdownHandler(ModifyPwdSentPage page) {
            this.pageRef = new WeakReference<ModifyPwdSentPage>(page);
        }

        public void start() {
            removeMessages(WHAT);
            secondsLeft = 60;
            // The first tick runs immediately and shows 59; each later tick follows 1000 ms after
            // the one before. After the tick that shows 0, the next tick enables resend, so this
            // takes about 60 seconds in total.
            sendEmptyMessage(WHAT);
        }

        @Override
        public void handleMessage(Message msg) {
            if (WHAT == msg.what) {
                if (secondsLeft > 0) {
                    secondsLeft--;
                    ModifyPwdSentPage page = pageRef
                        .get();
                    if (page != null) {
                        page.showCountdown(secondsLeft);
                        sendEmptyMessageDelayed(WHAT, 1000L);
                    }
                } else {
                    // stop countdown
                    secondsLeft = 60;
                    ModifyPwdSentPage page = pageRef
                        .get();
                    if (page != null) {
                        page.showResendEnabled();
                    }
                }
            }
        }
    }

    @Override
    public String getRpage() {
        return "al_findpwd_input_verification";
    }

    @Override
    public int getLayoutId() {
        return R.layout.psdk_modifypwd_sent;
    }

    @Override
    public String getPageName() {
        return "ModifyPwdSentUI";
    }

}
