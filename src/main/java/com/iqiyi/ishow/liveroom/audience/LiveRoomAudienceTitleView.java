/*
 * Builds a row of tab titles for an audience panel. Each title view inflates a layout that holds a
 * text label, a lock icon and an underline. The static helpers create one view per title string,
 * add them to a LinearLayout the caller supplies, and later move the selected state between them.
 * populateTitles wires each label's click listener, tags each label with its index and picks the
 * left margins. The static lockIcon field is overwritten by every inflation, so it points at the
 * icon of the most recently built title view, and any title view clears it when detached.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.widget.DensityUtils;
import app.util4.BadgeUrls;
import app.util4.ToastHelper;
import image3.ImageHelper;
import image3.ImageOptions;

/**
 * 直播间标题栏
 */

public class LiveRoomAudienceTitleView extends RelativeLayout {
    public TextView contributionTitle;
    public View lineView;

    /**
     * Shared across all instances: initView reassigns it on every construction, so populateTitles
     * depends on it pointing at the view built in the same loop pass.
     */
    public static SimpleDraweeView lockIcon;

    public LiveRoomAudienceTitleView(Context context) {
        super(context);
        initView(context);
    }

    public LiveRoomAudienceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveRoomAudienceTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor; the layout is attached to this view, so the children found
     * below belong to it.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_live_room_audience_title, this, true);
        contributionTitle = (TextView) findViewById(R.ViewIds.tv_contribution_title);
        lockIcon = findViewById(R.ViewIds.lock_icon);
        lineView = findViewById(R.ViewIds.view_line);
    }

    /**
     * Passes both margins as 0, which makes populateTitles fall back to its default spacing of 25
     * or 90 dp.
     */
    public static void addTitles(LinearLayout linearLayout, List<String> titles, List<Integer> group, View.OnClickListener clickListener,
                                 boolean lockIconVisible
    ,   boolean isVertical){
        populateTitles(linearLayout, titles, group, clickListener, lockIconVisible, isVertical, 0, 0);
    }

    /**
     * Margins are in dp. If either margin is positive, the first item uses firstItemMarginDp and
     * later items use oteherItemMarginDp. Otherwise the first item gets no margin and later items
     * get 25 dp when lockIconVisible is true, else 90 dp.
     */
    public static void populateTitles(LinearLayout linearLayout, List<String> titles, List<Integer> group, View.OnClickListener clickListener,
                                 boolean lockIconVisible, boolean isVertical, float firstItemMarginDp, float oteherItemMarginDp){
        if (linearLayout == null) {
            throw new IllegalArgumentException("linearLayout can't be null.");
        }
        for (int i = 0; i < titles.size(); i++) {
            LiveRoomAudienceTitleView view = new LiveRoomAudienceTitleView(linearLayout.getContext());
            view.setText(titles.get(i));
            // A lone title is never preselected; with two or more titles, the first starts
            // selected.
            if (i == 0 && titles.size()>1) {
                view.setSelected(true);
            }
            // The index tag lets the shared clickListener read which position was tapped.
            view.getTextView().setTag(i);
            // the last tab is locked: show the lock icon and a hint instead of switching
            if (lockIconVisible && !isVertical && i==titles.size()-1){
                // lockIcon was just assigned by the constructor of view, so the icon shown belongs
                // to the last title only.
                lockIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(lockIcon, BadgeUrls.getAuInfoCardUrl("ic_icLock_3x"),
                        new ImageOptions.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
                // Only the container is disabled; the label keeps the listener set next, which
                // shows a toast instead of calling clickListener.
                view.setEnabled(false);
                view.getTextView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.showText("主播隐藏了总榜");
                    }
                });
            }else {
                view.getTextView().setOnClickListener(clickListener);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            float dpMargin = 0;
            // Example: firstItemMarginDp 12 and oteherItemMarginDp 8 give 12 dp before the first
            // title and 8 dp before each later one.
            if (firstItemMarginDp > 0 || oteherItemMarginDp > 0) {
                dpMargin = i ==0 ? firstItemMarginDp : oteherItemMarginDp;
                params.leftMargin = DensityUtils.dpToPx(linearLayout.getContext(), dpMargin);
            }else {
                if (lockIconVisible) {
                    dpMargin = 25;
                } else {
                    dpMargin = 90;
                }
                // Example: three titles without the lock get left margins of 0, 90 dp and 90 dp.
                params.leftMargin = i == 0 ? 0 : DensityUtils.dpToPx(linearLayout.getContext(), dpMargin);
            }
            linearLayout.addView(view, params);
        }
    }

    /**
     * Clears every child's selection, then selects one. An empty layout does nothing; a position
     * at or past the child count makes getChildAt return null, and setSelected then throws.
     */
    public static void selectChild(LinearLayout linearLayout, int position) {
        if (linearLayout.getChildCount() <= 0) {
            return;
        }
        for (int j = 0; j < linearLayout.getChildCount(); j++) {
            linearLayout.getChildAt(j).setSelected(false);
        }
        linearLayout.getChildAt(position).setSelected(true);
    }

    public TextView getTextView() {
        return contributionTitle;
    }

    public void setText(String title) {
        contributionTitle.setText(title);
    }

    public void setTextColor(int color) {
        contributionTitle.setTextColor(color);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the shared reference, even when a title view built later set it.
        lockIcon = null;
    }
}
