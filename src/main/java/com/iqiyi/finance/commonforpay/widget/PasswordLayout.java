/*
 * Password panel that inflates its own layout, looks up its title, tip, code cells,
 * forgotten-password text and keyboard, and connects the keyboard to the cells. Keyboard actions
 * reach onKeyAction, where action 0 appends the given digit, action 1 deletes the last one and any
 * other is ignored. Input is enabled when the panel is built; completion reaches the listener set
 * through setOnInputCompleteListener. Getters expose inner views so callers can attach their own
 * handlers.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;

import app.payverify.model.PasswordInfo;
import xd.KeyboardActionListener;
import util.StringUtils2;

/**
 * 密码
 */
public class PasswordLayout extends ConstraintLayout implements KeyboardActionListener {
    public CodeInputLayout codeInputLayout;
    public TextView passwordForgetTv;
    public TextView tipContentTv;
    public LinearLayout contentContainer;
    public FinanceKeyboard keyboard;
    public TextView topRightTv;
    public ImageView topLeftImg;
    public TextView titleTv;

    public PasswordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 添加布局子view
        inflate(context, R.layout.f_lay_password_layout, this);
        // 初始化子view
        initViews();

        setBackgroundResource(R.drawable.f_bg_top_corner_dialog);
    }

    /**
     * info must not be null, as its fields are read directly; the tip is set as given.
     */
    public void bindInfo(PasswordInfo info) {
        // 标题
        titleTv.setText(StringUtils2.emptyIfNull(info.title));
        tipContentTv.setText(info.tip);

    }

    public final void initViews() {
        // 标题栏
        topLeftImg = (ImageView) findViewById(R.id.top_left_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        topRightTv = (TextView) findViewById(R.id.top_right_tv);
        // 中间区域
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        tipContentTv = (TextView) findViewById(R.id.tip_content_tv);
        // Enabled here so keyboard digits are accepted as soon as the panel exists.
        codeInputLayout = (CodeInputLayout) findViewById(R.id.password_layout);
        // 打开密码输入
        codeInputLayout.enableInput();
        passwordForgetTv = (TextView) findViewById(R.id.password_forget_tv);
        // 键盘
        keyboard = (FinanceKeyboard) findViewById(R.id.keyboard_layout);
        // Keyboard actions arrive at onKeyAction below.
        keyboard.setOnKeyboardActionListener(this);
    }

    @Override
    public void onKeyAction(int where, String data) {
        // 0: 输入, 1: 删除
        if (where == 0) {
            // The cells ignore this while input is locked or every cell is filled.
            codeInputLayout.appendCode(data);
        } else if (where == 1) {
            // The removed digit returned by deleteLast is discarded.
            codeInputLayout.deleteLast();
        }
    }

    public void setOnInputCompleteListener(
            CodeInputLayout.OnInputCompleteListener listener) {
        codeInputLayout.setOnInputCompleteListener(listener);
    }

    /**
     * 重置密码框
     */
    public void resetPassword() {
        // Clears the entered digits and enables input again.
        codeInputLayout.reset();
    }

    public LinearLayout getContentContainer() {
        return contentContainer;
    }

    public FinanceKeyboard getKeyboard() {
        return keyboard;
    }

    public TextView getPasswordForgetTv() {
        return passwordForgetTv;
    }

    public ImageView getTopLeftImg() {
        return topLeftImg;
    }

    public TextView getTopRightTv() {
        return topRightTv;
    }
}
