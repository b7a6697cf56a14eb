/*
 * Binds one bag item into a grid cell, with a different layout for a fragment that collects toward
 * a total and for an exchangeable item. For a fragment, bindItem fills the name, the have/total
 * counts, a progress bar and an optional countdown line. For an exchange item, it swaps the
 * progress views for the composite label. The same holder also gives its two corner-mark views to
 * DraweeViewProvider users, and sends taps on the root layout to an ItemClickListener, using the
 * position stored in the view's tag.
 */
package app.chip;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.gift2.DraweeViewProvider;

import imageloader.ImageLoader2;

import app.log10.DrawableUtils;
import app.log10.TextFormat;

public class FragmentViewHolder extends RecyclerView.ViewHolder implements DraweeViewProvider {

    public ImageView fragmentPicView;
    public TextView nameView;
    public TextView hasView;
    public TextView totalView;
    public ProgressBar progressBar;
    public ConstraintLayout rootLayout;
    public TextView compositeView;
    public LinearLayout progressNumLayout;
    public TextView compositeTimeView;
    /**
     * Replaced on every bind, so a recycled holder's click always goes to the listener from its
     * latest bind.
     */
    public ItemClickListener listener;
    public SimpleDraweeView topLeftCornerMarkView;
    public SimpleDraweeView topRightCornerMarkView;
    public FragmentViewHolder(View itemView) {
        super(itemView);
        this.fragmentPicView = (ImageView) itemView.findViewById(R.id.fragment_pic_iv);
        this.nameView = (TextView) itemView.findViewById(R.id.fragment_name_tv);
        this.hasView = (TextView) itemView.findViewById(R.id.has_tv);
        this.totalView = (TextView) itemView.findViewById(R.id.total_tv);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        this.rootLayout = (ConstraintLayout) itemView.findViewById(R.id.root_layout);
        this.compositeView = (TextView) itemView.findViewById(R.id.composite_tv);
        this.progressNumLayout = (LinearLayout) itemView.findViewById(R.id.progress_num);
        this.compositeTimeView = (TextView) itemView.findViewById(R.id.composite_time);
        this.topLeftCornerMarkView = itemView.findViewById(R.id.top_left_corner_mark_iv);
        this.topRightCornerMarkView = itemView.findViewById(R.id.top_right_corner_mark_iv);
    }

    /**
     * Each branch sets every visibility it depends on, because the holder is recycled. An entity
     * of neither type changes no visibility, so the cell keeps what the previous bind left.
     */
    public void bindItem(IBagEntity fragmentEntity, ItemClickListener itemClick) {
        this.listener = itemClick;
        int has = 0;
        int total = 0;
        if(fragmentEntity instanceof FragmentEntity) {
            compositeView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressNumLayout.setVisibility(View.VISIBLE);
            FragmentEntity fg = (FragmentEntity) fragmentEntity;
            nameView.setText(fg.name);

            String hasTxt = fg.progress.has;
            String totalTxt = fg.progress.total;
            hasView.setText(hasTxt);
            totalView.setText(totalTxt);
            /**
             * 时间n表示如下：
             整数：
             >=86400  显示   剩余 3 天
             <86400   显示   剩余 02:38 （小时:分钟）
             -1               显示时间隐藏
             0                 显示     已过期
             */
            if (StringUtils.isEmpty(fg.lastSeconds)){
                // With no lastSeconds, the countdown line is hidden.
                DrawableUtils.setVisibilityCompat(compositeTimeView, false);
            }else {
                // lastSeconds must be an integer string, or Integer.valueOf throws.
                int s = Integer.valueOf(fg.lastSeconds);
                SpannableStringBuilder compositeTime = new SpannableStringBuilder();
                if(s == 0){
                    compositeTime.append(createHighlightText("已过期"));
                } else if(s > 0){
                    compositeTime.append("剩余 ");
                    if(s >= 86400){
                        // Whole days by integer division, e.g. 259200 gives "3" and 172799 gives
                        // "1".
                        compositeTime.append(createHighlightText(String.valueOf(s/86400)));
                        compositeTime.append(" 天");
                    } else {
                        // Below one day, shows hours and minutes, e.g. s = 9480 gives 9480/3600 =
                        // 2 and 2280/60 = 38, so "02:38".
                        compositeTime.append(createHighlightText(String.format("%02d:%02d", s/3600, s%3600/60)));
                    }
                }
                compositeTimeView.setText(compositeTime);
                // Any negative value, such as -1, leaves the builder empty and hides the line.
                // Zero and positive values show it.
                DrawableUtils.setVisibilityCompat(compositeTimeView, s>=0);
            }

            total = TextFormat.parseInt(totalTxt);
            has = TextFormat.parseInt(hasTxt);
            // Clamping to at least 1 keeps the ratio below from dividing by zero.
            if(has < 1){
                has = 1;
            }

            // When total is more than 33 times has, the bar is fixed at 3/100 so a small count
            // stays visible. For example, total 100 and has 2 gives 50, so it shows 3%, while
            // total 60 and has 2 gives 30, so it uses max 60 with progress 2.
            if((total/has) > 33){// 比例过大时显示固定的小进度
                progressBar.setMax(100);
                progressBar.setProgress(3);
            }else {
                progressBar.setMax(total);
                // Uses the unclamped parsed value, so a has of 0 still shows an empty bar.
                progressBar.setProgress(TextFormat.parseInt(hasTxt));
            }

            ImageLoader2.with(itemView.getContext()).load(fg.pic).into(fragmentPicView);
        } else if(fragmentEntity instanceof FragmentEntity.ExchangeItems) {
            compositeView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressNumLayout.setVisibility(View.GONE);
            // Exchange items never show the countdown line.
            DrawableUtils.setVisibilityCompat(compositeTimeView, false);

            FragmentEntity.ExchangeItems fg = (FragmentEntity.ExchangeItems) fragmentEntity;
            nameView.setText(fg.name);
            ImageLoader2.with(itemView.getContext()).load(fg.url).into(fragmentPicView);
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must put an Integer position tag on rootLayout, because the unboxing
                // cast throws on a null or non-Integer tag.
                int pos = (int) v.getTag();
                listener.onItemClick(pos);
            }
        });
    }

    /**
     * Wraps the whole text in one foreground colour span, so only this part of the builder is
     * coloured.
     */
    public SpannableString createHighlightText(String text) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3b9c")),0,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * Gives the top-left corner mark as the icon target.
     */
    @Override
    public SimpleDraweeView getIconView() {
        return topLeftCornerMarkView;
    }

    /**
     * Gives the top-right corner mark as the thumbnail target.
     */
    @Override
    public SimpleDraweeView getThumbView() {
        return topRightCornerMarkView;
    }

    /**
     * This cell has no background target.
     */
    @Override
    public SimpleDraweeView getBackgroundView() {
        return null;
    }

    public interface  ItemClickListener{
        void onItemClick(int pos);
    }
}
