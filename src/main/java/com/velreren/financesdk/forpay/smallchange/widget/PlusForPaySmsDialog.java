/*
 * Shows a half-screen SMS verification panel with a title, a phone number, a six-digit custom
 * keyboard bound to an input field and a "get again" button driven by a shared countdown. The show
 * methods fill the texts, attach the resend click handler, defer keyboard binding with post and
 * start the show animation. startCountdown asks PayFlowUtil to run a timer only when none is
 * already counting, handing it countdownHandler. That handler rewrites the button for each message
 * with what 4096. The keyboard callbacks build pwdBuffer and report a finished code through
 * VerifySmsCallback. Closing hides the view, closes the keyboard and plays a slide-down animation.
 */
package com.velreren.financesdk.forpay.smallchange.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.view.BasePopDialog;

import util.PayFlowUtil;
import util.ResourceUtil;

import app.valdavel.KeyboardCallback;
import app.valdavel.KeyboardPopupCompat;

import androidx.core.content.ContextCompat;

import log3.LogHelper;

public class PlusForPaySmsDialog extends BasePopDialog {
    private static final String TAG = PlusForPaySmsDialog.class.getSimpleName();
    private String suffix;//倒计时后缀
    private View rootView;
    private View transparentLayout;

    /**
     * Set true only inside the posted keyboard setup, so isSmsShown stays false until that
     * runnable runs; cleared by dismissWithAnimation but not by the back button.
     */
    private boolean smsShown;
    /**
     * Slide-out animation; startSlideAnimation cancels and rebuilds it on each call.
     */
    private TranslateAnimation animation;

    private ImageView backButton;
    private EditText pwdInput;
    private TextView statusText;
    private TextView titleText;
    private TextView phoneText;
    private TextView sendSmsText;

    /**
     * These start from resource colors in initViews; the setters replace them, and a new value
     * shows at the next countdown tick or resetSendButton.
     */
    private int sendCodeDefaultColor;
    private int sendCodeDisabledColor;
    /**
     * Digits typed on the custom keyboard; a new buffer is made in onShow and clearInput, and
     * onDismiss reads its length.
     */
    private StringBuilder pwdBuffer;
    private LinearLayout keyboardLayout;
    /**
     * May be null; every use below checks it first.
     */
    private VerifySmsCallback verifyCallback;

    private boolean countdownFinished;

    /**
     * Counts 60 seconds, or does nothing if the shared timer is already counting.
     */
    public void startDefaultCountdown() {
        startCountdown(60);
    }

    public boolean isSmsShown() {
        return smsShown;
    }

    public interface VerifySmsCallback {
        void onCodeComplete(String smsCode);

        void onResendClick();

        void onKeyboardCreated();

        void onKeyboardDismissed();
    }

