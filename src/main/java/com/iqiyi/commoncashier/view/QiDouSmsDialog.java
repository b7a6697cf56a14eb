/*
 * An inline SMS-code entry panel that shows a masked phone number, an input field, a submit button
 * and a resend timer. show and dismiss toggle its visibility and start or cancel a CountDownTimer.
 * Each tick writes the remaining time into timerText. When the count ends, the timer becomes an
 * enabled retry link whose click asks the host, through OnGetMsgCodeListener, to resend and then
 * restarts the count. Typing enables submit only for non-empty input, and submitting hands the
 * text to OnInputListener.
 */
package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.CashierConfig;

import com.iqiyi.commoncashier.R;

import util.DurationUtil;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;

import theme.CashierRefresher;
import theme.CashierThemeStore;

public class QiDouSmsDialog extends LinearLayout implements View.OnClickListener {
    public TextView telNumText;
    public TextView timerText;
    public EditText inputEdit;

    public TextView submitBtn;

    public Context context;
    public OnCloseClickListener closeListener;
    public OnGetMsgCodeListener getMsgCodeListener;
    public OnInputListener inputListener;
    /**
     * Current timer, or null when none is running; startCountDown cancels any previous one before
     * replacing it, so at most one ticks at a time.
     */
    public CountDownTimer countDownTimer;
    /**
     * Reused by show and restartCountDown; startCountDown overwrites it with any non-negative
     * argument, so a later restart uses the last length given.
     */
    public int countDownSeconds = 60;//验证码倒计时时长，秒

    public interface OnCloseClickListener {
        void onClick(View v);
    }
    public interface OnGetMsgCodeListener {
        void onClick(View v);
    }
    public interface OnInputListener {
        void onInput(boolean isSubmit, String input);
    }

