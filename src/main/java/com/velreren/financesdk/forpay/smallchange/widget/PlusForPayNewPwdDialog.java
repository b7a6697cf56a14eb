/*
 * A bottom pop-up view for entering a six-digit payment password on a custom keypad. initViews
 * inflates the layout and caches its parts; show makes the view visible, animates it in, and on a
 * later UI pass binds the keypad to the input field. Keypad input builds up in pwdBuilder through
 * KeyboardPopupCompat, and when the keypad is dismissed with exactly six characters they go to the
 * VerifyPwdCallback. hide and the back button both set the view gone, close the keypad and run the
 * slide animation.
 */
package com.velreren.financesdk.forpay.smallchange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.view.BasePopDialog;

import util.ResourceUtil;

import app.valdavel.KeyboardCallback;
import app.valdavel.KeyboardPopupCompat;

import pay.pwd.PwdActivityLauncher;

public class PlusForPayNewPwdDialog extends BasePopDialog {
    /**
     * Becomes true only once the posted showKeyboard step runs, and false again in hide and on
     * back click.
     */
    public boolean keyboardShown;
    public View transparentLayout;
    public View rootView;

    public ImageView backButton;

    public LinearLayout keyboardLayout;
    public EditText pwdEdit;
    public TextView pwdHint;

    /**
     * Holds the typed characters; null until the first keypad show, then replaced by a new builder
     * on each show and in clearPwd.
     */
    public StringBuilder pwdBuilder;

    /**
     * Must be set before six characters can be entered, since onDismiss calls it without a null
     * check.
     */
    public VerifyPwdCallback verifyCallback;


    public interface VerifyPwdCallback {
        void onPasswordComplete(String password);

    }

    public void setOnVerifyPwdCallback(VerifyPwdCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }


    public PlusForPayNewPwdDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PlusForPayNewPwdDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Applies fixed colours and drawables to the panel, back icon, title, divider, labels and
     * input box.
     */
    public void applyTheme(boolean isDarkMode) {
        findViewById(R.id.half_dialog).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        ((ImageView) findViewById(R.id.top_Back)).setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
        ((TextView) findViewById(R.id.phoneTitle)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        findViewById(R.id.bottom_line).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        ((TextView) findViewById(R.id.input_desc)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));

        ((TextView) findViewById(R.id.pwd_hint2)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ResourceUtil.applyInputBackground(getContext(),findViewById(R.id.pwd_input));
    }

    public void clearPwd() {
        if (pwdEdit != null) {
            pwdEdit.setText("");
            // A new builder replaces the old one, and the keypad layout is refreshed from it so it
            // matches the emptied field.
            pwdBuilder = new StringBuilder();
            KeyboardPopupCompat.updateKeyViews(keyboardLayout, pwdBuilder);
        }
    }

    public void hide() {
        keyboardShown = false;
        // Returning early when already gone keeps repeated calls from closing the keypad or
        // replaying the slide animation again.
        if (getVisibility() == View.GONE) {
            return;
        }
        setVisibility(View.GONE);
        KeyboardPopupCompat.closeKeyboard();

        startSlideAnimation(transparentLayout, rootView);
    }

    public void initViews() {

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_for_pay_pwd_dialog, this);
        // A clickable root consumes touches, so taps on the pop-up do not pass through to views
        // beneath it.
        rootView.setClickable(true);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        backButton = (ImageView) rootView.findViewById(R.id.top_Back);
        keyboardLayout = (LinearLayout) rootView.findViewById(R.id.w_keyb_layout);
        pwdEdit = (EditText) rootView.findViewById(R.id.edt_pwdinput);
        pwdHint = (TextView) rootView.findViewById(R.id.pwd_hint2);

    }

    public void setBackClickListener(final View.OnClickListener clickListener) {
        if (backButton != null) {
            // Repeats hide's steps without its early return, then forwards the click to the
            // caller's listener if one was given.
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("######", "onClick2222");
                    keyboardShown = false;
                    setVisibility(GONE);
                    startSlideAnimation(transparentLayout, rootView);
                    KeyboardPopupCompat.closeKeyboard();

                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            });
        }
    }

    /**
     * 显示支付密码框
     */
    public void show() {
        setVisibility(View.VISIBLE);
        startShowAnimation(transparentLayout, rootView);
        // Each show replaces this listener; a tap on the hint launches the password activity with
        // action 1002.
        pwdHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdActivityLauncher.startAction(getContext(), 1002);
            }
        });
        // Posting defers keypad binding until after the current UI pass, so keyboardShown stays
        // false until then.
        transparentLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardShown = true;
                showKeyboard();
            }
        });
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void showKeyboard() {
        if (null == pwdEdit || null == keyboardLayout) {
            return;
        }

        // The max length of 6 matches the length check in onDismiss.
        KeyboardPopupCompat.bindEditTextDefault(getContext(), pwdEdit, false, 6, new KeyboardCallback() {

            @Override
            public void onShow() {
                pwdBuilder = new StringBuilder();
                KeyboardPopupCompat.updateKeyViews(keyboardLayout, pwdBuilder);
            }

            @Override
            public void onDismiss() {
                // Only a full six-character entry is reported; dismissing with fewer characters
                // drops them without any callback.
                if (pwdBuilder != null && pwdBuilder.length() == 6) {
                    verifyCallback.onPasswordComplete(pwdBuilder.toString());
                }
            }

            @Override
            public void notifyListener(int keyCode, Object object) {
                KeyboardPopupCompat.onKeyInput(keyboardLayout, pwdBuilder, keyCode, object);
            }
        });
        pwdEdit.requestFocus();
    }
}
