/*
 * Asks for a verification code to be sent to the account's phone, then checks the code the user
 * types, reacting to results that arrive as NotificationCenter events. A get-code click calls
 * sendVerifyCode; key 2208 then starts a 60-second countdown on that button. A confirm click
 * passes the trimmed code to verifyCode2; key 2276 shows success, requests the reward load for
 * source and closes, while key 1980 shows failure. Key 1971 shows whatever text it carries.
 * countDownTimer is shared by startCountDown, resetGetCodeButton and onDestroy, and
 * registerNotifications and unRegisterNotifications must list the same keys.
 */
package app.dialog3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.net3.ShowRequests;
import app.account2.ServiceConfig;
import app.util4.CountDownTimer2;
import app.util4.ToastHelper;

public class SafetyVerificationDialog extends BaseDialogFragment implements View.OnClickListener, NotificationCenter.Observer {

    public FragmentManager fragmentManager;

    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView getCodeButton, cancelButton, confirmButton;
    /**
     * At most one timer is live, because resetGetCodeButton cancels and clears it before
     * startCountDown creates the next.
     */
    public CountDownTimer2 countDownTimer;

    /**
     * Set by showVerificationDialog and passed to loadMultiTaskReward after a successful check.
     */
    public String source = "";
    public boolean isRequired = false;
    public boolean dismissOnSuccess = false;

    @Override
    public void didReceivedNotification(int key, Object... args) {
        // 安全验证的notify
        if (key == 1971) {
            // Each branch acts only on exactly one argument of the expected type; anything else is
            // ignored without feedback.
            if (args != null && args.length == 1 && args[0] != null && args[0] instanceof String) {
                String tip = (String) args[0];
                if (!TextUtils.isEmpty(tip)) {
                    ToastHelper.showText(tip);
                }
            }
        } else if (key == 2208) {
            if (args != null && args.length == 1 && args[0] != null && args[0] instanceof JsonObject) {
                // Resetting first cancels any running timer, so two timers never update the button
                // at once.
                resetGetCodeButton();
                startCountDown();
            }
        } else if (key == 1980) {
            // 未通过验证
            if (args != null && args.length == 1 && args[0] != null && args[0] instanceof String) {
                ToastHelper.showText("未通过验证");
                resetGetCodeButton();
            }
        } else if (key == 2276) {
            // 通过验证
            if (args != null && args.length == 1 && args[0] != null && args[0] instanceof JsonObject) {
                ToastHelper.showText("验证成功");
                resetGetCodeButton();
                // The reward load uses the stored source and is requested before the dialog
                // closes.
                ShowRequests.loadMultiTaskReward(source, false);
                dismiss();
            }
        }
    }

    @Override
    public void findViews(View rootView) {
        if (rootView == null) {
            return;
        }
        phoneEdit = rootView.findViewById(R.ViewIds.et_phone);
        codeEdit = rootView.findViewById(R.ViewIds.et_code);
        getCodeButton = rootView.findViewById(R.ViewIds.tv_get_code);
        cancelButton = rootView.findViewById(R.ViewIds.tv_cancel);
        confirmButton = rootView.findViewById(R.ViewIds.tv_confirm);

        getCodeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The field is filled from the account and then disabled, so the user cannot edit the
        // number the code is sent to; with no stored phone it stays as inflated.
        String phone = ServiceConfig.getInstance().getUserInfo().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        phoneEdit.setEnabled(false);
    }

    public final void resetGetCodeButton() {
        // Cancelled and cleared together, so later calls see null and skip the cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (getCodeButton != null) {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
        }
    }

    public void showVerificationDialog(FragmentManager fm, String source, boolean isRequired, boolean dismissOnSuccess) {
        // All values are stored before the null check, so they are kept even when nothing is
        // shown.
        this.fragmentManager = fm;
        this.source = source;
        this.isRequired = isRequired;
        this.dismissOnSuccess = dismissOnSuccess;
        if (fragmentManager == null) {
            return;
        }
        this.show(fragmentManager, "SafetyVerificationDialog");
    }

    public final void startCountDown() {
        if (getCodeButton == null) {
            return;
        }
        // 60 seconds in total, ticking once per second, with the button as the only state the
        // timer touches.
        countDownTimer = new CodeCountDownTimer(getCodeButton, 60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.ViewIds.tv_get_code) {
            if (!ServiceConfig.getInstance().getUserInfo().isLogin()) {
                ToastHelper.showText("请先登录！");
                return;
            }
            // Sends the user id, a fixed purpose string and the phone field's text; the countdown
            // starts only when key 2208 arrives, not on this click.
            ShowRequests.sendVerifyCode(ServiceConfig.getInstance().getUserInfo().getUserId(), "obtain_task_reward", phoneEdit.getText().toString());//获取验证码
        } else if (v.getId() == R.ViewIds.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.ViewIds.tv_confirm) {
            if (!ServiceConfig.getInstance().getUserInfo().isLogin()) {
                ToastHelper.showText("请先登录！");
                return;
            }
            // Two checks: an empty field first, then one holding only whitespace; "  " passes the
            // first and fails the second.
            if (TextUtils.isEmpty(codeEdit.getText())) {
                ToastHelper.showText("请输入验证码");
                return;
            }
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                ToastHelper.showText("请输入正确的验证码");
                return;
            }
            String phoneCode = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            // Sends the user id, the trimmed code and the same purpose string as the send request;
            // the outcome is handled in didReceivedNotification.
            ShowRequests.verifyCode2(ServiceConfig.getInstance().getUserInfo().getUserId(), code, "obtain_task_reward");
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams windowParams) {
        super.onConfigWindow(windowParams);
        windowParams.width = DensityUtils.dpToPx(getContext(), 300.0F);
        windowParams.height = DensityUtils.dpToPx(getContext(), 234.0F);
        windowParams.gravity = Gravity.CENTER;
        windowParams.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown and stops any running countdown so it no longer
        // updates the button.
        resetGetCodeButton();
    }

    public static SafetyVerificationDialog newInstance() {
        return new SafetyVerificationDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_safety_verification, container, false);
    }

    @Override
    public void registerNotifications() {
        // Any key added here needs a matching removal in unRegisterNotifications, or the observer
        // stays registered.
        super.registerNotifications();
        NotificationCenter.getInstance().addObserver(this, 2208);
        NotificationCenter.getInstance().addObserver(this, 1971);
        NotificationCenter.getInstance().addObserver(this, 2276);
        NotificationCenter.getInstance().addObserver(this, 1980);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2208);
        NotificationCenter.getInstance().removeObserver(this, 1971);
        NotificationCenter.getInstance().removeObserver(this, 2276);
        NotificationCenter.getInstance().removeObserver(this, 1980);
    }

    /**
     * Static and holding only the button, so the timer keeps no reference to the dialog itself.
     */
    public static class CodeCountDownTimer extends CountDownTimer2 {

        public TextView codeButton;

        public CodeCountDownTimer(TextView btnNextStep, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.codeButton = btnNextStep;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (codeButton != null) {
                // The cast applies before the division: 59400 ms becomes int 59400, then 59, shown
                // as "59"; each tick also keeps the button disabled.
                codeButton.setText(String.valueOf((int) millisUntilFinished / 1000));
                codeButton.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            if (codeButton != null) {
                // Restores the same label and enabled state that resetGetCodeButton sets.
                codeButton.setText("获取验证码");
                codeButton.setEnabled(true);
            }
        }
    }
}
