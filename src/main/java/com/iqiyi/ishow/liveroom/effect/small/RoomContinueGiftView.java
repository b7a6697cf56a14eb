/*
 * Shows one combo-gift banner in a live room. A gift arrives through addGift, slides in with a
 * show animation, bumps its repeat count with a scale bounce, and slides out after the gift's
 * display time. Shared fields drive this cycle: gift is the entry on screen, pendingGift is a
 * replacement waiting for the hide to finish, animating is true while the hide animation runs, and
 * hidePending is true while a delayed hide is queued. Each show ends in scheduleHide, which either
 * binds the next count (bindGift, scale animation, scheduleHide again) or posts hideRunnable. The
 * hide's end clears the views and then shows the queued gift or reports onDismiss through
 * GiftCallback.
 */
package com.iqiyi.ishow.liveroom.effect.small;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CustomBaseViewRelative;

import app.cache2.PreloadManager;
import app.config6.RuntimeUtils;
import app.download4.DownloadUtils;
import app.imageresize.ResizingControllerListener;
import app.liveroom2.CountedAnimationBackend;
import app.log10.DrawableUtils;
import app.util4.ImageUrls;
import gift.crit.GiftAwardEntry;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import image3.ImageHelper;
import image3.ImageOptions;

/**
 * Every binding method dereferences the child views found in initViews without checking them all,
 * so initViews must have run before any gift is added.
 */
public class RoomContinueGiftView extends CustomBaseViewRelative implements View.OnClickListener {
    /**
     * Receives shown, dismiss and creator-click events. It also gates bindGift inside
     * scheduleHide, so without a callback the count display never advances.
     */
    private GiftCallback callback;
    private SimpleDraweeView creatorIcon;
    private SimpleDraweeView frameView;

    private SimpleDraweeView viewBg;//背景图
    private TextView senderInfo;
    private TextView giftDesc;

    private SimpleDraweeView giftIcon;//礼物图
    private RelativeLayout giftDescLayout;//背景
    private TextView outerSendTimes, innerSendTimes;
    private TextView outerXText, innerXText;
    private View sendTimesView;
    /**
     * Entry currently on screen; null means the view is idle. It is cleared at the end of each
     * hide and by reset.
     */
    private GiftAwardEntry gift;
    /**
     * Holds at most one queued replacement. addGift sets it and the hide animation's end consumes
     * it; a second call before the hide starts overwrites it.
     */
    private GiftAwardEntry pendingGift;
    /**
     * Created lazily on the first count bump and reused for every later one.
     */
    private ScaleAnimation sendTimesAnimation;
    /**
     * Loaded fresh on every hide, so a value set through the setter takes effect from the next
     * hide.
     */
    private int hideAnimResId = R.anim.continue_gift_hide_left;
    /**
     * Built without a Looper, so it posts to the looper of the thread that constructed the view;
     * it carries updateRunnable and the delayed hideRunnable.
     */
    Handler handler = new Handler();
    /**
     * Not read here except to pass unchanged to onGiftShown.
     */
    private int position;

    /**
     * Multiple used by the last bindGift, so the overlay animation reloads only when the tier
     * changes. -1 is the start value and is restored after each hide.
     */
    int lastLevel = -1;

    public RoomContinueGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomContinueGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True from the start to the end of the hide animation. While true, isSameGift never matches
     * and addGift rejects active gifts.
     */
    boolean animating = false;
    /**
     * True while a hide is queued on the handler; addGift uses it to re-check and extend the
     * banner when the same gift continues.
     */
    boolean hidePending = false;

    /**
     * Matches on gift name and sender name, both compared with DownloadUtils.equalsValue, and
     * never matches while the hide animation runs. Returns false when the view is idle.
     */
    public boolean isSameGift(GiftAwardEntry newGift) {
        String user = newGift.getSenderName();
        String name = newGift.getGiftName();
        String extraInfo = newGift.getExtraInfo();
        if (gift != null) {
            boolean same = DownloadUtils.equalsValue(name, gift.getGiftName())
                    && DownloadUtils.equalsValue(user, gift.getSenderName())
                    && !animating;
            // If both extra-info strings are empty, name and sender decide. Otherwise the extras
            // must match too: the same sender and name with extras "a" and "" gives false.
            if (TextUtils.isEmpty(extraInfo) && TextUtils.isEmpty(gift.getExtraInfo())) {
                return same;
            } else if (same) {
                same = DownloadUtils.equalsValue(extraInfo, gift.getExtraInfo());
            }
            return same;
        } else {
            return false;
        }
    }

