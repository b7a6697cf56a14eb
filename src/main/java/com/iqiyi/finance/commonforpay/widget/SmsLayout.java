/*
 * Shows an SMS verification-code panel whose digits come from the embedded FinanceKeyboard. Each
 * key action is routed into the CodeInputLayout, and a finished code is handed on to the
 * registered SmsChangeListener. updateInfo fills the texts and starts a countdown. The countdown
 * ticks once per second on a main-looper Handler, shares countdownSeconds and counting with the
 * runnable, and ends by turning timeTip into a clickable resend label that calls onResend. Pending
 * ticks are dropped when the view is detached.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import app.restrictions.con;
import ui.theme2.StringUtils2;
import app.payverify.model.SmsInfo;
import xd.KeyboardActionListener;

public class SmsLayout extends ConstraintLayout implements KeyboardActionListener {
    private ImageView topLeftImg;
    private TextView titleTv;
    private TextView topRightTv;

    private LinearLayout contentContainer;

    private TextView smsTipTv;
    private TextView smsIdentifyTip;
    private TextView timeTip;
    private CodeInputLayout codeInputLayout;
    private FinanceKeyboard keyboard;

    /**
     * Set by updateInfo and lowered by one on each tick of countdownRunnable.
     */
    private int countdownSeconds;
    private String hint;
    /**
     * A value of -1 means showResend leaves the text colour unchanged. The constructor replaces
     * the initial -1 with a resource colour, so only the setter can bring it back.
     */
    private int resendColor = -1;
    private int countdownColor;

    /**
     * Starts true before any updateInfo call and turns false only in showResend.
     */
    private boolean counting = true;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs one second after startCountdown and then re-posts itself. If updateInfo gives 3, the
     * panel shows 3, then 2 and 1 on the first two ticks, and the third tick reaches 0 and shows
     * the resend label without posting again.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                showResend();
            } else {
                showCountdown();
                handler.postDelayed(this, 1000);
            }
        }
    };

    private SmsChangeListener smsChangeListener;

    public SmsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initViews, because every findViewById there looks up
        // a child of this inflated layout.
        View.inflate(context, R.layout.f_lay_sms_layout, this);
        initViews();

        setBackgroundResource(R.drawable.f_bg_top_corner_dialog);
        countdownColor = con.b(context, R.color.f_title_color);
        resendColor = con.b(context, R.color.f_color_sms_resend);
    }

    private void initViews() {
        topLeftImg = findViewById(R.id.top_left_img);
        titleTv = findViewById(R.id.title_tv);
        topRightTv = findViewById(R.id.top_right_tv);
        contentContainer = findViewById(R.id.content_container);

        smsTipTv = findViewById(R.id.sms_tip_tv);
        smsIdentifyTip = findViewById(R.id.sms_identify_tip);
        timeTip = findViewById(R.id.time_tip_tv);

        codeInputLayout = findViewById(R.id.sms_code_layout);
        // Codes are forwarded only while a listener is set; a code finished before
        // setOnSmsChangeListener is dropped.
        codeInputLayout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String code, CodeInputLayout inputLayout) {
                if (smsChangeListener != null) {
                    smsChangeListener.onInputComplete(code, inputLayout);
                }
            }
        });
        codeInputLayout.enableInput();

        keyboard = findViewById(R.id.keyboard_layout);
        // This view receives the keyboard's key actions, which onKeyAction turns into append or
        // delete calls on codeInputLayout.
        keyboard.setOnKeyboardActionListener(this);
    }

    /**
     * A null smsInfo throws on the first field access. An unparsable countdown becomes 0: the
     * panel shows "0" plus the hint, then the first tick lowers it to -1 and switches to resend
     * after one second.
     */
    public void updateInfo(SmsInfo smsInfo) {
        titleTv.setText(StringUtils2.emptyIfNull(smsInfo.title));
        smsTipTv.setText(smsInfo.mainTip);
        hint = StringUtils2.emptyIfNull(smsInfo.timeTip);
        countdownSeconds = parseCount(smsInfo.countdownSeconds);
        showIdentifyTip(smsInfo);
        startCountdown();
    }

    private void showResend() {
        counting = false;
        // A click listener is attached again on every switch to resend, and showCountdown removes
        // it, so resend can only be tapped after the countdown ends.
        timeTip.setText(getResources().getString(R.string.f_string_sms_resend));
        if (resendColor != -1) {
            timeTip.setTextColor(resendColor);
        }

        timeTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smsChangeListener != null) {
                    smsChangeListener.onResend();
                }
            }
        });
    }


    private void showCountdown() {
        // The number is joined directly to the hint, so 59 and "s" give "59s".
        String remainTime = countdownSeconds + hint;
        timeTip.setText(remainTime);
        timeTip.setTextColor(countdownColor);
        // Removes the resend listener so a tap during the countdown does nothing.
        timeTip.setOnClickListener(null);
    }

    private void startCountdown() {
        counting = true;
        showCountdown();
        // Clears any earlier pending tick, so a repeated updateInfo does not leave two runnables
        // lowering the count twice per second.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Integer.parseInt throws on null, empty or non-numeric text, and each of those cases gives 0.
     */
    private int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (Exception ignored) {
            return 0;
        }
    }

    private void showIdentifyTip(SmsInfo smsInfo) {
        if (TextUtils.isEmpty(smsInfo.identifyTip)) {
            smsIdentifyTip.setVisibility(GONE);
        } else {
            smsIdentifyTip.setVisibility(VISIBLE);
            // Shown as " (" + identifyPrefix + identifyTip + ")". The tip is hidden whenever
            // identifyTip is null or empty, whatever identifyPrefix holds.
            String s = " (" + smsInfo.identifyPrefix + smsInfo.identifyTip + ")";
            smsIdentifyTip.setText(s);
        }
    }

    public ImageView getTopLeftImg() {
        return topLeftImg;
    }

    public void clearCode() {
        codeInputLayout.reset();
    }

    public LinearLayout getContentContainer() {
        return contentContainer;
    }

    public FinanceKeyboard getKeyboard() {
        return keyboard;
    }

    public TextView getTimeTip() {
        return timeTip;
    }

    // action 0: digit input, action 1: delete
    @Override
    public void onKeyAction(int action, String value) {
        // Action values other than 0 and 1 are ignored.
        if (action == 0) {
            codeInputLayout.appendCode(value);
        } else if (action == 1) {
            codeInputLayout.deleteLast();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks once the view leaves the window; counting keeps whatever value it
        // had.
        handler.removeCallbacksAndMessages(null);
    }

    public TextView getTopRightTv() {
        return topRightTv;
    }

    public boolean isCounting() {
        return counting;
    }

    /**
     * Receives the forwarded onInputComplete and also onResend, which is called from the resend
     * label.
     */
    public interface SmsChangeListener extends CodeInputLayout.OnInputCompleteListener {
        /**
         * 重新发送验证码。
         */
        void onResend();
    }

    public void setOnSmsChangeListener(SmsChangeListener listener) {
        this.smsChangeListener = listener;
    }

    /**
     * Both colours are read again on the next showCountdown or showResend, so a change shows from
     * the next tick or switch.
     */
    public void setTimeTipInCountDownColor(int color) {
        this.countdownColor = color;
    }

    public void setTimeTipInResendColor(int color) {
        this.resendColor = color;
    }
}
