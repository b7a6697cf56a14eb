/*
 * Shows one speak-prop card at a time, taking ChatMsgSpeakAllRoom messages from a queue.
 * onNewMessage (or show) checks each message and passes it to enqueueMessage. When no card is
 * visible, showNext polls the queue, createItemView builds the card and animateIn slides it in. A
 * main-looper Handler in startCountdown then counts accumulatedDur down once per second, and at
 * zero animateOut slides the card away and reset calls showNext again, which closes the loop. A
 * chat-product message from the same round as the visible card is not queued; it adds its seconds
 * to the running countdown and its counts to continuousMsgs, which scrollAndFade and
 * showContinuousNum step through at showInterval pace.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.chat.ChatMsgSpeakAllRoom;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.CenteredImageSpan;

import app.widget.DensityUtils;

import imageloader.ImageTarget;
import imageloader.ImageLoader2.ResourceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import app.widget.DensityUtils;
import app.util4.EmotionSpans;

import app.log10.DrawableUtils;

import app.account2.LiveRoomState;

import app.shortvideo.PicassoCache;
import image3.ImageHelper;
import app.action.ActionRouter;

public class SpeakPropView extends RelativeLayout {

    /**
     * Messages waiting for the current card to leave; created in init and capped at 100 by
     * dropping the oldest entry.
     */
    public Queue<ChatMsgSpeakAllRoom> messageQueue;
    /**
     * Seconds left for the visible card. Every startCountdown call adds to it and the countdown
     * handler subtracts one per tick.
     */
    public int accumulatedDur;
    /**
     * Non-null while a countdown is running; reset clears it so the next card builds a fresh
     * handler that captures its own view.
     */
    public Handler countdownHandler;
    public CountDownTimer countDownTimer;
    public TextView timeView;
    public TextView danmuContentView;
    public String bizType;
    /**
     * Full text width from measureTextWidth, used as the end point of the chat-product scroll.
     */
    public int measuredWidth;
    /**
     * Round of the visible card, set in createItemView and compared by isSameRound.
     */
    public String roundId;
    /**
     * Seconds per counted step for chat-product cards, set in setChatProductInfo; 0 otherwise.
     */
    public int showInterval = 0;
    /**
     * Created lazily by setChatProductInfo; each entry's opInfo.curCnt is used up one step at a
     * time by getContinousShowNum.
     */
    public List<ChatMsgSpeakAllRoom> continuousMsgs = null;
    public Animation showNumAnim;
    public ViewGroup numAniLayout;
    public TextView chatNumView;
    public SimpleDraweeView starAniView;

    public SpeakPropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeakPropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the count to show for the head entry and advances it. Example: continuousCnt 5 and
     * curCnt 3 are rewound on entry to 2, so successive calls return 3, 4 and 5; the third call
     * brings curCnt to 0 and removes the entry. An empty list returns 0. A head whose curCnt is
     * already 0 returns its count unchanged and stays in the list.
     */
    private int getContinousShowNum() {
        if (continuousMsgs.size() == 0) {
            return 0;
        }
        ChatMsgSpeakAllRoom.OpInfo opInfo = continuousMsgs.get(0).opInfo;
        int num = opInfo.continuousCnt;
        if (opInfo.curCnt > 0) {
            opInfo.continuousCnt++;
            opInfo.curCnt--;
            num = opInfo.continuousCnt;
            if (opInfo.curCnt == 0) {
                continuousMsgs.remove(0);
            }
        }
        return num;
    }

    private void setChatProductInfo(ChatMsgSpeakAllRoom msg) {
        if (continuousMsgs == null) {
            continuousMsgs = new ArrayList<>();
        }
        ChatMsgSpeakAllRoom.OpInfo info = msg.opInfo;
        // Spreads the card's duration over its counts using integer division: dur 10 with curCnt 3
        // gives 3 seconds per step, and curCnt 0 uses the whole dur.
        int showDur = info.propMsg.dur;
        int showNum = info.curCnt;
        showInterval = showNum != 0 ? showDur / showNum : showDur;
        // Rewinds the total by the pending counts so that each increment in getContinousShowNum
        // climbs back to the received total.
        info.continuousCnt = info.continuousCnt - info.curCnt;
        continuousMsgs.add(msg);
    }

    /**
     * Used only while a same-round chat-product card is visible, so setChatProductInfo has already
     * created continuousMsgs.
     */
    private void setContionusShowMsg(ChatMsgSpeakAllRoom msg) {
        // Passes a null view: if a countdown is already running this only adds seconds. If it
        // starts the countdown (the card is still sliding in), the handler keeps the null, and
        // animateOut then resets without a slide.
        startCountdown(null, msg.opInfo.propMsg.dur);
        msg.opInfo.continuousCnt = msg.opInfo.continuousCnt - msg.opInfo.curCnt;
        continuousMsgs.add(msg);
    }

    /**
     * Joins the spans in the map's insertion order, which is the item order built in
     * createItemView. Entries keyed with "text" go through EmotionSpans.appendEmotions. Null
     * values are images not yet loaded and are skipped, so calling this again when a bitmap
     * arrives puts the image in its place.
     */
    public final void setSpannedText(TextView tvContent, LinkedHashMap<String, SpannableString> contentMap) {
        if (tvContent != null && contentMap != null) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            for (Map.Entry<String, SpannableString> item : contentMap.entrySet()) {
                if (item.getValue() != null) {
                    if (item.getKey().contains("text")) {
                        EmotionSpans.appendEmotions(getContext(), item.getValue(), span);
                    } else {
                        span.append(item.getValue());
                    }
                }
            }
            tvContent.setText(span);
            // The width is measured again after every change so that the scroll in scrollAndFade
            // covers the current content.
            measureTextWidth(tvContent);
        }
    }

    /** onNewMessage under the name that LiveShowFragment calls. */
    public void show(ChatMsgSpeakAllRoom msg) {
        // Delegates to onNewMessage.
        onNewMessage(msg);
    }

    public void onNewMessage(ChatMsgSpeakAllRoom msg) {
        // Drops null messages and those without opInfo or propMsg, so later code can dereference
        // propMsg without checks.
        if (messageQueue == null || msg == null ||
                msg.opInfo == null || msg.opInfo.propMsg == null) {
            return;
        }
        enqueueMessage(msg);
    }

    /**
     * Ends a card's cycle: clears per-card state, removes the card and immediately tries the next
     * queued message.
     */
    public final void reset() {
        accumulatedDur = 0;
        showInterval = 0;
        countdownHandler = null;
        roundId = null;
        if (continuousMsgs != null)
            continuousMsgs.clear();
        removeAllViews();
        showNext();
    }

    /**
     * Called by both constructors, so the queue and the count animation exist before any message
     * arrives.
     */
    public final void init() {
        messageQueue = new LinkedList<>();
        showNumAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_show_num);
    }

    public final boolean isChatProductType(String bizType) {
        // Case-insensitive match; a null or empty type is never chat-product.
        return !TextUtils.isEmpty(bizType) && bizType.compareToIgnoreCase("sendBulletChatProduct") == 0;
    }

    public final boolean isSameRound(String roundId) {
        // Both ids must be non-empty, so messages without a round never merge into the visible
        // card.
        return !TextUtils.isEmpty(roundId) && !TextUtils.isEmpty(this.roundId) && roundId.compareToIgnoreCase(this.roundId) == 0;
    }

    /**
     * Measures with WRAP_CONTENT and an UNSPECIFIED spec so the text reports its full width rather
     * than the view's bounded width, then restores the original width so the layout is unchanged.
     */
    public final void measureTextWidth(TextView textView) {
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        int width = params.width;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(params);
        textView.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.UNSPECIFIED));
        measuredWidth = textView.getMeasuredWidth();
        params = textView.getLayoutParams();
        params.width = width;
        textView.setLayoutParams(params);
    }

    public final void scrollAndFade(final View view) {
        // Chat-product cards scroll their text step by step; any other card falls back to a
        // marquee.
        if (isChatProductType(bizType)) {
            // Skips the step once less than one interval remains, which stops the scroll and count
            // loop near the end of the countdown.
            if (accumulatedDur < showInterval)
                return;

            final int width = view.getWidth();
            // scrollTo with a negative x moves content right: the text starts with about 10dp
            // showing at the right edge and scrolls left until its end is in view.
            ValueAnimator animator = ValueAnimator.ofInt(-width + DensityUtils.dpToPx(getContext(), 10), measuredWidth - width + 10);
            // One second of each interval is left for the count badge. Example: showInterval 3
            // gives a 2000 ms scroll followed by the 1000 ms delay in showContinuousNum, 3 seconds
            // per step; an interval of 1 or less gives 0 and no scroll.
            int dur = (showInterval - 1) * 1000;
            if (dur <= 0)
                return;

            animator.setDuration(dur);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    view.scrollTo(animatedValue, 0);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Chains the next step: showContinuousNum calls scrollAndFade again after one
                    // second.
                    showContinuousNum();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // Fades the content in over 800 ms, running alongside the scroll.
            ValueAnimator animator2 = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    view.setAlpha(animatedValue);
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, animator2);
            animatorSet.start();
        } else {
            if (view instanceof TextView)
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setAlpha(1.0f);
            view.setFocusable(true);
        }
    }

    /**
     * Runs between scroll steps: shows a "+n" badge when the count is above 1, then after one
     * second hides it and starts the next scroll.
     */
    public final void showContinuousNum() {
        if (accumulatedDur <= 0)
            return;
        int num = getContinousShowNum();
        if (num > 1) {
            // fillAfter keeps the badge in its end state until the delayed runnable clears it.
            showNumAnim.setFillAfter(true);
            numAniLayout.setVisibility(View.VISIBLE);
            chatNumView.setText("+" + String.valueOf(num) + " ");
            numAniLayout.startAnimation(showNumAnim);

            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (imageInfo != null) {
                        int height = imageInfo.getHeight();
                        int width = imageInfo.getWidth();
                        int showWidth = DensityUtils.dpToPx(getContext(), 30);
                        ViewGroup.LayoutParams layoutParams = starAniView.getLayoutParams();
                        layoutParams.width = showWidth;
                        // Keeps the image's aspect ratio at a fixed 30dp width: a 60x40 image at
                        // 90px width gives a 60px height.
                        layoutParams.height = (int) ((float) showWidth * (float) height / width);
                        starAniView.setLayoutParams(layoutParams);
                    }
                }
            };
            Uri uri = Uri.parse("http://images.example/mobile/fix/gift_barrage_ani.webp");
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            // Passing the old controller lets Fresco reuse it, and auto-play starts the animated
            // image.
            AbstractDraweeController controller = builder.setUri(uri).setAutoPlayAnimations(true).setControllerListener(controllerListener).setOldController(starAniView.getController()).build();
            starAniView.setController(controller);
        }
        // Posts on the looper of the calling thread, the one running the animation callbacks.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNumAnim.setFillAfter(false);
                numAniLayout.setVisibility(View.GONE);
                scrollAndFade(danmuContentView);
            }
        }, 1 * 1000);
    }

    public final void animateOut(final View view) {
        // A null view comes from a countdown first started by setContionusShowMsg; the card is
        // removed without a slide.
        if (view == null) {
            reset();
            return;
        }
        int width = getWidth();
        // Offset that centers a 330dp-wide card: parent 1080px at density 3 gives (1080 - 990) / 2
        // = 45px. It is negative when the parent is narrower, and both animations clamp that to 0.
        final int translationX = (width - DensityUtils.dpToPx(getContext(), 330)) / 2;
        // Switches to left alignment plus the same offset so the card does not jump before it
        // slides.
        positionView(view, translationX, false);
        // Ends at minus its own width, fully off the left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, TRANSLATION_X, translationX >= 0 ? translationX : 0, -view.getWidth());
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the card here lets reset show the next queued message.
                reset();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    public final void animateIn(final View view, final int dur) {
        int width = getWidth();
        int translationX = (width - DensityUtils.dpToPx(getContext(), 330)) / 2;
        // Starts one parent width to the right, off screen, and overshoots into the centered
        // offset.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, TRANSLATION_X, getWidth(), translationX >= 0 ? translationX : 0).setDuration(1000);
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (danmuContentView != null) {
                    // Selecting the text view starts the marquee used by non-chat-product cards.
                    danmuContentView.setSelected(true);
                }
                // A card without duration slides out right after arriving.
                if (dur > 0) {
                    // Swaps the left offset for a centered rule with no translation, which is the
                    // same position.
                    positionView(view, 0, true);
                    startCountdown(view, dur);
                    scrollAndFade(danmuContentView);
                } else {
                    animateOut(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * Only RelativeLayout params are changed; the params given by addView in showNext are of that
     * kind. Other views are left as they are.
     */
    public final void positionView(View view, int translationX, boolean center) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        RelativeLayout.LayoutParams lastProp = null;
        if (params instanceof RelativeLayout.LayoutParams) {
            lastProp = (RelativeLayout.LayoutParams) params;
        }
        if (lastProp == null) {
            return;
        }
        if (center) {
            lastProp.addRule(CENTER_HORIZONTAL);
        } else {
            lastProp.addRule(ALIGN_PARENT_LEFT);
        }
        view.setLayoutParams(lastProp);
        view.setTranslationX(translationX);
    }

    public final boolean hasVisibleItems() {
        // Any child means a card is showing; this gates both showNext and enqueueMessage.
        return getChildCount() > 0;
    }

    public final void showNext() {
        // Only one card at a time; reset calls this again after the card leaves.
        if (hasVisibleItems()) {
            return;
        }
        ChatMsgSpeakAllRoom message = messageQueue.poll();
        // An incomplete message is dropped, and nothing more is shown until the next
        // enqueueMessage or reset calls showNext.
        if (message == null || message.opInfo == null ||
                message.opUserInfo == null || message.opInfo.propMsg == null) {
            return;
        }
        View layout = createItemView(message);
        addView(layout);
        animateIn(layout, message.opInfo.propMsg.dur);
    }

    public final void startCountdown(View contentView, int dur) {
        // Seconds always accumulate, even when a handler already exists. Example: 4 seconds left
        // and a same-round message with dur 5 gives 9.
        accumulatedDur = accumulatedDur + dur;
        if (countdownHandler != null) {
            return;
        }
        final View view = contentView;
        // The handler captures the view passed on the first call, and animateOut later slides out
        // that view.
        countdownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ticks once per second: dur 10 shows "10s", then 9, 8 and so on, and at 0 it
                // calls animateOut instead of posting another tick.
                if (msg.what == 1) {
                    accumulatedDur--;
                    if (null != timeView) {
                        timeView.setText(accumulatedDur + "s");
                    }
                    if (accumulatedDur <= 0) {
                        animateOut(view);
                    } else {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        };
        if (null != timeView) {
            timeView.setText(accumulatedDur + "s");
        }
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    public final void enqueueMessage(ChatMsgSpeakAllRoom message) {
        if (hasVisibleItems()) {
            // Merges only when the visible card and the new message are both chat-product and
            // share a round.
            boolean isContinousType = isChatProductType(bizType) &&
                    isChatProductType(message.opInfo.bizType) &&
                    isSameRound(message.opInfo.roundId);
            if (isContinousType) {
                // 连续弹幕处理方式：把弹幕总的显示时间累加一遍，并记入连续显示列表
                setContionusShowMsg(message);
            } else {
                // Other messages wait for reset to call showNext; the oldest is dropped beyond
                // 100.
                messageQueue.offer(message);
                if (messageQueue.size() > 100) {
                    messageQueue.poll();
                }
            }
        } else {
            messageQueue.offer(message);
            if (messageQueue.size() > 100) {
                messageQueue.poll();
            }
            // Nothing is visible, so the message may be shown right away.
            showNext();
        }
    }

    /**
     * Removes the card without calling showNext, so queued messages stay pending.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        removeAllViews();
    }

    public final View createItemView(final ChatMsgSpeakAllRoom message) {
        // Inflates with no parent; addView in showNext supplies the layout params.
        View messageLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_speak_prop_item, null);
        SimpleDraweeView userIcon = messageLayout.findViewById(R.id.user_icon);
        SimpleDraweeView userIconBd = messageLayout.findViewById(R.id.user_icon_bd);
        SimpleDraweeView backImage = messageLayout.findViewById(R.id.sv_bg);
        SimpleDraweeView levelIcon = messageLayout.findViewById(R.id.ico_level);
        final TextView lookButton = messageLayout.findViewById(R.id.btn_look);
        View contentView = messageLayout.findViewById(R.id.anchor_describe);
        // These fields are reassigned for each card, so the countdown, badge and scroll code
        // always work on the latest card.
        timeView = messageLayout.findViewById(R.id.tv_time);
        chatNumView = messageLayout.findViewById(R.id.txt_chat_num);
        starAniView = messageLayout.findViewById(R.id.chat_star_ani);
        numAniLayout = messageLayout.findViewById(R.id.layout_num_ani);
        if (message.opInfo.propMsg.dur > 0) {
            timeView.setText(message.opInfo.propMsg.dur + "s");
            DrawableUtils.setVisibilityCompat(timeView, true);
        } else {
            DrawableUtils.setVisibility(timeView, View.INVISIBLE);
        }
        // Intensity 3 uses the white countdown background.
        if (message.opInfo.propMsg.intensity == 3) {
            timeView.setBackgroundResource(R.drawable.bg_speak_prop_cutdown_white_bg);
        } else {
            timeView.setBackgroundResource(R.drawable.bg_speak_prop_cutdown_bg);
        }
        danmuContentView = messageLayout.findViewById(R.id.danmu_content);
        if (message.opInfo.propMsg.items != null) {
            LinkedHashMap<String, SpannableString> contentMap = new LinkedHashMap<>();
            // Keys carry the item position ("0_text", "1_img_0"), and the LinkedHashMap keeps that
            // order for setSpannedText.
            for (int pos = 0; pos < message.opInfo.propMsg.items.size(); pos++) {
                ChatMsgSpeakAllRoom.ChatMessageItem item = message.opInfo.propMsg.items.get(pos);
                final String key = pos + "_text";
                if (TextUtils.equals(item.type, "text")) {
                    // A leading space separates each text item from the previous one.
                    String content = " " + item.content;
                    SpannableString span = new SpannableString(content);
                    // Uses the item color only when it passes the hex checks, so Color.parseColor
                    // never sees an unchecked value; the default is white.
                    if (!TextUtils.isEmpty(item.color) && (StringUtils.isArgbHex(item.color) || StringUtils.isRgbHex(item.color))) {
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#" + item.color)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (item.bold) {
                        span.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (item.size > 0) {
                        // Sizes are relative to 12, so a size of 12 maps to a scale of 1.0.
                        span.setSpan(new RelativeSizeSpan(item.size / 12), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    contentMap.put(key, span);
                } else if (TextUtils.equals(item.type, "img")) {
                    if (item.urls != null && item.urls.size() > 0) {
                        for (int urlPosition = 0; urlPosition < item.urls.size(); urlPosition++) {
                            if (!TextUtils.isEmpty(item.urls.get(urlPosition))) {
                                final String imageKey = pos + "_img_" + urlPosition;
                                // Reserves the image's place in the order; setSpannedText skips it
                                // until the bitmap arrives.
                                contentMap.put(imageKey, null);
                                // Images are limited to 15dp in height, with the width scaled from
                                // the image size.
                                int maxHeight = DensityUtils.dip2px(getContext(), 15);
                                int scaleWidth = DensityUtils.scaleByImageSize(item.urls.get(urlPosition), maxHeight);
                                final int finalUrlPosition = urlPosition;
                                PicassoCache.getPicasso(getContext()).load(item.urls.get(urlPosition)).resize(scaleWidth, maxHeight).into(new ImageTarget() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                    }

                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, ResourceInfo loadedFrom) {
                                        // A one-character string carries the image span.
                                        SpannableString span = new SpannableString("-");
                                        // Every image after the first in an item gets a 3dp top
                                        // margin.
                                        int topMargin = finalUrlPosition == 0 ? 0 : DensityUtils.dip2px(getContext(), 3);
                                        span.setSpan(new CenteredImageSpan(getContext(), bitmap, 1, topMargin), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        contentMap.put(imageKey, span);
                                        // Redraws the whole content so the image appears in place,
                                        // and measures the width again.
                                        setSpannedText(danmuContentView, contentMap);
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // First render with only the text; images are added by later calls.
            setSpannedText(danmuContentView, contentMap);
        }
        ImageHelper.displayUrl(userIcon, message.opUserInfo.userIcon);
        // The avatar shows only above intensity 1, and its frame also needs a frame icon URL.
        DrawableUtils.setVisibilityCompat(userIcon, message.opInfo.propMsg.intensity > 1);
        if (!TextUtils.isEmpty(message.opInfo.frameIcon) && message.opInfo.propMsg.intensity > 1) {
            DrawableUtils.setVisibilityCompat(userIconBd, true);
            ImageHelper.displayUrl(userIconBd, message.opInfo.frameIcon);
        } else {
            DrawableUtils.setVisibilityCompat(userIconBd, false);
        }
        if (!TextUtils.isEmpty(message.opInfo.charmIcon)) {
            DrawableUtils.setVisibilityCompat(levelIcon, true);
            ImageHelper.displayUrl(levelIcon, message.opInfo.charmIcon);
        } else {
            DrawableUtils.setVisibilityCompat(levelIcon, false);
        }
        // Hides the look button and restores the countdown label; used when no jump is offered and
        // after a successful jump.
        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                DrawableUtils.setVisibilityCompat(lookButton, false);
                DrawableUtils.setVisibilityCompat(timeView, true);
                lookButton.setOnClickListener(null);
            }
        };
        // Offers the look button only when there is an action and the message comes from a room
        // other than the current one; the button takes the place of the time label.
        if (!TextUtils.isEmpty(message.opInfo.action) && !TextUtils.equals(LiveRoomState.getCurrentRoomId(), message.opInfo.roomId)) {
            DrawableUtils.setVisibilityCompat(lookButton, true);
            DrawableUtils.setVisibilityCompat(timeView, false);
            lookButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is hidden only when the router reports it handled the action.
                    if (ActionRouter.route(v.getContext(), message.opInfo.action, null)) {
                        hideRunnable.run();
                    }
                }
            });
        } else {
            hideRunnable.run();
        }
        // Without a background URL the content view uses the default drawable; otherwise the image
        // goes into backImage and the content view turns transparent.
        if (message.opInfo.propMsg.bg == null || StringUtils.isBlank(message.opInfo.propMsg.bg.bgUrl)) {
            contentView.setBackgroundDrawable(app.restrictions.con.d(getContext(), R.drawable.bg_speak_prop_item));
        } else {
            ImageHelper.displayUrl(backImage, message.opInfo.propMsg.bg.bgUrl);
            contentView.setBackgroundResource(R.color.transparent);
        }
        // Records the card's type and round so enqueueMessage can merge later messages into this
        // card.
        bizType = message.opInfo.bizType;
        roundId = message.opInfo.roundId;
        if (isChatProductType(bizType)) {
            // Chat-product cards also set showInterval and start the continuous count list.
            setChatProductInfo(message);
        }
        return messageLayout;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
