/*
 * Popup view for entering an SMS code. It inflates its layout into itself and keeps references to
 * the title, phone text, keypad, input field, resend button and status line. A main-thread handler
 * drives the resend button from tick messages that carry the seconds left. Above zero, the count
 * shows on a disabled button in one color. At zero or below, it marks the countdown finished,
 * calls PayFlowUtil.cancelCountdown and re-enables the button in the default color.
 */
package com.velreren.financesdk.forpay.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import util.PayFlowUtil;
import util.StringUtils2;

public class NewSmsDialog extends BasePopDialog {
    public static final String TAG = NewSmsDialog.class.getSimpleName();
    /**
     * Bound to the main looper, so tick messages can update the views whichever thread posts them.
     */
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive before the layout has been inflated are dropped.
            if (rootView == null || msg == null) {
                return;
            }
            switch (msg.what) {
                // countdown tick carrying the remaining seconds
                case 4096: {
                    if (TextUtils.isEmpty(String.valueOf(msg.obj))) {
                        break;
                    }
                    // The payload must be an Integer, or this cast throws.
                    int second = (Integer) msg.obj;

                    if (second > 0) {
                        // With a suffix, the format text is the seconds plus the suffix: 30 with
                        // suffix "s" gives "30s". Without one, the resource string is the format
                        // and the seconds are its argument.
                        sendSmsView.setText(String.format(!StringUtils2.isEmpty(suffix) ? String.valueOf(second) + suffix : getContext().getString(R.string.f_c_time_re_get_for_pay), String.valueOf(second)));
                        sendSmsView.setTextColor(unenableSendCodeColor);
                        sendSmsView.setEnabled(false);
                    } else {
                        // A count of zero or below ends the countdown: the flag is set and the
                        // shared countdown is stopped before the button is enabled for another
                        // request.
                        countdownFinished = true;
                        PayFlowUtil.cancelCountdown();
                        sendSmsView.setEnabled(true);
                        sendSmsView.setText(getContext().getString(R.string.f_c_re_get_for_pay));
                        sendSmsView.setTextColor(defaultSendCodeColor);
                    }
                    break;
                }

            }

        }
    };
    public View rootView;
    public TextView titleView;
    public TextView phoneTextView;
    public LinearLayout keyboardLayout;
    public EditText pwdEditText;
    public TextView sendSmsView;
    public VerifySmsCallback callback;
    public boolean countdownFinished;
    public int defaultSendCodeColor;
    public int unenableSendCodeColor;
    public TextView smsStatusView;
    public View transparentLayout;
    public ImageView topBackImage;
    public String suffix;

    public NewSmsDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public NewSmsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void initViews() {
        // Inflating with this as the parent attaches the layout directly to the dialog, so every
        // lookup below searches the dialog's own children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_plus_new_verify_sms_dialog_forpay, this);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        topBackImage = rootView.findViewById(R.id.phoneTopBack);
        titleView = rootView.findViewById(R.id.phoneTitle);
        phoneTextView = rootView.findViewById(R.id.phoneText);
        keyboardLayout = rootView.findViewById(R.id.w_keyb_layout);
        pwdEditText = rootView.findViewById(R.id.edt_pwdinput);
        sendSmsView = rootView.findViewById(R.id.sendSms);
        smsStatusView = rootView.findViewById(R.id.sms_status_text);
        // Both colors start from resources and can be replaced by the setters. The handler reads
        // whichever value is current at each tick.
        defaultSendCodeColor = app.restrictions.con.b(getContext(), R.color.p_color_FF7E00);
        unenableSendCodeColor = app.restrictions.con.b(getContext(), R.color.p_color_999999);
    }

    public void setOnVerifySmsCallback(VerifySmsCallback callback) {
        this.callback = callback;

    }

    public void setSendCodeTextDefaultColor(int color) {
        defaultSendCodeColor = color;
    }

    public void setSendCodeTextUnenableColor(int color) {
        unenableSendCodeColor = color;
    }

    public void setExcpetionStatusSms(String statusSms) {
        // The status line is made visible before its text is set, so a message always shows even
        // if the layout starts it hidden.
        smsStatusView.setVisibility(VISIBLE);
        smsStatusView.setText(statusSms);
    }

    public interface VerifySmsCallback {
    }

}
