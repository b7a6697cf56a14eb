/*
 * Lets a signed-in user confirm their phone with an SMS code. onCreate wires the views, shows a
 * masked copy of the stored phone number and sends the code requests through ShowRequests. The
 * outcomes come back later as notification events to didReceivedNotification, which runs the
 * 60-second resend countdown held in countDownTimer, shows a toast on failure and finishes the
 * activity when verification succeeds. The event ids in registerNotifications,
 * unRegisterNotifications and that handler must stay in step. Two inner listeners enable the
 * verify button only while the code field has text, and show a clear icon that erases the field
 * when tapped.
 */
package com.iqiyi.melmetor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.melmetor.R;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.base2.BaseTitleBarActivity;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.passport2.PassportLauncher;
import app.util4.CountDownTimer2;
import app.util4.ToastHelper;

import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;

public class VerifyPhoneActivity extends BaseTitleBarActivity {
    public TextView areaCodeText;
    public TextView phoneNumberText;
    public TextView verifyCodeButton;
    public EditText verifyCodeEditText;
    public TextView verifyButton;
    /**
     * Static, so a region picked in onActivityResult stays the value for later instances of this
     * activity in the same process.
     */
    public static String areaCode = "86";
    /**
     * Read from the "forceKeyInPhoneNum" extra; when true, onCreate leaves the phone label as it
     * is and does not fill in the masked stored number.
     */
    public boolean forceInputPhone;
    public String bizType;
    /**
     * Holds the trimmed code from the last tap on the verify button.
     */
    public String verifyCode;
    /**
     * Non-null only while a countdown runs; resetVerifyButton and onDestroy cancel it and clear
     * the reference.
     */
    public CountDownTimer2 countDownTimer;

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever field has focus;
     * onPause calls it.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Returns "" when there is no user, no login response, or a number shorter than 11 characters,
     * so callers can assume any non-empty result has at least 11 characters.
     */
    public final String getLocalPhone() {
        String phoneNumber = "";
        UserInfo userInfo = PassportLauncher.getUserInfo();
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            phoneNumber = userInfo.getLoginResponse().phone;
        }
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
            return "";
        }
        return phoneNumber;
    }


    /**
     * Drives the get-code button during the resend wait: each tick disables it and greys it out,
     * and onFinish restores the label, the enabled state and the primary color.
     */
    public static class CodeCountDownTimer extends CountDownTimer2 {

        public TextView countDownTextView;

        public CodeCountDownTimer(TextView countDownTextView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.countDownTextView = countDownTextView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (countDownTextView != null) {
                // With a 60000 ms timer and a 1000 ms interval, a tick at 59000 ms shows
                // "59秒后重新获取".
                countDownTextView.setText(String.valueOf((int) millisUntilFinished / 1000) + "秒后重新获取");
                countDownTextView.setEnabled(false);
                countDownTextView.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void onFinish() {
            if (countDownTextView != null) {
                countDownTextView.setText("获取验证码");
                countDownTextView.setEnabled(true);
                countDownTextView.setTextColor(countDownTextView.getResources().getColor(R.color.app_primary_color));
            }
        }
    }

    /**
     * The timer is cancelled first so a running countdown cannot overwrite the restored label on
     * its next tick.
     */
    public final void resetVerifyButton() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (verifyCodeButton != null) {
            verifyCodeButton.setText("获取验证码");
            verifyCodeButton.setTextColor(getResources().getColor(R.color.app_primary_color));
            verifyCodeButton.setEnabled(true);
        }
    }

    /**
     * Sixty seconds with one-second ticks; any previous timer must already be cancelled, and the
     * success branch of didReceivedNotification does this by calling resetVerifyButton first.
     */
    public final void startCountDown() {
        if (verifyCodeButton == null) {
            return;
        }
        countDownTimer = new CodeCountDownTimer(
            verifyCodeButton, 1000 * 60, 1000);
        countDownTimer.start();

    }

    @Override
    public void didReceivedNotification(int eventId, Object... args) {
        // Each branch below returns, so an event is handled at most once; an event whose arguments
        // are not exactly one value of the expected type is ignored.
        super.didReceivedNotification(eventId, args);
        // 获取验证码成功
        if (eventId == 2208) {
            if (args != null && args.length == 1 && args[0] != null && args[0] instanceof JsonObject) {
                // Resetting before starting discards any timer still running, so two countdowns
                // never write to the same button.
                resetVerifyButton();
                startCountDown();
            }
            return;
        }
        // 获取验证码失败
        if (eventId == 1971) {
            if (args != null && args.length == 1 && args[0] != null && args[0] instanceof String) {
                String message = (String) args[0];
                if (!TextUtils.isEmpty(message)) {
                    ToastHelper.showText(message);
                }
            }
            return;
        }
        // 验证成功
        if (eventId == 2276) {
            if (args != null && args.length == 1 && args[0] != null && args[0] instanceof JsonObject) {
                ToastHelper.showText("验证成功");
                // Resetting cancels the timer before finish, so it does not keep ticking against a
                // closing activity.
                resetVerifyButton();
                finish();
            }
            return;
        }
        // 验证失败
        if (eventId == 1980) {

            if (args != null && args.length == 1 && args[0] != null && args[0] instanceof String) {
                ToastHelper.showText("未通过验证");
                // Re-enables the get-code button at once so the user can request a fresh code
                // after a rejected one.
                resetVerifyButton();
            }
            return;
        }


    }

    @Override
    public void findViews() {

    }

    @Override
    public void registerNotifications() {
        // Subscribes to the four event ids handled in didReceivedNotification; a new case there
        // needs a matching addObserver here and a removeObserver below.
        NotificationCenter.getInstance().addObserver(this, 2208);
        NotificationCenter.getInstance().addObserver(this, 1971);
        NotificationCenter.getInstance().addObserver(this, 2276);
        NotificationCenter.getInstance().addObserver(this, 1980);

    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2208);
        NotificationCenter.getInstance().removeObserver(this, 1971);
        NotificationCenter.getInstance().removeObserver(this, 2276);
        NotificationCenter.getInstance().removeObserver(this, 1980);
    }

    @Override
    public void showGlobalDialog(int dialogType, Object... ext) {
        LantaRenDialogs.showDialog(this, ext);
    }

    /**
     * Enables the verify button only while the code field is non-empty and shows the right-hand
     * clear icon at the same time, so the icon is present exactly when there is text to erase.
     */
    public class ClearIconTextWatcher implements TextWatcher {
        public EditText editText;

        public ClearIconTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(verifyCodeEditText.getText().toString())) {
                verifyButton.setEnabled(false);
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                verifyButton.setEnabled(true);
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.certification_info_ic_close_3x, 0);
            }
        }
    }

    /**
     * 为验证码输入框设置点击右侧清除图标的事件。
     */
    public class ClearTextOnTouchListener implements View.OnTouchListener {

        public EditText editText;

        public ClearTextOnTouchListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 is the right-hand drawable, which is set only while the watcher above
                // sees a non-empty field.
                if (editText.getCompoundDrawables()[2] != null) {
                    // The hit area is the rightmost strip, as wide as the icon plus the right
                    // padding: for a 600 px field with a 48 px icon and 24 px padding, a release
                    // at x >= 528 clears the text.
                    boolean isInnerWidth =
                        (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width() - editText.getPaddingRight()));

                    if (isInnerWidth) {
                        editText.setText("");
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        // Consuming the event keeps the field from also handling it as a normal
                        // tap.
                        return true;
                    }
                }
            }
            // Returning false passes other touches on to the EditText, so focus and cursor
            // placement keep working.
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before the views are built because forceInputPhone decides below
        // whether the phone label is filled.
        Intent intent = getIntent();
        if (intent != null) {
            forceInputPhone = intent.getBooleanExtra("forceKeyInPhoneNum", false);
            bizType = intent.getStringExtra("bizType");
        }
        setContentView(R.layout.activity_verify_phone_a);
        areaCodeText = findViewById(R.id.area_code_show_text);
        phoneNumberText = findViewById(R.id.phone_numbers_tv);
        verifyCodeButton = findViewById(R.id.get_verify_codes);
        verifyCodeEditText = findViewById(R.id.verify_codes_et);
        verifyButton = findViewById(R.id.verify_btn);
        // Starts disabled; the text watcher enables it once a code is typed.
        verifyButton.setEnabled(false);

        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only sends the request. The countdown starts when the success event
                // arrives, so a failed request leaves the button usable. The phone comes from
                // getLocalPhone and may be "".
                ShowRequests.sendVerifyCode(ServiceConfig.getInstance().getConSource().getAuthToken(), bizType, getLocalPhone());
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode = verifyCodeEditText.getText().toString().trim();
                // The result arrives later as the verify success or failure event.
                ShowRequests.verifyCode2(ServiceConfig.getInstance().getConSource().getAuthToken(), verifyCode, bizType);
            }
        });
        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaCodeListActivity.class);
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(intent, 0);
            }
        });

        verifyCodeEditText.addTextChangedListener(new ClearIconTextWatcher(verifyCodeEditText));
        verifyCodeEditText.setOnTouchListener(new ClearTextOnTouchListener(verifyCodeEditText));

        if (!forceInputPhone) {
            String phoneNumber = getLocalPhone();
            // getLocalPhone already guarantees this length, which keeps substring(7) in range; for
            // "12345678901" the label reads "123****8901".
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
                String prefix = phoneNumber.substring(0, 3);
                String postfix = phoneNumber.substring(7);
                phoneNumberText.setText(prefix.concat("****").concat(postfix));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null && areaCodeText != null) {
                // Shows the region name joined to its code by a plus sign, then stores the code in
                // the shared static field.
                areaCodeText.setText(region.regionName + "+" + region.regionCode);
                areaCode = region.regionCode;
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the timer from updating the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
