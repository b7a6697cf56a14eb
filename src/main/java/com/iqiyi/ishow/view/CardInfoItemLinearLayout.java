/*
 * Inflates card_info_item_layout into this RelativeLayout and fills it with one
 * MonthCardTaskData.RewardData entry: an icon, a name, a hint built from cardNum and an obtained
 * badge. Both public setters run the same sequence and differ only in whether the reward count
 * view is shown. The hint is written first, then overwritten with the has_owner text when the
 * entry counts as obtained.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.MonthCardTaskData;
import com.iqiyi.ishow.liveroom.R;

public class CardInfoItemLinearLayout extends RelativeLayout {
    public TextView rewardNumView;

    public TextView giftNameView;
    public TextView giftHintView;
    public ImageView giftIconView;
    public ImageView hasGetRewardView;

    /**
     * The constructor context, used to read the ishow_can_get format string.
     */
    public Context context;

    public CardInfoItemLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardInfoItemLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        inflateLayout(context);
    }

    public final void initViews() {

        giftIconView = findViewById(R.id.gained_gift_iv);
        giftNameView = findViewById(R.id.gained_gift_name_text);
        giftHintView = findViewById(R.id.gained_gift_hint_text);

        rewardNumView = findViewById(R.id.reward_num);
        hasGetRewardView = findViewById(R.id.has_get_reward);
    }

    public final void inflateLayout(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the layout's children directly to this view, so initViews can
        // find them by id right after.
        inflater.inflate(R.layout.card_info_item_layout, this, true);

        initViews();
    }


    private void setGainedGiftHint(CharSequence charSequence) {

        // Null text or a missing hint view leaves the row untouched. The badge hidden here is
        // shown again by setIfGainedIvVisiable(true) when the entry is obtained.
        if (charSequence == null || giftHintView == null) {
            return;
        }
        hasGetRewardView.setVisibility(GONE);
        // cardNum is the single argument to the ishow_can_get format string.
        giftHintView.setText(String.format(context.getString(R.string.ishow_can_get), charSequence));
    }

    private void setGainedGiftIvImage(String url) {
        // A null url leaves the current icon in place.
        if (url == null || giftIconView == null) {
            return;
        }
        g60.lpt8.u(getContext())
                .m(url)
                .g()
                .e(R.drawable.phone_album_default)
                .o(R.drawable.phone_album_default)
                .i(giftIconView);
    }

    private void setGainedGiftName(CharSequence charSequence) {
        if (charSequence == null || giftNameView == null) {
            return;
        }
        giftNameView.setText(charSequence);
    }

    private void setIfGainedIvVisiable(boolean obtain) {
        if (giftHintView == null) {
            return;
        }
        // Obtained shows the badge and replaces the hint with has_owner in grey #CCCCCC. Otherwise
        // only the badge is hidden, and the hint text and colour stay as already set.
        if (obtain) {
            hasGetRewardView.setVisibility(VISIBLE);
            giftHintView.setText(getResources().getString(R.string.has_owner));
            giftHintView.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            hasGetRewardView.setVisibility(GONE);
        }
    }

    public void setMonthCardTaskData(MonthCardTaskData.RewardData rewardData) {
        if (rewardData == null) {
            return;
        }
        // This variant hides the reward count; setMonthCardTaskDataForReward shows it and fills it
        // from productNum.
        rewardNumView.setVisibility(GONE);
        setGainedGiftIvImage(rewardData.pic);
        setGainedGiftName(rewardData.name);
        setGainedGiftHint(rewardData.cardNum);
        // Only the exact string "0" means not obtained; any other value, null included, counts as
        // obtained. For example, completed null gives "0".equals(null) false, so the badge shows.
        if ("0".equals(rewardData.completed)) {
            setIfGainedIvVisiable(false);
        } else {
            setIfGainedIvVisiable(true);
        }
    }

    public void setMonthCardTaskDataForReward(MonthCardTaskData.RewardData rewardData) {
        if (rewardData == null) {
            return;
        }
        rewardNumView.setVisibility(VISIBLE);
        rewardNumView.setText(rewardData.productNum);
        setGainedGiftIvImage(rewardData.pic);
        setGainedGiftName(rewardData.name);
        setGainedGiftHint(rewardData.cardNum);
        if ("0".equals(rewardData.completed)) {
            setIfGainedIvVisiable(false);
        } else {
            setIfGainedIvVisiable(true);
        }
    }
}
