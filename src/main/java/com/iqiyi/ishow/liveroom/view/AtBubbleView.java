/*
 * Shows incoming @-mention messages one at a time in a bubble TextView. addAtBubbleMsg queues a
 * message and starts a CountDownTimer2 (7 s, 1 s ticks) when it is idle. The timer's duration
 * provider polls the next message into currentMessage and lets a CountDownCallback rescale the
 * time. onStart renders the message, while onTick (when others are waiting) and onFinish call
 * exitAnimation, which hides the bubble and restarts the timer 200 ms later if the queue is not
 * empty. An optional interceptor can take over each stage, and notification 2105 slides the whole
 * view down or back.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.EmotionConfig;
import com.iqiyi.ishow.beans.chat.ChatMessageAllContent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.CenteredImageSpan;

import app.notify.NotificationCenter;

import app.log10.Logger2;

import app.util4.CountDownTimer2;

import app.chat.ChatStyleUtils;

import app.net3.ShowRequests;

import app.account2.ServiceConfig;

import app.widget.shadow.ShadowDrawable;

import app.shortvideo.PicassoCache;

import app.widget.DensityUtils;

import imageloader.ImageTarget;
import imageloader.ImageLoader2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AtBubbleView extends RelativeLayout implements NotificationCenter.Observer {

    public TextView bubbleTextView;
    public WeakHandler handler;
    /**
     * Holds waiting messages only: the one on screen has already been polled out into
     * currentMessage, so size() counts what is still waiting.
     */
    public ConcurrentLinkedQueue<AtBubbleMessage> messageQueue;
    /**
     * True while the view rests at translationY 0, and it gates the downward slide.
     */
    public boolean bubbleLowered = true;
    public Context context;
    public AtMessageInterceptor interceptor;
    public CountDownCallback countDownCallback;
    public AtBubbleMessage currentMessage;

    /**
     * Each time the timer asks this provider for a duration, the queue head becomes
     * currentMessage, or null if the queue is empty. The callback works in seconds: 7000 ms
     * becomes 7, and a returned 3 becomes 3000 ms. Without a callback the duration is kept.
     */
    public CountDownTimer2.DurationProvider tickListener = new CountDownTimer2.DurationProvider() {

        @Override
        public long resolveDuration(long duration) {
            currentMessage = messageQueue.poll();
            if (countDownCallback != null) {
                return countDownCallback.onCountDown(currentMessage, duration / 1000) * 1000;
            }
            return duration;
        }
    };

    public CountDownTimer2 countDownTimer = new CountDownTimer2(7 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long second = millisUntilFinished / 1000;
            Logger2.logOff("zhoujun AtBubbleView onTick", second + " size = " + messageQueue.size());
            // second is truncated, so 6500 ms left gives 6. A waiting message cuts the current one
            // short once fewer than 7 whole seconds remain. With a 10 s duration from the
            // callback, that happens only after more than 3 s. An interceptor returning true for
            // action 1 keeps the bubble on screen.
            if (messageQueue.size() >= 1 && second < 7) {
                if (interceptor == null || !interceptor.intercept(currentMessage, 1)){
                    exitAnimation();
                    Logger2.logOff("zhoujun AtBubbleView onTick < 7 ", "" + second);
                }
            }
        }

        @Override
        public void onFinish() {
            Logger2.logOff("zhoujun AtBubbleView onFinish", "");
            // Returning true for action 2 skips exitAnimation, so this code does not restart the
            // queue.
            if (interceptor != null && interceptor.intercept(currentMessage, 2)) {
                return;
            }
            exitAnimation();
        }

        @Override
        public void onStart() {
            // Returning true for action 0 stops the bubble from being shown and rendered here; the
            // timer is not cancelled by this branch.
            if (interceptor != null && interceptor.intercept(currentMessage, 0)) {
                return;
            }
            bubbleTextView.setVisibility(VISIBLE);
            Logger2.logOff("zhoujun AtBubbleView onStart", " queue size = " + messageQueue.size());
            // currentMessage is null when the queue was empty at start. The bubble is then made
            // visible with its previous text.
            if (currentMessage != null) {
                Logger2.logOff("zhoujun AtBubbleView onStart", "  " + currentMessage.toString());
                setBubbleView(currentMessage.content);
            }
        }

    };

    public AtBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AtBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setAtMessageInterceptor(AtMessageInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.room_at_bubble_view, this, true);
        bubbleTextView = (TextView) findViewById(R.id.at_bubble_tv);
        messageQueue = new ConcurrentLinkedQueue<>();
        handler = new WeakHandler();
    }

    /**
     * @param show 为 true 时下移, 为 false 时复位
     */
    public final void animateTranslation(boolean show) {
        // true slides the view down by dimenToPx(50) only from the resting state, so repeated true
        // notifications do not restart it. false always animates back to 0.
        if (show) {
            if (bubbleLowered) {
                ObjectAnimator.ofFloat(AtBubbleView.this,
                        View.TRANSLATION_Y,
                        DimenUtils.dimenToPx(getContext(), 50))
                        .start();
                bubbleLowered = false;
            }
        } else {
            ObjectAnimator.ofFloat(AtBubbleView.this,
                    View.TRANSLATION_Y,
                    0)
                    .start();
            bubbleLowered = true;
        }
    }

    public void addAtBubbleMsg(AtBubbleMessage message) {
        if (message != null) {
            Logger2.logOff("zhoujun AtBubbleView", " addAtBubbleMsg");
            messageQueue.add(message);
            // While the timer runs, the message just waits and is picked up by a later timer
            // start, such as the one scheduled in exitAnimation.
            if (!countDownTimer.isCountDownning()) {
                countDownTimer.start(tickListener);
            }
        }
    }

    public void clearBubble() {
        Logger2.logOff("zhoujun AtBubbleView clearWork", " ");
        // Hides the text, drops waiting messages and cancels the timer, then reports action 3 with
        // the last currentMessage. The interceptor's return value is ignored, and any exception is
        // caught and printed.
        try {
            bubbleTextView.setVisibility(View.GONE);
            if (handler != null) {
                handler.e(null);
            }
            messageQueue.clear();
            countDownTimer.cancel();
            if ( interceptor != null) {
                interceptor.intercept(currentMessage, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出动画
     */
    public final void exitAnimation() {
        Logger2.logOff("zhoujun AtBubbleView", " exteAnim");
        if (bubbleTextView == null || countDownTimer == null || handler == null) {
            return;
        }
        // Hides at once without animating. The timer is cancelled first so the delayed check below
        // can find it idle. After 200 ms it restarts only if messages are waiting and nothing else
        // has started it meanwhile.
        bubbleTextView.setVisibility(View.GONE);
        countDownTimer.cancel();
        handler.c(new Runnable() {
            @Override
            public void run() {
                if (!messageQueue.isEmpty() && !countDownTimer.isCountDownning()) {
                    countDownTimer.start(tickListener);
                }
            }
        }, 200);
    }

    /**
     * Rebuilds the bubble text for one message. Each kept item fills an ordered slot in
     * contentMap: text right away and images when their bitmaps arrive. The TextView is redrawn
     * from the whole map each time.
     */
    private void setBubbleView(final ChatMessageAllContent content) {

        final String USER_NAME = ServiceConfig.getInstance().getConSource().getUserName();

        ShadowDrawable.apply(bubbleTextView, Color.parseColor("#e6525476"), DensityUtils.dpToPx(getContext(), 4),
                Color.parseColor("#80000000"), DensityUtils.dpToPx(getContext(), 6), 1, DensityUtils.dpToPx(getContext(), 2), DensityUtils.dpToPx(getContext(), 6));
        final LinkedHashMap<String, SpannableString> contentMap = new LinkedHashMap<>();
        for (int i = 0; i < content.items.size(); i++) {
            ChatMessageAllContent.ChatMessageItem item = content.items.get(i);
            int conf_value = ServiceConfig.getInstance().getRetryLimit();
            // An item with a positive showType is kept only if it shares a bit with the
            // getRetryLimit value. showType 2 passes with 3 (3 & 2 = 2) and is skipped with 1 (1 &
            // 2 = 0). A zero or negative showType always passes.
            if (item == null || (item.showType > 0 && (conf_value & item.showType) <= 0)) {
                continue;
            }
            // Keys carry the item index so the LinkedHashMap keeps item order, and setBubbleText
            // tells text slots from image slots by the substring text.
            String item_key = i + "_text";
            if (TextUtils.equals(item.type, "text")) {
                SpannableString str = new SpannableString(item.content);
                // The color must pass isArgbHex or isRgbHex, and a # is prepended before
                // parseColor.
                if (!TextUtils.isEmpty(item.color) && (StringUtils.isArgbHex(item.color) || StringUtils.isRgbHex(item.color))) {
                    int color = Color.parseColor("#" + item.color);
                    str.setSpan(new ForegroundColorSpan(color), 0, item.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String atPerson = "@" + USER_NAME;
                // Only the first @name occurrence gets the #ffe18c span, which is layered over the
                // item color.
                if (item.content.contains(atPerson)) {
                    str.setSpan(new ForegroundColorSpan(Color.parseColor("#ffe18c")), item.content.indexOf(atPerson), item.content.indexOf(atPerson)
                            + atPerson.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (item.bold)
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, item.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentMap.put(item_key, str);
                // Redraws after every text item, so text appears even while images are still
                // loading.
                setBubbleText(bubbleTextView, contentMap);
            } else if (TextUtils.equals(item.type, "img")) {
                if (item.urls != null && item.urls.size() > 0) {
                    for (int j = 0; j < item.urls.size(); j++) {
                        if (!TextUtils.isEmpty(item.urls.get(j))) {
                            final String img_url = i + "_img_" + j;
                            // A null placeholder reserves the image's position now. setBubbleText
                            // skips it until the bitmap arrives, and it stays empty if loading
                            // fails.
                            contentMap.put(img_url, null);
                            PicassoCache.getPicasso(getContext())
                                    .load(item.urls.get(j)).into(new ImageTarget(){
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
                                    // A one-character string carries the image span so the image
                                    // can sit in the builder like text.
                                    SpannableString ssb = new SpannableString("-");
                                    CenteredImageSpan what = new CenteredImageSpan(getContext(), bitmap, ImageSpan.ALIGN_BASELINE, DensityUtils.dpToPx(getContext(), 3));
                                    ssb.setSpan(what, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    contentMap.put(img_url, ssb);
                                    // A bitmap that belongs to an earlier message is stored but
                                    // not drawn once another message's content is current.
                                    if (currentMessage == null || currentMessage.content != content) {
                                        return;
                                    }
                                    setBubbleText(bubbleTextView, contentMap);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {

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
    }

    /**
     * Walks the map in insertion order and skips unloaded image slots. Text slots go through
     * emotion replacement; image slots are appended as they are.
     */
    public final void setBubbleText(TextView textView, LinkedHashMap<String, SpannableString> map) {
        if (textView != null && map != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (Map.Entry<String, SpannableString> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    if (entry.getKey().contains("text")) {
                        appendWithEmotions(getContext(), entry.getValue(), builder);
                    } else {
                        builder.append(entry.getValue());
                    }
                }
            }
            textView.setText(builder);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so 2105 notifications reach this view only during its
        // window lifetime.
        NotificationCenter.getInstance().addObserver(this, 2105);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, 2105);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] must be a Boolean: true lowers the bubble, false resets it.
        if (id == 2105 && args != null && args.length > 0 && args[0] != null) {
            boolean isReques = (Boolean) args[0];
            animateTranslation(isReques);
        }
    }

    public static class AtBubbleMessage {
        public String id;
        public String name;
        public ChatMessageAllContent content;
        public Object extra;

    }

    /**
     * 消息进行拦截回调
     * action: 0 开始, 1 计时, 2 结束, 3 清除气泡
     */
    public interface AtMessageInterceptor {
        /**
         * Returning true replaces the default step for actions 0 to 2; for action 3, clearBubble
         * ignores the result.
         */
        boolean intercept(AtBubbleMessage message, int action);
    }

    public void setCountDownTimerCallBack(CountDownCallback timerCallBack) {
        countDownCallback = timerCallBack;
    }

    public  interface  CountDownCallback {
        /**
         * 重新计算倒计时时长
         * @param message 当前取出的消息
         * @param msTimeOut  原倒计时时长（秒）
         * @return 新的倒计时时长（秒）
         */
        long onCountDown(AtBubbleMessage message, long msTimeOut);
    }

    /**
     * One recognised emotion token: start is inclusive and end exclusive within the scanned text,
     * and path points to its picture file.
     */
    public static class EmotionMatch {
        public boolean matched;
        public int start;
        public int end;
        public String path;
    }

    /**
     * Scans for '[' and compares the following characters with each emotion name in
     * ShowRequests.emotionConfigs; configs without a file path never match. For example, in
     * hi[smile] with the name [smile], i = 2 gives start 2 and end 9, and i jumps to 8 so the scan
     * resumes at 9.
     */
    public static ArrayList<EmotionMatch> parseEmotions(String text) {

        ArrayList<EmotionMatch> emotionMatches = new ArrayList<>();
        if (TextUtils.isEmpty(text)) return emotionMatches;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '[') {
                for (EmotionConfig config :
                        ShowRequests.emotionConfigs) {
                    for (EmotionConfig.EmotionsBean emotionsBean :
                            config.emotions) {
                        // An empty name becomes a single space, which can never equal text that
                        // starts with '['.
                        String emotionName = TextUtils.isEmpty(emotionsBean.emotionName) ? " " : emotionsBean.emotionName;
                        int end = emotionName.length() + i;
                        // Clipping near the end keeps substring in range, and the shorter piece
                        // can then never equal the name.
                        if (end > text.length()) end = text.length();
                        String match = text.substring(i, end);
                        if (match.equals(emotionName) && !TextUtils.isEmpty(config.configFilePath)) {
                            EmotionMatch emotionMatch = new EmotionMatch();
                            emotionMatch.matched = true;
                            emotionMatch.start = i;
                            emotionMatch.end = emotionName.length() + i;
                            emotionMatch.path =
                                    config.configFilePath + File.separator + emotionsBean.pictureName;
                            emotionMatches.add(emotionMatch);
                            i += emotionName.length() - 1;
                            break;
                        }
                    }
                }
            }
        }
        return emotionMatches;
    }

    /**
     * Sets image spans on textRaw itself, then appends it to text and applies the stroke to the
     * whole builder. It returns the same builder it was given.
     */
    public static SpannableStringBuilder appendWithEmotions(Context context, SpannableString textRaw, SpannableStringBuilder text){
        ArrayList<EmotionMatch> emotionMatches = parseEmotions(textRaw.toString());
        for (int i = 0; i < emotionMatches.size(); i++) {
            EmotionMatch temp = emotionMatches.get(i);
            if (context != null && temp.matched) {
                // A missing or unreadable file yields null and leaves the token as plain text.
                Drawable emotionDrawable = Drawable.createFromPath(temp.path);
                if (emotionDrawable != null) {
                    // Every emotion is drawn at the public_talk_user_image_mark width and height
                    // dimens, whatever the file's own size.
                    emotionDrawable.setBounds(0, 0,
                            (int) context.getResources().getDimension(R.dimen.public_talk_user_image_mark_width),
                            (int) context.getResources().getDimension(R.dimen.public_talk_user_image_mark_height));
                    ImageSpan imageSpan = new ImageSpan(emotionDrawable, ImageSpan.ALIGN_BASELINE);
                    textRaw.setSpan(imageSpan, temp.start, temp.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        text.append(textRaw);
        ChatStyleUtils.applyStroke(context,text);
        return text;
    }
}
