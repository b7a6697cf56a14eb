/*
 * Builds one banner page: an image that sends a pingback and routes the banner's action when
 * tapped, and an optional button icon with a countdown label that ticks once per second. The
 * constructors inflate the layout and find the child views, so bindBanner can be called right
 * after construction. Each bind replaces the earlier timer. The countdown writes the seconds left
 * back into the banner object. When it runs out, a notification goes out through
 * NotificationCenter.
 */
package com.iqiyi.ishow.newtask.bannerview;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.RoundCornerImageView;

import analytics.PingbackReporter;
import app.action.ActionRouter;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.DateUtils2;
import app.widget.DensityUtils;
import image3.ImageHelper;
import imageloader.ImageLoader2;

import java.lang.ref.WeakReference;
import java.util.List;

// 与CardBannerPagerAdapter联合使用
public class CardBannerItemView extends RelativeLayout {
    public RoundCornerImageView playPic;
    public TextView timerText;
    public SimpleDraweeView actionButton;
    /**
     * Height passed to the image loader's resize, with the screen width as the width; it stays 0
     * unless the two-argument constructor sets it.
     */
    public int imageSize = 0;
    public Context context;
    private CountDownTimer countDownTimer;

    /**
     * The delegated constructor already inflates the views; setting imageSize afterwards is enough
     * because only bindBanner reads it.
     */
    public CardBannerItemView(Context context, int imageSize) {
        this(context, null);
        this.imageSize = imageSize;
    }

    /**
     * position must be a valid index into bannerList. Each call starts a new countdown when the
     * banner has a button icon; any earlier timer is cancelled first.
     */
    public void bindBanner(final List<TaskVo.BannersBean> bannerList, final int position) {
        final TaskVo.BannersBean banner = bannerList.get(position);
        // Cancelling first keeps a rebound view from running two countdowns, which would both
        // write to timerText and both dispatch on finish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (!TextUtils.isEmpty(bannerList.get(position).getImage())) {
            playPic.setVisibility(VISIBLE);
            ImageLoader2.with(context).loadUrl(bannerList.get(position).getImage()).placeholder(R.drawable.home_btn_pic_p23x).error(R.drawable.home_btn_pic_p23x).resize(DensityUtils.getScreenWidth(), imageSize).into(playPic);
        } else {
            ImageLoader2.with(context).loadResource(R.drawable.home_btn_pic_p23x).placeholder(R.drawable.home_btn_pic_p23x).error(R.drawable.home_btn_pic_p23x).resize(DensityUtils.getScreenWidth(), imageSize).into(playPic);
        }

        playPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pingback label uses a 1-based index, e.g. position 0 is reported as
                // task_banner_1.
                PingbackReporter.sendClick("task", "task_banner", "task_banner_" + (position + 1));
                // The action object is serialized to JSON because the router takes the action as a
                // string.
                String strAction = AppUtils.gson.toJson(bannerList.get(position).getAction());
                ActionRouter.getInstance().handleAction(context, strAction, null);
            }
        });

        if (!TextUtils.isEmpty(banner.getButton_icon())) {
            ImageHelper.displayUrl(actionButton, banner.getButton_icon());
            WeakReference<TextView> weakReference = new WeakReference<>(timerText);
            // Counts down from the banner's remaining seconds, one tick per second; the long
            // multiplier keeps a large second count from overflowing int.
            countDownTimer = new CountDownTimer(banner.getRemain_seconds() * 1000L, 1000L) {

                @Override
                public void onTick(long l) {
                    // onTick gets the milliseconds left; integer division gives whole seconds,
                    // e.g. 4999 becomes 4.
                    l = l / 1000;
                    if (weakReference.get() != null) {
                        String str = DateUtils2.formatDetailedDuration(l);
                        // Once an hours unit appears, everything after the two characters of 小时 is
                        // cut off, so only the text up to the hours is shown.
                        if (str.contains("小时")) {
                            str = str.substring(0, str.indexOf("小时") + 2);
                        }
                        weakReference.get().setText(str);
                    } else {
                        // Stops ticking once the label has been garbage collected, since nothing
                        // is left to show the text.
                        cancel();
                    }

                    // Saved on the bean so that binding the same banner again starts from the time
                    // now left, not from the first value.
                    banner.setRemain_seconds(l);
                }

                @Override
                public void onFinish() {
                    if (weakReference.get() != null) {
                        weakReference.get().setText("活动已结束");
                    }
                    NotificationCenter.getInstance().dispatch(2112);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Inflates the layout into this view (attachToRoot true) and caches the three child views;
     * bindBanner depends on them, and every constructor path runs this first.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_card1100001_itemview, this, true);
        this.playPic = findViewById(R.id.iv_play_pic11);
        this.actionButton = findViewById(R.id.btn_action);
        this.timerText = findViewById(R.id.txt_timer);

        playPic.setRadius(DensityUtils.dpToPx(context, 6.0f));
    }

    public CardBannerItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBannerItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initViews();
        this.setId(R.id.rl_card_view_container);
    }
}
