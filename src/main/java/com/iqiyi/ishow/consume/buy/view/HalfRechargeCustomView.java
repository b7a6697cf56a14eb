/*
 * Implements the custom-amount option of a half-screen recharge chooser. Tapping the cover view
 * selects the option, shows the amount field, notifies the selection listener and posts a task
 * that raises the keyboard. Each edit rewrites the text to end in "元", parses the number into
 * money, refreshes the reward tip and reports the amount through onMoneyChanged. The reward tip
 * joins a prop part and a diamond part, taken from tiered rate lists that the caller must set
 * beforehand. Deselecting clears the field and posts a hide-keyboard task, and pending tasks are
 * removed on detach.
 */
package com.iqiyi.ishow.consume.buy.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.halfrecharge.HalfRechargeInfo;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.util4.InputMethodUtil;

import app.log10.TextFormat;

import keyboard.HalfRechargeBackoffDialog;

public class HalfRechargeCustomView extends FrameLayout implements HalfRechargeBackoffDialog.RechargeItem2 {

    public Context context;

    /**
     * The last parsed amount. It is 0 for empty or non-numeric text and is also set from a product
     * fee.
     */
    public long money = 0;
    public EditText moneyEditText;
    public FrameLayout selectedFrame;
    public HalfRechargeBackoffDialog.SelectionListener selectedListener;
    public LinearLayout contentLayout;
    public TextView inputTextView;
    public TextView tipsView;
    public List<HalfRechargeInfo.RewardRateBean> diamondRewardList;
    public List<HalfRechargeInfo.RewardRateBean> propRewardList;
    public String propName;
    /**
     * A reused buffer that updateRewardText clears and rebuilds on each call.
     */
    public StringBuilder rewardText;

    public HalfRechargeCustomView(Context context) {
        this(context, null);
    }

