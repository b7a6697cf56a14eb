/*
 * Implements a fixed-amount option in the half-screen recharge chooser. setHalfRechargeBean turns
 * the product fee into money and a formatted price, shows the product name, and shows a reward tip
 * when one is given. Clicking the view selects it, which shows the selection frame, switches both
 * texts from grey to the secondary text colour and passes this view to the selection listener. The
 * option has no input field, so getFocusEditText returns null.
 */
package com.iqiyi.ishow.consume.buy.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.halfrecharge.HalfRechargeInfo;
import com.iqiyi.ishow.liveroom.R;

import app.restrictions.con;

import app.log10.TextFormat;

import keyboard.HalfRechargeBackoffDialog;

public class HalfRechargeItemView extends FrameLayout implements View.OnClickListener, HalfRechargeBackoffDialog.RechargeItem2 {
    public TextView moneyTextView;
    public TextView qidouTextView;
    public TextView tipsView;

    public long money = 0;
    public FrameLayout selectedFrame;
    public HalfRechargeBackoffDialog.SelectionListener selectedListener;

    public HalfRechargeItemView(Context context) {
        this(context, null);
    }

    public HalfRechargeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfRechargeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_half_recharge_backoff_item, this);
        setClipChildren(false);
        setOnClickListener(this);
        moneyTextView = findViewById(R.id.tv_money);
        qidouTextView = findViewById(R.id.tv_qidou);
        selectedFrame = findViewById(R.id.fl_frame_selected);
        tipsView = findViewById(R.id.tv_tips);
    }


    /**
     * money and the price text change only for a numeric fee. An empty reward leaves the tip's
     * previous text and visibility unchanged.
     */
    public void setHalfRechargeBean(HalfRechargeInfo.Product product) {
        if (product == null) {
            return;
        }
        if (getContext() != null && TextFormat.isNumeric(product.fee)) {
            money = TextFormat.parseLongOrZero(product.fee);
            if (moneyTextView != null) {
                moneyTextView.setText(String.format(getContext().getResources().getString(R.string.format_of_rmb), money));
            }
        }

        if (qidouTextView != null) {
            qidouTextView.setText(product.pname);
        }

        if (tipsView != null && !TextUtils.isEmpty(product.reward)) {
            tipsView.setText(product.reward);
            tipsView.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only clicks on this view select it. setSelected(true) also runs when the option is
        // already selected, notifying the listener again.
        if (v == this) {
            setSelected(true);
        }
    }

    public void setOnSelectedListener(HalfRechargeBackoffDialog.SelectionListener listener) {
        this.selectedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selectedFrame != null) {
            selectedFrame.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        // Both texts are reset to grey before the selected branch, so deselecting restores grey
        // without a separate else branch.
        qidouTextView.setTextColor(Color.parseColor("#999999"));
        moneyTextView.setTextColor(Color.parseColor("#999999"));
        if (selected) {
            if (selectedListener != null) {
                selectedListener.onItemSelected(this);
            }
            int dark = con.b(getContext(),R.color.app_text_secondary_color);
            qidouTextView.setTextColor(dark);
            moneyTextView.setTextColor(dark);
        }
    }

    @Override
    public void setSelectedState(boolean select) {
        setSelected(select);
    }

    @Override
    public boolean isAvailable() {
        return this.isSelected();
    }

    /**
     * There is no editable field, so there is never a view to focus for the keyboard.
     */
    @Override
    public EditText getFocusEditText() {
        return null;
    }

    @Override
    public long getMoney() {
        return money;
    }

}