    /**
     * Runs when the show animation starts, so the previous description is not visible while the
     * banner slides in.
     */
    private void clearGiftDesc() {
        if (giftDesc != null) {
            giftDesc.setText("");
        }
    }

    /**
     * Shows the current count and picks the tier artwork. It returns quietly when idle or before
     * initViews has set viewBg.
     */
    private void bindGift() {
        if (gift == null || viewBg == null) {
            return;
        }
        // Jumps the level straight to the max level, so one bind covers several combos that
        // arrived together. The scheduleHide that follows then sees level equal to max level and
        // queues the hide, unless addGift raised the max level in the meantime.
        gift.setLevel(gift.getMaxLevel());
        // A non-empty extra info switches to the alternate prefix string and replaces the message
        // text.
        if (!(TextUtils.isEmpty(gift.getExtraInfo()))) {
            giftDesc.setText(getResources().getString(R.string.public_talk_sendgiftout_text2).trim() + gift.getExtraInfo().trim());
        } else {
            giftDesc.setText(getResources().getString(R.string.public_talk_sendgiftout_text).trim() + gift.getMessage().trim());
        }

        sendTimesView.setVisibility(View.VISIBLE);
        innerXText.setText(" x ");
        outerXText.setText(" x ");
        innerSendTimes.setText(gift.getLevel() + " ");
        outerSendTimes.setText(gift.getLevel() + " ");
        // When this animation ends it re-enters scheduleHide, which closes the count-update loop.
        playScaleAnimation();

        // Despite its name, this local holds getMultiple(), and it selects both the overlay
        // animation and the background image below.
        int maxLevel = gift.getMultiple();
        ImageHelper.displayImage(giftIcon, gift.getBoxName());
        DrawableUtils.setVisibilityCompat(giftIcon, true);
        DrawableUtils.setVisibilityCompat(viewBg, true);

        // Cases 2 to 6 each use their own overlay and background. The default branch covers 1 and
        // any other value, such as 0, negatives or 7, with the level-1 assets.
        switch (maxLevel) {
            case 2: {
                // Skipped when the tier equals lastLevel, so repeated binds at the same tier do
                // not restart the overlay animation.
                if (maxLevel != lastLevel) {
                    String imagePath = PreloadManager.INSTANCE.getImagePath("liuguang_002.webp");
                    // An empty path means PreloadManager has no local file. The overlay is then
                    // skipped but the background below still loads.
                    boolean cached = !TextUtils.isEmpty(imagePath);
                    if (cached) {
                        ImageHelper.displayUrlWithOptions(viewBg, imagePath, new ImageOptions.ImageOptionsBuilder()
                                .setFadeDirection(false)
                                .setAutoPlayEnabled(true)
                                .setListener(new ResizingControllerListener() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        if (throwable != null) {
                                            throwable.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinalImageSet(String id,
                                                                Object imageInfo,
                                                                Animatable animatable) {
                                        AnimatedDrawable2 animatableDrawable = (AnimatedDrawable2) animatable;
                                        // Null when the final image has no animation, in which
                                        // case nothing is changed.
                                        if (animatableDrawable == null) {
                                            return;
                                        }
                                        // Wraps the drawable's existing backend in a
                                        // CountedAnimationBackend with a count of 1.
                                        animatableDrawable.setAnimationBackend(new CountedAnimationBackend(animatableDrawable.getAnimationBackend(), 1));
                                    }
                                }).build());
                    }
                }
                // The description background loads on every bind, whether or not the overlay was
                // reloaded.
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_2.png");
                break;
            }
            case 3: {
                if (maxLevel != lastLevel) {
                    String imagePath = PreloadManager.INSTANCE.getImagePath("liuguang_003.webp");
                    boolean cached = !TextUtils.isEmpty(imagePath);
                    if (cached) {
                        ImageHelper.displayUrlWithOptions(viewBg, imagePath, new ImageOptions.ImageOptionsBuilder()
                                .setFadeDirection(false)
                                .setAutoPlayEnabled(true)
                                .setListener(new ResizingControllerListener() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        if (throwable != null) {
                                            throwable.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinalImageSet(String id,
                                                                Object imageInfo,
                                                                Animatable animatable) {
                                        AnimatedDrawable2 animatableDrawable = (AnimatedDrawable2) animatable;
                                        if (animatableDrawable == null) {
                                            return;
                                        }
                                        animatableDrawable.setAnimationBackend(new CountedAnimationBackend(animatableDrawable.getAnimationBackend(), 1));
                                    }
                                }).build());
                    }
                }
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_3.png");
                break;
            }
            case 4: {
                if (maxLevel != lastLevel) {
                    String imagePath = PreloadManager.INSTANCE.getImagePath("liuguang_004.webp");
                    boolean cached = !TextUtils.isEmpty(imagePath);
                    if (cached) {
                        ImageHelper.displayUrlWithOptions(viewBg, imagePath, new ImageOptions.ImageOptionsBuilder()
                                .setFadeDirection(false)
                                .setAutoPlayEnabled(true)
                                .setListener(new ResizingControllerListener() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        if (throwable != null) {
                                            throwable.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinalImageSet(String id,
                                                                Object imageInfo,
                                                                Animatable animatable) {
                                        AnimatedDrawable2 animatableDrawable = (AnimatedDrawable2) animatable;
                                        if (animatableDrawable == null) {
                                            return;
                                        }
                                        animatableDrawable.setAnimationBackend(new CountedAnimationBackend(animatableDrawable.getAnimationBackend(), 1));
                                    }
                                }).build());
                    }
                }
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_4.png");
                break;
            }
            case 5: {
                if (maxLevel != lastLevel) {
                    String imagePath = PreloadManager.INSTANCE.getImagePath("liuguang_005.webp");
                    boolean cached = !TextUtils.isEmpty(imagePath);
                    if (cached) {
                        ImageHelper.displayUrlWithOptions(viewBg, imagePath, new ImageOptions.ImageOptionsBuilder()
                                .setFadeDirection(false)
                                .setAutoPlayEnabled(true)
                                .setListener(new ResizingControllerListener() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        if (throwable != null) {
                                            throwable.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinalImageSet(String id,
                                                                Object imageInfo,
                                                                Animatable animatable) {
                                        AnimatedDrawable2 animatableDrawable = (AnimatedDrawable2) animatable;
                                        if (animatableDrawable == null) {
                                            return;
                                        }
                                        animatableDrawable.setAnimationBackend(new CountedAnimationBackend(animatableDrawable.getAnimationBackend(), 1));
                                    }
                                }).build());
                    }
                }
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_5.png");
                break;
            }
            case 6: {
                if (maxLevel != lastLevel) {
                    String imagePath = PreloadManager.INSTANCE.getImagePath("liuguang_006.webp");
                    boolean cached = !TextUtils.isEmpty(imagePath);
                    if (cached) {
                        ImageHelper.displayUrlWithOptions(viewBg, imagePath, new ImageOptions.ImageOptionsBuilder()
                                .setFadeDirection(false)
                                .setAutoPlayEnabled(true)
                                .setListener(new ResizingControllerListener() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        if (throwable != null) {
                                            throwable.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinalImageSet(String id,
                                                                Object imageInfo,
                                                                Animatable animatable) {
                                        AnimatedDrawable2 animatableDrawable = (AnimatedDrawable2) animatable;
                                        if (animatableDrawable == null) {
                                            return;
                                        }
                                        animatableDrawable.setAnimationBackend(new CountedAnimationBackend(animatableDrawable.getAnimationBackend(), 1));
                                    }
                                }).build());
                    }
                }
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_6.png");
                break;
            }
            default: {
                if (maxLevel != lastLevel) {
                    String imagePath = PreloadManager.INSTANCE.getImagePath("liuguang_001.webp");
                    boolean cached = !TextUtils.isEmpty(imagePath);
                    if (cached) {
                        ImageHelper.displayUrlWithOptions(viewBg, imagePath, new ImageOptions.ImageOptionsBuilder()
                                .setFadeDirection(false)
                                .setAutoPlayEnabled(true)
                                .setListener(new ResizingControllerListener() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        if (throwable != null) {
                                            throwable.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinalImageSet(String id,
                                                                Object imageInfo,
                                                                Animatable animatable) {
                                        AnimatedDrawable2 animatableDrawable = (AnimatedDrawable2) animatable;
                                        if (animatableDrawable == null) {
                                            return;
                                        }
                                        animatableDrawable.setAnimationBackend(new CountedAnimationBackend(animatableDrawable.getAnimationBackend(), 1));
                                    }
                                }).build());
                    }
                }
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_1.png");
                break;
            }
        }
        // Recorded only after the switch, so the comparisons above still see the previous tier.
        lastLevel = maxLevel;
    }