    public QiDouSmsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QiDouSmsDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated into this view before the findViewById calls; the theme store is
     * set up and refreshed before the timer color and applyTheme look up themed resources.
     */
    public final void init(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.p_qd_sms_dialog, this, true);
        CashierThemeStore.init(this.context, CashierConfig.getThemeMode(this.context));
        CashierRefresher.refresh();
        ((ImageView) v.findViewById(R.id.p_title_close)).setOnClickListener(this);
        telNumText = v.findViewById(R.id.p_tel_num);
        inputEdit = v.findViewById(R.id.editView);
        submitBtn = v.findViewById(R.id.submitBtn);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field rather than the changed span, so submit is enabled exactly
                // when the field holds any text.
                String input = inputEdit.getText().toString();
                if (StringUtils2.isEmpty(input)) {
                    setSubmitEnable(false);
                } else {
                    setSubmitEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (inputEdit != null) {
            inputEdit.requestFocus();
            inputEdit.setText("");
        }
        // Forces the disabled state up front; at this point submitBgColor and submitTextColor are
        // still 0, and applyTheme below styles submitBtn again.
        setSubmitEnable(false);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No emptiness check is needed here because the button is disabled while the field
                // is empty.
                if (inputEdit == null) {
                    return;
                }
                if (inputListener != null) {
                    inputListener.onInput(true, inputEdit.getText().toString());
                }
            }
        });

        timerText = v.findViewById(R.id.p_timer);
        timerText.setTextColor(getResources().getColorStateList(ThemeManager.getInstance().getResourceId("selector_qidou_sms_code_timer")));
        timerText.setOnClickListener(this);
        applyTheme();
    }

    /**
     * Each call reapplies submitTextColor and submitBgColor, so colors passed to setSubmitColors
     * appear only at the next enable change; the disabled state is shown by dimming to 0.8 alpha
     * rather than by a different color.
     */
    private void setSubmitEnable(boolean enable) {
        if (submitBtn == null) {
            return;
        }
        submitBtn.setEnabled(enable);
        submitBtn.setTextColor(submitTextColor);
        submitBtn.setBackgroundColor(submitBgColor);
        if (enable) {
            submitBtn.setAlpha(1.0F);
        } else {
            submitBtn.setAlpha(0.8F);
        }
    }

    public boolean showing;
    /**
     * Each show restarts the countdown from countDownSeconds, discarding any timer left from an
     * earlier show.
     */
    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        restartCountDown(context);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Cancelling here keeps a hidden panel from receiving ticks, and clearing the input makes the
     * next show start empty.
     */
    public void dismiss() {
        showing = false;
        cancelCountDown();
        inputEdit.setText("");
        setVisibility(GONE);
    }

    /**
     * Example: second 60 gives a 60000 ms timer ticking every 1000 ms, with onTick receiving the
     * remaining milliseconds. A negative second keeps the previous duration, and 0 makes the timer
     * finish almost at once and show the retry text.
     */
    public void startCountDown(Context context, int second) {
        inputEdit.setText("");
        if (second >= 0) {
            countDownSeconds = second;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                String text = DurationUtil.formatTime(context, l);
                updateTimerText(text, false);
            }

            @Override
            public void onFinish() {
                // Nulls the finished timer so that later calls to cancelCountDown and
                // startCountDown see no running timer.
                cancelCountDown();
                updateTimerText("", true);
            }
        }.start();
    }

    public void restartCountDown(Context context) {
        startCountDown(context, countDownSeconds);
    }

    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public final void applyTheme() {
        ViewStyleUtils.setBackgroundColor(findViewById(R.id.p_top_transparent_layout), "color_7f000000_cc0c0d0f");
        ViewStyleUtils.setBackgroundColor(findViewById(R.id.p_bottom_layout), "color_ffffffff_ff131f30");
        ViewStyleUtils.setTextColor((TextView) findViewById(R.id.title_text), "color_ff333333_dbffffff");
        ViewStyleUtils.setBackgroundColor(findViewById(R.id.float_title_line), "color_ffe6e6e6_14ffffff");
        ViewStyleUtils.setImageDrawable((ImageView) findViewById(R.id.p_title_close), "pic_common_close");
        ViewStyleUtils.setTextColor(telNumText, "color_ff333333_dbffffff");
        ViewStyleUtils.setTextColor(inputEdit, "color_ff333333_dbffffff");
        ViewStyleUtils.setBackgroundColor(submitBtn, "color_ffff7e00_ffeb7f13");
        ViewStyleUtils.setBackgroundColor(findViewById(R.id.sms_code_divider), "color_ffdddddd_26ffffff");
    }

    public void setIClickCloseImgListener(OnCloseClickListener l) {
        closeListener = l;
    }

    public void setIGetMsgCodeListener(OnGetMsgCodeListener l) {
        getMsgCodeListener = l;
    }

    public void setIInputListener(OnInputListener l) {
        inputListener = l;
    }

    /**
     * When stopTimer is true, the view switches to the enabled retry text and text is ignored.
     * Otherwise the view is disabled, so it can't be clicked while counting, and non-empty text is
     * wrapped in the p_time_show format.
     */
    public void updateTimerText(String text, boolean stopTimer) {
        if (timerText == null) {
            return;
        }
        if (stopTimer) {
            timerText.setText(getResources().getString(R.string.p_retry));
            timerText.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(text)) {
                text = context.getString(R.string.p_time_show, text);
            } else {
                text = "";
            }
            timerText.setText(text);
            timerText.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.p_title_close) {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        } else if (id == R.id.p_timer) {
            inputEdit.requestFocus();
            if (getMsgCodeListener != null) {
                getMsgCodeListener.onClick(v);
                restartCountDown(context);
            }
        }
    }

    /**
     * Null or empty input leaves the label unchanged. Otherwise tel needs at least 7 characters:
     * characters 0–2 are kept, the rest up to index 7 become four stars, and the tail is kept, so
     * an 11-character abcdefghijk becomes abc****hijk.
     */
    public void setTel(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            String last = tel.substring(7);
            String begin = tel.substring(0, 3);
            tel = begin + "****" + last;
            telNumText.setText(getResources().getString(R.string.p_have_send_msg_to, tel));
        }
    }

    /**
     * Both default to 0 until setSubmitColors is called, and they are read only inside
     * setSubmitEnable.
     */
    public int submitBgColor;
    public int submitTextColor;

    /**
     * 设置发送按钮背景和文字颜色
     * @param bgColor 背景颜色
     * @param textColor 文字颜色
     */
    public void setSubmitColors(int bgColor, int textColor) {
        // Only stores the values; nothing is repainted until setSubmitEnable next runs.
        submitBgColor = bgColor;
        submitTextColor = textColor;
    }

}
