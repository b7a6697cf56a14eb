/*
 * Builds one button of the live room's bottom bar from an inflated layout holding an icon, a red
 * dot, a count badge and a text label. setButtonIconInfo stores the button config, shows a remote
 * image, a local resource or the name as text, and sets the badge through setMsgNum.
 * playIconAnimation and startGiftCountdown swap the icon for a while and restore it later, from an
 * animator end callback or a countdown finish, sharing ivIcon with the plain setters. The click
 * listener can end a running gift countdown before passing the click on with the stored config.
 */
package com.iqiyi.ishow.liveroom.bottom.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.BubblePopupBuilder;

import color.ColorUtils;

import analytics.PingbackReporter;

import app.buttonicon.ButtonIconListener;

import app.task.adapter.PelmeTorManager;

import app.util4.CountDownTimer2;

import image3.ImageHelper;
import image3.ImageOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BottomItemView extends FrameLayout {
    public SimpleDraweeView ivIcon;
    public View redPoint;
    public TextView tvMsgNum;
    public TextView tvText;

    /**
     * Non-null only while a countdown from startGiftCountdown is live; onFinish and the click
     * handler reset it to null.
     */
    public CountDownTimer2 countDownTimer;
    /**
     * Set by setButtonIconInfo and read by getItemType, the click listener and the animation end
     * callback, so it stays null until that call.
     */
    public PlayConfigEntity.ButtonIcon buttonIcon;

    public BottomItemView(Context context) {
        this(context, null);
    }

    public void playIconAnimation(final String url) {
        // With no visible count badge there is nothing to animate, so the icon is left untouched
        // too.
        if (tvMsgNum.getVisibility() == View.GONE)
            return;
        // Cancelling the previous animator first keeps two animations from driving the badge at
        // once.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animNum = 0;
        animator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_chat_num);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restore the regular square-cornered icon once the animation finishes
                if (buttonIcon != null && buttonIcon.icon != null) {
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                    // Circle rounding is turned off here because the start of the animation may
                    // have turned it on for the url image.
                    roundingParams.setRoundAsCircle(false);
                    ivIcon.getHierarchy().setRoundingParams(roundingParams);
                    ImageHelper.displayUrl(ivIcon, buttonIcon.icon);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // An empty url keeps the current image while the badge animation still runs; otherwise the
        // icon is drawn as a circle until the end callback restores it.
        if (!TextUtils.isEmpty(url)) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            ivIcon.getHierarchy().setRoundingParams(roundingParams);
            ImageHelper.displayUrl(ivIcon, url);
        }

        // The inflated animator drives the count badge, not the icon.
        animator.setTarget(tvMsgNum);
        animator.start();
    }

    public Animator animator = null;
    public int animNum = 0;

    public BottomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so initViews runs on every construction path and
        // the public view fields are set before any other method is called.
        initViews();
    }

    public void initViews() {
        // Inflating with attachToRoot true makes the layout's children children of this
        // FrameLayout, which is why the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_room_bottom_item, this, true);
        ivIcon = findViewById(R.id.sdv_icon);
        redPoint = findViewById(R.id.view_red_point);
        tvMsgNum = findViewById(R.id.tv_msg_num);
        tvText = findViewById(R.id.tv_text);
    }

    public void startGiftCountdown(int time, final String iconUrl) {
        // An empty url returns before any timer or pingback work, so an earlier countdown keeps
        // running.
        if (TextUtils.isEmpty(iconUrl))
            return;

        ImageOptions options = new ImageOptions.ImageOptionsBuilder().setFadeDuration(20).setAutoPlayEnabled(true).build();
        ImageHelper.displayUrlWithOptions(ivIcon, iconUrl, options);

        // One countdown per view: starting a new one cancels the old one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // time is in seconds; for example 5 gives 5000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer2(time * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Showing the fixed gift image and nulling the field lets the click handler see
                // that no countdown is running.
                ImageHelper.displayUrl(ivIcon, "http://static.example/20200305/fix/publictalk_gift.png");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        };
        countDownTimer.start();

        // A block pingback goes out each time a countdown starts, built from a copy of this map
        // plus the common params.
        Map<String, String> pingbackParams = new HashMap<>();
        pingbackParams.put("rpage", "room");
        pingbackParams.put("block", "gift_bub");
        pingbackParams.put("t", "21");
        PingbackReporter.sendBlockBatch(Collections.singletonList(PingbackReporter.addCommonParams(new HashMap<>(pingbackParams))));
    }

    public void setMsgNum(int count) {
        // A negative count, or a negative show count from PelmeTorManager, shows only the red dot.
        if (count < 0 || PelmeTorManager.getInstance().getShowCount() < 0) {
            tvMsgNum.setVisibility(GONE);
            redPoint.setVisibility(VISIBLE);
            return;
        }
        // Zero hides both the badge and the dot.
        if (count == 0) {
            tvMsgNum.setVisibility(GONE);
            redPoint.setVisibility(GONE);
            return;
        }
        // Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7".
        String msgNumStr = count > 99 ? "99+" : count + "";
        tvMsgNum.setText(msgNumStr);
        tvMsgNum.setVisibility(VISIBLE);
        redPoint.setVisibility(GONE);
    }

    public void setIcon(String url) {
        if (TextUtils.isEmpty(url))
            return;
        ImageHelper.displayUrl(ivIcon, url);
    }

    // setMsgNum, setIcon and startGiftCountdown under the names (and short names f, g) that the
    // bottom bar presenters and LiveRoomBottomView call.
    public void setRedTips(int count) {
        setMsgNum(count);
    }

    public void updateRedTips(int count) {
        setMsgNum(count);
    }

    public void f(int count) {
        setMsgNum(count);
    }

    public void g(String url) {
        setIcon(url);
    }

    public void showGuideTips(int time, String iconUrl) {
        startGiftCountdown(time, iconUrl);
    }

    /**
     * Shows the tip in a bubble above the button for a few seconds; an empty tip shows nothing.
     */
    public void showTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        TextView tipView = new TextView(getContext());
        tipView.setText(tips);
        new BubblePopupBuilder(getContext()).setContentView(tipView).attachTo(this)
                .setDirection(BubblePopupBuilder.ABOVE).show(3000);
    }

    public int getItemType() {
        // Yields 0 while no config has been set.
        return this.buttonIcon != null ? buttonIcon.id : 0;
    }

    public void setOnBottomItemClickListener(final ButtonIconListener listener){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the gift button, matched by its view id, cuts a running countdown short and
                // shows the fixed gift image at once.
                if (v.getId() == R.id.biv_gift_portrait && countDownTimer != null && countDownTimer.isCountDownning()){
                    ImageHelper.displayUrl(ivIcon, "http://static.example/20200305/fix/publictalk_gift.png");
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                // The listener gets the stored config, which is null if setButtonIconInfo was
                // never called.
                listener.onButtonIconClick(BottomItemView.this, buttonIcon);
            }
        });
    }


    public void setButtonIconInfo(PlayConfigEntity.ButtonIcon buttonIcon) {
        // A null config leaves both the stored config and the views unchanged.
        if (buttonIcon == null)
            return;
        this.buttonIcon = buttonIcon;
        setMsgNum(buttonIcon.redTips);
        // The image view is the default; only the name branch swaps it for text.
        tvText.setVisibility(GONE);
        ivIcon.setVisibility(VISIBLE);
        // Priority is remote icon url, then a resource id above zero, then the name; if none is
        // set the image view stays visible with nothing new loaded.
        if(!TextUtils.isEmpty(buttonIcon.icon)){
            // For id 0x25 the image loads with auto-play on and fade direction off; every other id
            // uses the default display.
            if (buttonIcon.id == 0x25){
                ImageOptions options = new ImageOptions.ImageOptionsBuilder().setFadeDirection(false).setAutoPlayEnabled(true).build();
                ImageHelper.displayUrlWithOptions(ivIcon, buttonIcon.icon, options);
            }else{
                ImageHelper.displayUrl(ivIcon,buttonIcon.icon);
            }
            return;
        }
        if(buttonIcon.resId > 0){
            ImageHelper.displayResource(ivIcon, buttonIcon.resId);
            return;
        }
        if(!TextUtils.isEmpty(buttonIcon.name)){
            tvText.setVisibility(VISIBLE);
            ivIcon.setVisibility(GONE);
            tvText.setText(buttonIcon.name);
            // The text color changes only when a color string is given; otherwise it keeps its
            // current color.
            if(!TextUtils.isEmpty(buttonIcon.nameColor))
                tvText.setTextColor(ColorUtils.parseColor(buttonIcon.nameColor));
        }
    }

    public void setImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // setImage and setText each show one of the two views and hide the other, and empty input
        // changes nothing.
        tvText.setVisibility(GONE);
        ivIcon.setVisibility(VISIBLE);
        ImageHelper.displayUrl(ivIcon, url);
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text))
            return;
        tvText.setVisibility(VISIBLE);
        ivIcon.setVisibility(GONE);
        tvText.setText(text);
    }
}
