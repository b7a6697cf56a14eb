/*
 * Shows a short thump effect in a PK match: a label naming the sender, a gesture image and a
 * cracked-glass image sized to half the screen width. Non-anchor viewers also get a phone
 * vibration. show builds the label, picks the cracked image by rank and sizes and places it. It
 * then starts the label's slide-up fade-in and posts hideRunnable for 3 s later, which hides the
 * view and notifies the AnimationEndListener. reset cancels that pending hide, stops the label
 * animation and hides the view without notifying.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.cache2.PreloadManager;

import effect.AnimationEndListener;

import image3.ImageHelper;
import image3.ImageOptions;

public class PKThumpView extends FrameLayout {

    public SimpleDraweeView thumpIcon;
    public SimpleDraweeView brokenIcon;

    public FrameLayout thumpNameLayout;

    public TextView thumpName;
    /**
     * Set by show to the preloaded gesture path only while empty, then reused; it is null before
     * the first show.
     */
    public String thumpImageUrl;
    /**
     * Overwritten on every show with the asset chosen for that rank.
     */
    public String brokenImageUrl;
    /**
     * When true, vibrate returns without vibrating.
     */
    public boolean isAnchor;

    public AnimationEndListener listener;

    public void setOnAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public PKThumpView(Context context) {
        this(context, null);
    }

    public PKThumpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKThumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Prefetches the URLs from the last show; both are still null if show has never run. Removing
     * hideRunnable means the listener is not called for a thump cut short here.
     */
    public void reset() {
        ImageHelper.prefetchImage(thumpImageUrl);
        ImageHelper.prefetchImage(brokenImageUrl);
        thumpNameLayout.clearAnimation();
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_effect_thump, this, true);
        brokenIcon = findViewById(R.id.sdv_broken);
        thumpIcon = findViewById(R.id.sdv_thump);
        thumpNameLayout = findViewById(R.id.fl_thump_name);
        thumpName = findViewById(R.id.tv_thump_name);
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * isOur picks the label icon, the wording and the horizontal offset of the cracked image; rank
     * picks the cracked asset. A hide still pending from an earlier show is not removed here; only
     * reset removes it.
     */
    public void show(int rank, boolean isOur, String name) {

        //设置点赞name
        int icon = isOur ? R.drawable.icon_pk_our : R.drawable.icon_pk_other;
        thumpName.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        thumpName.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2));

        // A null name becomes empty. A name longer than 6 characters is cut, so "ABCDEFGH" becomes
        // "ABCDEF..." (9 characters).
        if (TextUtils.isEmpty(name)) {
            name = "";
        } else if (name.length() > 6) {
            name = name.substring(0, 6) + "...";
        }
        SpannableString finalStr;
        //设置文案内容
        if (isOur) {
            finalStr = new SpannableString(getContext().getString(R.string.pk_thump_from_our, name));
        } else {
            finalStr = new SpannableString(getContext().getString(R.string.pk_thump_to_our, name));
        }
        // Colours the first name.length() characters of the formatted text; with an empty name the
        // span has length 0 and nothing is coloured.
        finalStr.setSpan(new ForegroundColorSpan(Color.parseColor("#a5f5ff")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        thumpName.setText(finalStr);

        //设置点赞手势
        if (TextUtils.isEmpty(thumpImageUrl)) {
            thumpImageUrl = PreloadManager.INSTANCE.getImagePath("pk_005.webp");
        }
        ImageHelper.displayUrl(thumpIcon, thumpImageUrl);

        //设置碎裂效果
        brokenImageUrl = PreloadManager.INSTANCE.getImagePath("qx_pk_1_thump.webp");
        // Only rank 2 or 3 changes the asset; any other value, including 0 or negatives, keeps the
        // rank-1 image set just above.
        if (rank == 2) {
            brokenImageUrl = PreloadManager.INSTANCE.getImagePath("qx_pk_2_thump.webp");
        } else if (rank == 3) {
            brokenImageUrl = PreloadManager.INSTANCE.getImagePath("qx_pk_3_thump.webp");
        }
        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().setFadeDirection(false).build();
        ImageHelper.displayUrlWithOptions(brokenIcon, brokenImageUrl, imageOptions);
        //根据屏幕宽度设置碎裂动画的宽高(碎裂图片的高宽为 335 : 188)
        LayoutParams brokenParams = (LayoutParams) brokenIcon.getLayoutParams();
        // On a 1080 px wide screen, width = 540 and height = 335 * 540 / 188 = 962 after integer
        // division.
        int brokenWidth = DensityUtils.getScreenWidth(getContext()) / 2;
        brokenParams.width = brokenWidth;
        brokenParams.height = 335 * brokenWidth / 188;
        // For the sender's own side, the image is shifted half a screen width from the left edge;
        // otherwise it starts at the left edge.
        brokenParams.leftMargin = isOur ? brokenWidth : 0;

        //震动手机
        vibrate();

        //设置点赞文案动画
        playAnimation();

        //3s后自动消失
        this.postDelayed(hideRunnable, 3000L);
    }

    /**
     * Runs on the UI thread through postDelayed, 3000 ms after show. It passes this view to the
     * listener so the caller can tell which effect ended.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            PKThumpView.this.setVisibility(GONE);
            if (listener != null) {
                listener.onAnimationEnd(PKThumpView.this);
            }
        }
    };

    //播放点赞文案动画
    public void playAnimation() {

        // true makes the set apply one shared interpolator to both children.
        AnimationSet animationSet = new AnimationSet(true);

        // The label rises from half its own height below its place while fading in, both over 600
        // ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(600);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(600);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        thumpNameLayout.startAnimation(animationSet);
    }

    /**
     * The null check covers a context that returns no vibrator service. Each call vibrates for 300
     * ms.
     */
    public final void vibrate() {
        if (isAnchor) return;
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(300);
    }
}