    public HalfRechargeCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfRechargeCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rewardText = new StringBuilder();
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_half_recharge_backoff_custom, this);
        setClipChildren(false);
        inputTextView = findViewById(R.id.tv_input);
        contentLayout = findViewById(R.id.ll_content);
        moneyEditText = findViewById(R.id.et_money);
        selectedFrame = findViewById(R.id.fl_frame_selected);
        tipsView = findViewById(R.id.tv_tips);
        moneyEditText.setClickable(false);

        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including the setText(null) done when the option is
            // deselected. That call arrives here as empty text, resetting money to 0 and reporting
            // 0.
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    // Null input only refreshes tips with 0. money and the listener keep
                    // their previous values.
                    refreshRewardTips(0L);
                    return;
                }

                String trim = String.valueOf(s).trim();
                if (TextUtils.isEmpty(trim)) {
                    money = 0;
                    refreshRewardTips(0L);
                    if (selectedListener != null) {
                        selectedListener.onMoneyChanged(money);
                    }
                    return;
                }
                // 以"元"结尾显示金额，光标停在"元"之前
                moneyEditText.removeTextChangedListener(this);
                // Every "元" is stripped and a single one is appended at the end. For example,
                // "12元3" becomes "123元", and the cursor goes to index 3, just before "元".
                String finalStr = trim.replace("元", "") + "元";
                moneyEditText.setText(finalStr);
                moneyEditText.setSelection(finalStr.length() - 1);
                String numStr = finalStr.replace("元", "").trim();
                if (TextFormat.isNumeric(numStr)) {
                    money = TextFormat.parseLongOrZero(numStr);
                } else {
                    money = 0;
                }
                refreshRewardTips(money);
                if (selectedListener != null) {
                    selectedListener.onMoneyChanged(money);
                }
                moneyEditText.addTextChangedListener(this);
            }
        });

        findViewById(R.id.cover).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(true);
            }
        });
    }

    /**
     * Example: price 100 with a prop rate of 5 gives 100*5/100 = 5 plus propName. A diamond rate
     * of 2 gives 100*2 = 200钻, joined by a space. Integer division drops small prop rewards: price
     * 15 at rate 5 gives 0, so only the diamond part appears.
     */
    public final void updateRewardText(long price) {
        if (rewardText == null) {
            rewardText = new StringBuilder();
        }

        rewardText.setLength(0);
        if (price > 0) {
            long reward = price * getRewardRate(price, propRewardList) / 100;
            if (reward > 0) {
                rewardText.append(reward);
                rewardText.append(propName);
            }

            // This rate is multiplied directly, not divided by 100 like the prop rate.
            reward = price * getRewardRate(price, diamondRewardList);
            if (reward > 0) {
                if (rewardText.length() > 0) {
                    rewardText.append(" ");
                }
                rewardText.append(reward);
                rewardText.append("钻");
            }

        }

    }

    /**
     * Returns the rate of the first tier where min_fee <= price < max_fee. The minimum is
     * inclusive and the maximum exclusive. With tiers [0,100) at 2 and [100,500) at 5, a price of
     * 100 gives 5. No match, or a null or empty list, gives 0.
     */
    public final long getRewardRate(long price, List<HalfRechargeInfo.RewardRateBean> list) {
        if (list == null || list.isEmpty()) {
            return 0L;
        }

        for (HalfRechargeInfo.RewardRateBean item : list) {
            if (price < item.min_fee) {
                //未到这个阶段
            } else {
                if (price >= item.max_fee) {
                    //超过此阶段
                } else {
                    //符合此阶段
                    return item.rate;
                }
            }
        }

        return 0L;
    }

    /**
     * When both lists are empty, or tipsView is null, it returns before touching the view, so the
     * tip keeps its previous visibility.
     */
    public final void refreshRewardTips(long money) {
        if ((diamondRewardList == null || diamondRewardList.isEmpty())
                && (propRewardList == null || propRewardList.isEmpty())) {
            //无奖励活动
            return;
        }

        if (tipsView == null) {
            //view不可用
            return;
        }

        if (money <= 0) {
            tipsView.setVisibility(GONE);
            return;
        }

        updateRewardText(money);
        if (rewardText != null && rewardText.length() > 0) {
            //可以显示
            tipsView.setText(rewardText.toString());
            tipsView.setVisibility(VISIBLE);
        } else {
            tipsView.setVisibility(GONE);
        }

    }

    /**
     * Drops any keyboard task still queued, so it does not run against a detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(showKeyboardTask);
        removeCallbacks(hideKeyboardTask);
    }

    /**
     * Posted from setSelected rather than run inline, so focus and keyboard come after the layout
     * visibility changes made in that call.
     */
    public Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (context == null || moneyEditText == null) {
                return;
            }
            moneyEditText.requestFocus();
            InputMethodUtil.showKeyboard(getContext(), moneyEditText);
        }
    };

    public Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (context == null || moneyEditText == null) {
                return;
            }
            moneyEditText.clearFocus();
            InputMethodUtil.hideKeyboard(getContext(), moneyEditText);
        }
    };

    public void setDiamondRewardList(List<HalfRechargeInfo.RewardRateBean> diamondRewardList) {
        this.diamondRewardList = diamondRewardList;
    }

    /**
     * money changes only for a numeric fee. Otherwise the previous amount is kept, and pname
     * replaces the label only when non-empty.
     */
    public void setHalfRechargeBean(HalfRechargeInfo.Product product) {
        if (product == null) {
            return;
        }

        if (TextFormat.isNumeric(product.fee)) {
            money = TextFormat.parseLongOrZero(product.fee);
        }
        if (!TextUtils.isEmpty(product.pname) && inputTextView != null) {
            inputTextView.setText(product.pname);
        }
    }

    public void setOnSelectedListener(HalfRechargeBackoffDialog.SelectionListener listener) {
        this.selectedListener = listener;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setPropRewardList(List<HalfRechargeInfo.RewardRateBean> propRewardList) {
        this.propRewardList = propRewardList;
    }

    /**
     * Selecting notifies the listener before swapping the label for the input. Deselecting clears
     * the text, which drives money to 0 and calls onMoneyChanged(0) through the watcher.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selectedFrame != null) {
            selectedFrame.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        if (selected) {
            if (selectedListener != null) {
                selectedListener.onItemSelected(this);
            }
            inputTextView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            post(showKeyboardTask);
        } else {
            inputTextView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            moneyEditText.setText(null);
            post(hideKeyboardTask);
        }
    }

    /**
     * Goes through setSelected, so a programmatic select also notifies the listener and posts the
     * keyboard task.
     */
    @Override
    public void setSelectedState(boolean select) {
        setSelected(select);
    }

    /**
     * The option counts as available only while it is selected.
     */
    @Override
    public boolean isAvailable() {
        return this.isSelected();
    }

    @Override
    public EditText getFocusEditText() {
        return moneyEditText;
    }

    @Override
    public long getMoney() {
        return money;
    }

}
