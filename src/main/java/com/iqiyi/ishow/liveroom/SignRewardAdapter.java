/*
 * Adapts a list of sign-in rewards, one item per day, to a RecyclerView, styling each item by
 * comparing its day with the current day. setRewards replaces the list and day and triggers a full
 * rebind. The seventh position gets its own view type, so its item is inflated wider. Holders are
 * recycled, so each one captures its layout's default background and text colors when created and
 * restores them at the start of bind, before applying missed, today or upcoming styling.
 */
package com.iqiyi.ishow.liveroom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.sign.SignRewardBean;
import app.widget.DensityUtils;
import image3.ImageHelper;

import java.util.List;

public class SignRewardAdapter extends RecyclerView.Adapter<SignRewardAdapter.SignViewHolder> {

    public Context context;

    public List<SignRewardBean> rewards;

    /**
     * Compared with each bean's signDay in bind to choose missed, today or upcoming styling.
     */
    public int currentDay;

    public SignRewardAdapter(Context context) {
        this.context = context;
    }


    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_newuser_sign, parent, false);
        // The seventh day item is wider than the others
        if (viewType == 6) {
            ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
            layoutParam.width = DensityUtils.dpToPx(context, 147);
            view.setLayoutParams(layoutParam);
        }
        return new SignViewHolder(view);
    }

    public void setRewards(List<SignRewardBean> rewards, int currentDay) {
        this.rewards = rewards;
        this.currentDay = currentDay;
        // notifyDataSetChanged rebinds every item, since a new currentDay alone can change the
        // styling of all of them.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SignViewHolder holder, int position) {
        holder.bind(rewards.get(position), currentDay);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 6) {
            return 6;
        }
        return 0;
    }

    public class SignViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView rewardIcon;
        public ImageView statusIcon;
        public TextView dayText;
        public TextView rewardNameText;
        public TextView rewardDescText;
        public ViewGroup titleLayout;
        private Drawable defaultTitleBackground;
        private ColorStateList defaultDayColor;
        private ColorStateList defaultRewardNameColor;
        private ColorStateList defaultRewardDescColor;

        public SignViewHolder(View itemView) {
            super(itemView);

            dayText = (TextView) itemView.findViewById(R.ViewIds.text_sign_day);
            rewardIcon = (SimpleDraweeView) itemView.findViewById(R.ViewIds.img_reward_icon);
            statusIcon = (ImageView) itemView.findViewById(R.ViewIds.img_sign_status);

            rewardNameText = (TextView) itemView.findViewById(R.ViewIds.text_reward_name);
            rewardDescText = (TextView) itemView.findViewById(R.ViewIds.text_reward_desc);
            titleLayout = (ViewGroup) itemView.findViewById(R.ViewIds.layout_title);
            defaultTitleBackground = titleLayout.getBackground();
            defaultDayColor = dayText.getTextColors();
            defaultRewardNameColor = rewardNameText.getTextColors();
            defaultRewardDescColor = rewardDescText.getTextColors();

        }

        public void setStatusVisibility(int status) {
            // The status icon shows only for status 1; any other value, including 0, hides it.
            if (status == 1) {
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }

        public void bind(SignRewardBean bean, int currentDay) {
            String day = String.format("第%d天", bean.signDay);
            dayText.setText(day);
            // Restoring the defaults captured in the constructor first keeps a recycled holder
            // from carrying a previous day's missed or today styling.
            titleLayout.setBackground(defaultTitleBackground);
            dayText.setTextColor(defaultDayColor);
            rewardNameText.setTextColor(defaultRewardNameColor);
            rewardDescText.setTextColor(defaultRewardDescColor);

            // With currentDay 3, day 1 with status 0 gets the missed background and grey day text.
            // Day 2 with status 1 keeps the default background, and day 3 gets the today
            // background.
            if (bean.signDay < currentDay && bean.signStatus == 0) {
                titleLayout.setBackgroundResource(R.drawable.bg_newuser_sign_miss);
                dayText.setTextColor(Color.parseColor("#999999"));
            } else if (bean.signDay == currentDay) {
                titleLayout.setBackgroundResource(R.drawable.bg_newuser_sign_today);
            }

            ImageHelper.displayUrl(rewardIcon, bean.rewardIcon);
            setStatusVisibility(bean.signStatus);

            // Today and later days use brown reward text; past days keep the default colors.
            if (bean.signDay >= currentDay) {
                rewardNameText.setTextColor(Color.parseColor("#6c3b2c"));
                rewardDescText.setTextColor(Color.parseColor("#6c3b2c"));
            }

            rewardNameText.setText(bean.rewardName);

            String str = "x" + bean.rewardNum;
            // A positive duration, in seconds, replaces the count with whole days by integer
            // division: 172800 becomes "2天" and 129600 becomes "1天". Otherwise the text is "x"
            // plus rewardNum, e.g. "x5".
            if (bean.duration > 0) {
                str = bean.duration / (24  * 60 * 60) + "天";
            }
            rewardDescText.setText(str);
        }

    }


}