    /**
     * Both constructors inflate the layout at once, so the view fields are set before any public
     * method can run.
     */
    public PlusForPaySmsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlusForPaySmsDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Bound to the main looper, so its button updates run on the UI thread whichever thread sends
     * the messages.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (rootView != null) {
                // 4096 为倒计时刷新消息
                if (msg != null && msg.what == 4096 && !TextUtils.isEmpty(String.valueOf(msg.obj))) {
                    int contdownTime = (int) msg.obj;
                    // A count above zero shows the seconds and disables the button, so its click
                    // listener does not fire; zero or less re-enables it. For example, 60 gives
                    // "60" plus the suffix when a suffix is set.
                    if (contdownTime > 0) {
                        // 设置 重新获取 不可点击，刷新时间
                        if (!TextUtils.isEmpty(suffix)) {
                            sendSmsText.setText(String.format(String.valueOf(contdownTime) + suffix, String.valueOf(contdownTime)));
                        } else {
                            // The resource string is a format pattern whose placeholder receives
                            // the remaining seconds as text.
                            sendSmsText.setText(String.format(getContext().getString(R.string.f_for_pay_time_re_get), String.valueOf(contdownTime)));
                        }
                        sendSmsText.setTextColor(sendCodeDisabledColor);
                        sendSmsText.setEnabled(false);
                    } else {
                        countdownFinished = true;
                        // Stops the shared timer once the count runs out, before the button is
                        // restored.
                        PayFlowUtil.cancelCountdown();
                        // 设置 重新获取 可点击，并修改字体颜色
                        sendSmsText.setEnabled(true);
                        sendSmsText.setText(getContext().getString(R.string.f_for_pay_re_get));
                        sendSmsText.setTextColor(sendCodeDefaultColor);
                    }
                }
            }
        }
    };

    /**
     * 加载布局并获取各个控件
     */
    public void initViews() {
        // With this view passed as the root, the layout is attached to it and inflate returns this
        // view, so the lookups below search this view's own tree.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_for_pay_sms_dialog, this);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        backButton = rootView.findViewById(R.id.sms_top_back);
        titleText = rootView.findViewById(R.id.phoneTitle);
        phoneText = rootView.findViewById(R.id.phoneText);
        keyboardLayout = rootView.findViewById(R.id.w_keyb_layout);
        pwdInput = rootView.findViewById(R.id.edt_pwdinput);
        sendSmsText = rootView.findViewById(R.id.sendSms);
        statusText = rootView.findViewById(R.id.sms_status_text);

        sendCodeDefaultColor = ContextCompat.getColor(getContext(), R.color.p_color_FF7E00);
        sendCodeDisabledColor = ContextCompat.getColor(getContext(), R.color.p_color_999999);
    }

    /**
     * Makes the whole view visible and fills both texts, with no animation.
     */
    public final void showTitleAndPhone(String title, SpannableString phoneNumber) {
        setVisibility(View.VISIBLE);
        titleText.setText(title);
        phoneText.setText(phoneNumber);
    }

    public void setSendCodeTextDefaultColor(int sendCodeDefaultColor) {
        this.sendCodeDefaultColor = sendCodeDefaultColor;
    }

    public void setSendCodeTextUnenableColor(int sendCodeDisabledColor) {
        this.sendCodeDisabledColor = sendCodeDisabledColor;
    }

    /**
     * Returns without binding when either view is missing; otherwise binds the input to the custom
     * keyboard with a limit of six characters.
     */
    public void setupKeyboard() {
        if (pwdInput == null || keyboardLayout == null) {
            return;
        }

        // The length of 6 must match the check in onDismiss.
        KeyboardPopupCompat.bindEditTextDefault(getContext(), pwdInput, false, 6, new KeyboardCallback() {
            @Override
            public void onShow() {
                LogHelper.logInfo(TAG, "onKeyBoardCreated");
                // Each time the keyboard shows, a fresh buffer drops digits left from an earlier
                // entry.
                pwdBuffer = new StringBuilder();
                KeyboardPopupCompat.updateKeyViews(keyboardLayout, pwdBuffer);
                if (verifyCallback != null) {
                    verifyCallback.onKeyboardCreated();
                }
            }

            @Override
            public void onDismiss() {
                LogHelper.logInfo(TAG, "onKeyBoardDismiss");
                // Only a full six-character buffer is reported; dismissing with fewer digits sends
                // neither onCodeComplete nor onKeyboardDismissed.
                if (pwdBuffer != null && pwdBuffer.length() == 6) {
                    if (verifyCallback != null) {
                        verifyCallback.onCodeComplete(pwdBuffer.toString());
                    }
                    if (verifyCallback != null) {
                        verifyCallback.onKeyboardDismissed();
                    }
                }
            }

            @Override
            public void notifyListener(int keyCode, Object object) {
                // pwdBuffer comes from onShow; a key press before that passes null.
                KeyboardPopupCompat.onKeyInput(keyboardLayout, pwdBuffer, keyCode, object);
            }
        });
        pwdInput.requestFocus();

    }

    /**
     * On click, hides the error text, asks the caller to resend, empties the field and restarts
     * the countdown with the given seconds; startCountdown adds no second timer if one is running.
     */
    public final void setupResendListener(int time) {
        sendSmsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusText != null) {
                    statusText.setVisibility(View.GONE);
                }
                if (verifyCallback != null) {//重新发送验证码
                    verifyCallback.onResendClick();
                }
                if (pwdInput != null) {
                    pwdInput.setText("");
                }
                startCountdown(time);
            }
        });
    }

    public final void setupDefaultResend() {
        setupResendListener(60);
    }

    /**
     * Does not start a countdown itself, only the click handler; the keyboard is bound later on
     * the UI thread through post, after this method returns.
     */
    public void showSmsWithCountdown(String title, SpannableString phoneNumber) {
        showTitleAndPhone(title, phoneNumber);

        setupDefaultResend();

        keyboardLayout.post(new Runnable() {
            @Override
            public void run() {
                smsShown = true;
                setupKeyboard();
            }
        });

        startShowAnimation(transparentLayout, rootView);
    }


    /**
     * Same as showSmsWithCountdown, except that a 60-second countdown starts at once.
     */
    public void showSmsWithDefaultCountdown(String title, SpannableString phoneNumber) {
        showTitleAndPhone(title, phoneNumber);

        setupResendListener(60);
        startCountdown(60);

        keyboardLayout.post(new Runnable() {
            @Override
            public void run() {
                smsShown = true;
                setupKeyboard();
            }
        });

        startShowAnimation(transparentLayout, rootView);
    }

    /**
     * 判断全局的发送计时有没有在继续，没有的话获取开始新的
     *
     * @param contdownTime 默认倒计时时间
     */
    public void startCountdown(int contdownTime) {
        // The timer state is refreshed before the check, and if a timer is still counting this
        // call changes nothing, so an earlier countdown keeps its remaining time.
        PayFlowUtil.refreshTimerState();
        if (!PayFlowUtil.isCounting()) {
            PayFlowUtil.startCountdown(1000, 1000, contdownTime, countdownHandler);
        }
    }

    /**
     * Moves the view down by its own full height, from 0 to 1.0 of its height on the Y axis, over
     * 500 ms; any running animation is cancelled first.
     */
    @Override
    public void startSlideAnimation(View transparentLayout, View animationLayout) {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }

        if (animation == null) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(500);
        }

        if (animationLayout != null) {
            animationLayout.startAnimation(animation);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        super.onDetachedFromWindow();
    }

    /**
     * Gives each part of the panel a fixed color or icon read through ResourceUtil; every id
     * looked up here must exist in the inflated layout.
     */
    public void applyTheme(boolean isDarkMode) {
        View phoneDialoge = findViewById(R.id.half_dialog);
        int color = ResourceUtil.getColor(getContext(), R.color.p_color_ffffff);
        phoneDialoge.setBackgroundColor(color);
        ImageView sms_back = (ImageView) findViewById(R.id.sms_top_back);
        Drawable forward_arrow = ResourceUtil.getDrawable(getContext(), R.drawable.p_close_3);
        sms_back.setImageDrawable(forward_arrow);

        TextView phoneTitle = (TextView) findViewById(R.id.phoneTitle);
        phoneTitle.setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        View spliteLine = findViewById(R.id.splite_line);
        spliteLine.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        TextView phoneText = (TextView) findViewById(R.id.phoneText);
        phoneText.setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        TextView sendSms = (TextView) findViewById(R.id.sendSms);
        sendSms.setTextColor(ResourceUtil.getColor(getContext(), R.color.f_color_sms_tip_color));
        TextView smsStatusText = (TextView) findViewById(R.id.sms_status_text);
        smsStatusText.setTextColor(ResourceUtil.getColor(getContext(), R.color.f_color_sms_tip_color));
        ResourceUtil.applyInputTheme(getContext(), findViewById(R.id.pwd_input));
    }

    /**
     * On back, hides the view, slides it out and closes the keyboard before calling the given
     * listener; unlike dismissWithAnimation, it leaves the countdown and smsShown as they are.
     */
    public void setBackClickListener(final View.OnClickListener listener) {

        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlusForPaySmsDialog.this.setVisibility(View.GONE);
                    startSlideAnimation(transparentLayout, rootView);
                    KeyboardPopupCompat.closeKeyboard();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Shows the given message below the input; a resend click hides it again.
     */
    public void setExcpetionStatusSms(String statusSms) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(statusSms);
    }

    public void setOnVerifySmsCallback(VerifySmsCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    /**
     * 清空输入
     */
    public void clearInput() {
        // Resets both the visible field and the keyboard buffer, then redraws the key views so
        // they match the empty buffer.
        if (pwdInput != null) {
            pwdInput.setText("");
            pwdBuffer = new StringBuilder();
            KeyboardPopupCompat.updateKeyViews(keyboardLayout, pwdBuffer);
        }
    }

    /**
     * Clears the flag and closes the keyboard before hiding, then cancels the shared timer so no
     * ticks arrive while it is hidden, and finally slides the view out.
     */
    public void dismissWithAnimation() {
        smsShown = false;
        KeyboardPopupCompat.closeKeyboard();
        this.setVisibility(View.GONE);
        PayFlowUtil.cancelCountdown();
        startSlideAnimation(transparentLayout, rootView);
    }

    /**
     * Cancels the timer and restores the button's enabled state, text and default color at once,
     * the same way the zero-count branch of the handler does.
     */
    public void resetSendButton() {
        PayFlowUtil.cancelCountdown();
        sendSmsText.setEnabled(true);
        sendSmsText.setText(getContext().getString(R.string.f_for_pay_re_get));
        sendSmsText.setTextColor(sendCodeDefaultColor);
    }
}