    /**
     * Styles the count texts for the gift's multiple before the show animation starts. It shares
     * the same tier table, including the default branch, with bindGift.
     */
    private void applyLevelColors() {
        if (gift == null || giftDescLayout == null) {
            return;
        }
        int maxLevel = gift.getMultiple();


        // Outer count and "x" views draw only a 15-pixel stroke outline in the tier colour, while
        // the inner views get white text.
        TextPaint paint = outerSendTimes.getPaint();
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.STROKE);
        paint = outerXText.getPaint();
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.STROKE);

        // For example, multiple 3 sets color_ff3ae9 on both outer views and color_ffffff on both
        // inner views, and loads the level-3 background.
        switch (maxLevel) {
            case 2:
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_2.png");
                innerSendTimes.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerSendTimes.setTextColor(getResources().getColor(R.color.color_39a6ff));
                innerXText.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerXText.setTextColor(getResources().getColor(R.color.color_39a6ff));
                break;
            case 3:
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_3.png");
                innerXText.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerXText.setTextColor(getResources().getColor(R.color.color_ff3ae9));
                innerSendTimes.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerSendTimes.setTextColor(getResources().getColor(R.color.color_ff3ae9));
                break;
            case 4:
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_4.png");
                innerSendTimes.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerSendTimes.setTextColor(getResources().getColor(R.color.color_ff561c));
                innerXText.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerXText.setTextColor(getResources().getColor(R.color.color_ff561c));
                break;
            case 5:
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_5.png");
                innerSendTimes.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerSendTimes.setTextColor(getResources().getColor(R.color.color_427eff));
                innerXText.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerXText.setTextColor(getResources().getColor(R.color.color_427eff));
                break;
            case 6:
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_6.png");
                innerSendTimes.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerSendTimes.setTextColor(getResources().getColor(R.color.color_ff3a79));
                innerXText.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerXText.setTextColor(getResources().getColor(R.color.color_ff3a79));
                break;

            default:
                loadBackground("https://www.iqiyipic.com/ppsxiu/fix/sc/bg_view_giftstream_level_1.png");
                innerSendTimes.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerSendTimes.setTextColor(getResources().getColor(R.color.color_6d6d6d));
                innerXText.setTextColor(getResources().getColor(R.color.color_ffffff));
                outerXText.setTextColor(getResources().getColor(R.color.color_6d6d6d));
                break;
        }
    }

    /**
     * Slides the banner in and, once it has landed, hands control to scheduleHide.
     */
    private void playShowAnimation() {
        Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.continue_gift_show);
        showAnimation.setFillAfter(true);
        // Piecewise curve. 8t² reaches about 1.032 at t = 0.3592. The second parabola starts from
        // the same value, dips to 0.98 at t = 0.44 and is about 1.0025 at t = 0.493. From there
        // the value holds at 1.
        showAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // quick rise followed by a small bounce settling at 1
                if (t < 0.3592) {
                    return t * t * 8f;
                } else if (t < 0.493) {
                    double d = t - 0.44;
                    return (float) (d * d * 8.0 + 0.98f);
                } else {
                    return 1;
                }
            }
        });
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clearGiftDesc();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Decides whether to bind the count or queue the hide.
                scheduleHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Colours are set before the animation starts, so the banner slides in already styled for
        // its tier.
        applyLevelColors();
        startAnimation(showAnimation);
    }

    /**
     * Called after the show and after every count bump. If the count has caught up with the max
     * level, or the view is idle, it queues the hide; otherwise it binds the next count.
     */
    private void scheduleHide() {
        if (gift == null || gift.getLevel() >= gift.getMaxLevel()) {
            hidePending = true;
            // Removing any earlier hide first means only one hide is ever queued, and re-calling
            // this restarts the delay.
            handler.removeCallbacks(hideRunnable);
            // The delay is the display time minus the stream-light duration. For example, 3000 and
            // 500 give 2500 ms. An idle view hides immediately.
            handler.postDelayed(hideRunnable, gift == null ? 0 : gift.getDisplayTime() - getContext()
                    .getResources().getInteger(R.integer.anim_stream_light_duration));
        } else {
            hidePending = false;
            // The level is below the max level, so more combos arrived and the count is redrawn.
            // bindGift raises the level and its scale animation calls back here.
            if (callback != null) {
                bindGift();
            }
        }
    }

    /**
     * Pops the count from 1.8x down to 1x around its centre over 250 ms. The view is left at the
     * final scale.
     */
    private void playScaleAnimation() {
        if (sendTimesAnimation == null) {
            sendTimesAnimation = new ScaleAnimation(1.8f, 1.0f, 1.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            sendTimesAnimation.setInterpolator(new DampedOscillationInterpolator());
            sendTimesAnimation.setFillAfter(true);
        }

        // A new listener is attached on every bump and replaces the previous one; its end drives
        // scheduleHide.
        sendTimesAnimation.setAnimationListener(new SendTimesAnimationListener());

        sendTimesAnimation.setDuration(250);
        sendTimesView.startAnimation(sendTimesAnimation);
    }


    /**
     * Computes 1 − e^(−5x)·cos(2πx). It gives 0 at x = 0, about 1.082 at x = 0.5, and about 0.993
     * at x = 1. With the 1.8→1.0 scale this dips to about 0.93x mid-way and ends near 1.005x.
     */
    private class DampedOscillationInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float x) {
            return (float) (1 - Math.exp(-5 * x) * Math.cos(2 * Math.PI * x));
        }
    }

    private class SendTimesAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            scheduleHide();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Plays the hide animation, then resets every view and flag, and either shows the queued gift
     * in this same view or reports dismissal.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), hideAnimResId);
                hideAnimation.setFillAfter(true);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Set only when the animation actually starts, so addGift can still queue
                        // a replacement between posting this runnable and this point.
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Returns the view to idle before deciding what comes next; lastLevel = -1
                        // forces the next bind to reload the overlay.
                        gift = null;
                        animating = false;
                        hidePending = false;
                        lastLevel = -1;
                        if (giftIcon != null) {
                            ImageHelper.displayResource(giftIcon, R.drawable.bg_transparent);
                        }
                        if (creatorIcon != null) {
                            ImageHelper.displayResource(creatorIcon, R.drawable.bg_transparent);
                            DrawableUtils.setVisibilityCompat(creatorIcon, false);
                        }
                        if (frameView != null) {
                            // The frame view is hidden only when RuntimeUtils.getTestBuild()
                            // returns true; otherwise it stays visible showing the transparent
                            // drawable.
                            if (RuntimeUtils.getTestBuild()) {
                                frameView.setVisibility(GONE);
                            }
                            ImageHelper.displayResource(frameView, R.drawable.bg_transparent);
                        }
                        if (viewBg != null) {
                            ImageHelper.displayResource(viewBg, R.drawable.bg_transparent);
                        }
                        if (giftDescLayout != null) {
                            giftDescLayout.setBackgroundResource(R.drawable.bg_transparent);
                        }
                        if (innerSendTimes != null && outerSendTimes != null) {
                            innerSendTimes.setText("");
                            outerSendTimes.setText("");
                            innerXText.setText("");
                            outerXText.setText("");
                        }
                        // A queued gift takes over at once with a fresh show, and onDismiss is not
                        // called in that case.
                        if (pendingGift != null) {
                            gift = pendingGift;
                            pendingGift = null;

                            animating = false;
                            handler.post(updateRunnable);
                            playShowAnimation();
                        } else {
                            pendingGift = null;
                            if (callback != null) {
                                callback.onDismiss();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startAnimation(hideAnimation);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Resource ID of the animation played when the banner leaves.
     */
    public int getHideAnimResId() {
        return hideAnimResId;
    }

    /**
     * Lets a caller choose a different exit animation; it takes effect from the next hide.
     */
    public void setHideAnimResId(int hideAnimResId) {
        this.hideAnimResId = hideAnimResId;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.room_continue_gift;
    }

    /**
     * The creator icon is the only view given a click listener here.
     */
    @Override
    public void initViews() {
        outerSendTimes = (TextView) findViewById(R.id.outerSendTimes);
        innerSendTimes = (TextView) findViewById(R.id.innerSendTimes);

        outerXText = (TextView) findViewById(R.id.outerXText);
        innerXText = (TextView) findViewById(R.id.innerXText);

        creatorIcon = (SimpleDraweeView) findViewById(R.id.img_creator_icon);
        frameView = (SimpleDraweeView) findViewById(R.id.sdv_frame);
        creatorIcon.setOnClickListener(this);

        senderInfo = (TextView) findViewById(R.id.txt_sender_info);

        giftDesc = (TextView) findViewById(R.id.txt_gift_desc);

        giftIcon = (SimpleDraweeView) findViewById(R.id.img_gift_icon);

        giftDescLayout = (RelativeLayout) findViewById(R.id.rl_send_gift_desc);

        viewBg = (SimpleDraweeView) findViewById(R.id.img_view_bg);

        sendTimesView = findViewById(R.id.giftstream_sendtimes);
    }

    public final boolean hasGift() {
        return gift != null;
    }

    /**
     * Empty views report -1000 so they rank below any gift's rank.
     */
    public int getPriority() {
        if (hasGift()) {
            return gift.getRank();
        } else {
            return -1000;
        }
    }

    @Override
    public void onClick(View v) {
        if (gift != null) {
            if (v.getId() == R.id.img_creator_icon) {
                if (callback != null) {
                    callback.onCreatorClick(gift.getGiftName());
                }
            }
        }
    }

    /**
     * Posted whenever a gift becomes current. It fills the creator icon, frame and sender label
     * for that gift and does nothing if the view went idle first.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (gift != null) {
                // Both images use ImageUrls.buildUrl: the creator icon with the effect ID and the
                // frame with the image path.
                ImageHelper.displayUrl(creatorIcon, ImageUrls.buildUrl(gift.getEffectId()));
                DrawableUtils.setVisibilityCompat(creatorIcon, true);

                ImageHelper.displayUrl(frameView, ImageUrls.buildUrl(gift.getImagePath()));
                DrawableUtils.setVisibilityCompat(frameView, true);

                if (senderInfo != null) {
                    senderInfo.setText(gift.getLabelText());
                }
            }

        }
    };

    /**
     * Returns true when the view takes the gift: it shows it, queues it, or merges it into the
     * current combo. It returns false only when an active gift arrives during a hide.
     */
    public boolean addGift(GiftAwardEntry newGift) {
        if (callback != null) {
            // Fired for every incoming gift, before the method decides, even when it goes on to
            // return false.
            callback.onGiftShown(this, position, newGift);
        }
        if (gift == null) {
            gift = newGift;
            animating = false;
            handler.post(updateRunnable);
            playShowAnimation();
            return true;
        }
        // An active gift replaces the current one. The scheduled hide is cancelled and a hide is
        // posted at once, and its end shows pendingGift.
        if (gift != null && newGift.isActive()) {
            if (!animating) {
                pendingGift = newGift;
                handler.removeCallbacks(hideRunnable);
                handler.post(hideRunnable);
                return true;
            } else {
                return false;
            }
        }
        // Otherwise the gift continues the current combo. The max level is merged through
        // updateMaxLevel and the multiple is copied; the display catches up on the next
        // scheduleHide.
        gift.updateMaxLevel(newGift.getMaxLevel());
        gift.setMultiple(newGift.getMultiple());
        // If a hide was queued, it is cancelled and re-checked. A raised max level rebinds the
        // count; otherwise the hide is re-posted with its full delay, which keeps the banner up
        // longer.
        if (hidePending) {
            handler.removeCallbacks(hideRunnable);
            scheduleHide();
        }
        return true;
    }

    /**
     * Stops any running animation and drops queued work without firing callbacks. lastLevel is
     * left unchanged.
     */
    public void reset() {
        clearAnimation();
        if (handler != null) {
            // A null token removes every pending callback and message, including updateRunnable
            // and hideRunnable.
            handler.removeCallbacksAndMessages(null);
        }
        animating = false;
        hidePending = false;
        gift = null;
        pendingGift = null;
    }

    public void setGiftCallback(GiftCallback callback) {
        this.callback = callback;
    }

    public void setPos(int pos) {
        this.position = pos;
    }

    /**
     * Loads the image asynchronously and sets it as the description layout's background when it
     * arrives. On failure the previous background stays.
     */
    private void loadBackground(String url) {
        Uri uri = Uri.parse(url);
        ImageLoader2.with(getContext()).load(uri).into(new ImageTarget() {
            @Override
            public void onPrepareLoad(Drawable placeHolder) {

            }

            @Override
            public void onBitmapLoaded(Bitmap resource, ImageLoader2.ResourceInfo resourceInfo) {
                BitmapDrawable circularBitmapDrawable = new BitmapDrawable(RoomContinueGiftView.this.getResources(), resource);
                giftDescLayout.setBackground(circularBitmapDrawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }
        });
    }

    /**
     * Implemented by the owner of the view to track which banner shows what and when a banner
     * becomes free.
     */
    public interface GiftCallback {
        void onCreatorClick(String giftName);

        void onDismiss();

        void onGiftShown(View view, int position, GiftAwardEntry gift);
    }

}
