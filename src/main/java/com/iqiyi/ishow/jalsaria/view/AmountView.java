/*
 * A stepper control that inflates view_amount, with a decrease button, an increase button and an
 * amount text between them. The amount is kept in amount and is capped by goods_storage. The
 * buttons move the amount by one within 1..goods_storage. Typed text is parsed in afterTextChanged
 * and capped at goods_storage. The registered listener gets the new amount. Widths and text sizes
 * come from the AmountView styleable attributes.
 */
package com.iqiyi.ishow.jalsaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;

//添加、减少数量view

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    public Button btnDecrease;
    public Button btnIncrease;
    public TextView etAmount;
    /**
     * Starts at 1, matching the decrease button's lower bound.
     */
    public int amount = 1;
    /**
     * The default of 1 keeps increase from doing anything until setGoods_storage raises the cap.
     */
    public int goods_storage = 1;
    public OnAmountChangeListener amountChangeListener;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (TextView) findViewById(ViewIds.etAmount);
        btnDecrease = (Button) findViewById(ViewIds.btnDecrease);
        btnIncrease = (Button) findViewById(ViewIds.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.iqiyi.ishow.liveroom.R.styleable.AmountView);
        // Without btnWidth, the buttons wrap their content.
        int btnWidth = typedArray.getDimensionPixelSize(com.iqiyi.ishow.liveroom.R.styleable.AmountView_btnWidth, LayoutParams.WRAP_CONTENT);
        // The default of 80 is returned as-is, so it means 80 raw pixels, not dp.
        int tvWidth = typedArray.getDimensionPixelSize(com.iqiyi.ishow.liveroom.R.styleable.AmountView_tvWidth, 80);
        // A size of 0 means the attribute is absent, and the layout's own text size is kept.
        int tvTextSize = typedArray.getDimensionPixelSize(com.iqiyi.ishow.liveroom.R.styleable.AmountView_tvTextSize, 0);
        int btnTextSize = typedArray.getDimensionPixelSize(com.iqiyi.ishow.liveroom.R.styleable.AmountView_btnTextSize, 0);
        typedArray.recycle();

        // One LayoutParams object is shared by both buttons, so they always get the same size.
        LayoutParams btnLayoutParams = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(btnLayoutParams);
        btnIncrease.setLayoutParams(btnLayoutParams);
        if (btnTextSize != 0) {
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
            // value to pixels.
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }
        LayoutParams tvLayoutParams = new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT);
        etAmount.setLayoutParams(tvLayoutParams);
        if (tvTextSize != 0) {
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btnDecrease) {
            // The amount never steps below 1. At 1, a decrease leaves the text untouched but still
            // notifies the listener with 1.
            if (amount > 1) {
                amount--;
                etAmount.setText("" + amount);
            }
        } else if (id == ViewIds.btnIncrease) {
            // For example, with goods_storage 3 and amount 3, an increase is ignored and the
            // listener still gets 3.
            if (amount < goods_storage) {
                amount += 1;
                // setText re-enters afterTextChanged, so a step that changes the value also
                // reaches the listener from there.
                etAmount.setText("" + amount);
            }
        }
        // Clearing focus takes the cursor out of the amount text after a button press.
        etAmount.clearFocus();
        if (amountChangeListener != null) {
            amountChangeListener.onAmountChanged(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text leaves amount at its last value and sends no notification.
        if (s.toString().isEmpty()) {
            return;
        }
        // For example, with goods_storage 5, typing "12" sets amount to 12. The text is then reset
        // to "5", which re-enters this method, sets amount to 5 and notifies with 5.
        amount = Integer.valueOf(s.toString());
        if (amount > goods_storage) {
            etAmount.setText(goods_storage + "");
            return;
        }
        if (amountChangeListener != null) {
            amountChangeListener.onAmountChanged(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChanged(View view, int amount);
    }

    /**
     * 商品库存
     */
    public void setGoods_storage(int goods_storage) {
        // Only the cap changes here; an amount already above the new cap stays until the next edit
        // or step.
        this.goods_storage = goods_storage;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener amountChangeListener) {
        this.amountChangeListener = amountChangeListener;
    }
}
