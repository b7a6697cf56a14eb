/*
 * Drives a live-room rank bar that has two display modes sharing one view. The first is a 20dp
 * normal row in which two stacked RankItemView slots swap content with a vertical slide. The
 * second is a FloatRankView popup that slides in from the left and shows queued RankItem messages
 * one after another. New data is written into the hidden slot, and a main-thread Handler turns
 * message 100 into a swap, message 101 into the next popup step and message 102 into the end of a
 * message-intercept window. AnimationController owns every Animator and shares currentState,
 * updating, popupShowing and pendingQueue with the outer view, while a HourListCountdownView
 * created on demand hides and restores the bar through its callbacks.
 */
package com.iqiyi.ishow.liveroom.houerrank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chat.ChatMessageHotRank;
import com.iqiyi.ishow.beans.chat.ChatMsgHourCountdownInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import analytics.PingbackReporter;
import app.account2.LiveRoomState;
import app.action.ActionRouter;
import app.widget.DensityUtils;
import app.ixnoza.RankDrawables;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.util4.DateUtils2;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.PriorityQueue;

/**
 * Implements the countdown listener so that the countdown view it creates can hide and restore the
 * bar and pass arrow toggles on to arrowStatusListener.
 */
public class IxnoZaControlView extends FrameLayout implements HourListCountdownView.OnIxnoZaCountdownListener {
    public static final String TAG = IxnoZaControlView.class.getSimpleName();

    // 周星跳转
    public String weekStarAction;

    /**
     * 动画管理器
     */
    public class AnimationController {
        /*
         * 通用
         */
        public int slideHeight = 20; // 高度，单位 px
        /**
         * These interpolators are shared by the animators built below: overshoot for the popup
         * entry, linear for the streamer flag and anticipate for the popup exit.
         */
        public OvershootInterpolator overshootInterpolator = new OvershootInterpolator(); // 弹动
        public LinearInterpolator linearInterpolator = new LinearInterpolator();
        public AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator();//回弹
        public int refreshInterval = 30000;
        /**
         * Delay before message 101 fires after a popup entry or a text swap, so each queued item
         * stays on screen this long before the next one replaces it or the popup slides out.
         */
        public int hideDelay = 5000; // 飘窗停留时长，单位 ms

        /*
         * 进入动画相关
         */
        public AnimatorSet enterSet; // 进入动画
        /**
         * Pixel defaults only: initViews overwrites slideHeight, slideWidth and both streamer
         * offsets with dp-converted values.
         */
        public int slideWidth = 152; // 滑动的宽度，单位 px
        public int slideOffsetLeft = 48; // 旗帜左移宽度，单位 px
        public int slideOffsetRight = 48; //  文字右移宽度，单位 px

        /*
         * 消失动画相关
         */
        public AnimatorSet exitSet;

        /**
         * switchSet, inAnimator and outAnimator are built once in swapContent and only retargeted
         * for later swaps; the other animators are created anew on each run.
         */
        public AnimatorSet switchSet; // 切换动画
        public ObjectAnimator inAnimator; // 进入动画
        public ObjectAnimator outAnimator; // 消失动画
        public ObjectAnimator hideAnimator; // 缩回动画
        public ValueAnimator fadeAnimator; // 透明度动画

        public AnimationController() {
        }


        /**
         * 中止所有动画
         */
        public void cancelAll() {
            // Cancels each animator that exists and drops its reference; the cancel callbacks set
            // up in slideIn, slideOut and showNextItem reset the popup and clear popupShowing
            // along the way.
            if (switchSet != null) {
                switchSet.cancel();
                switchSet = null;
            }
            if (enterSet != null) {
                enterSet.cancel();
                enterSet = null;
            }
            if (exitSet != null) {
                exitSet.cancel();
                exitSet = null;
            }
            if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
                fadeAnimator = null;
            }

            // The popup is reset only while it is visible, which puts its text views and index
            // back to their closed state.
            if (floatView.getVisibility() == VISIBLE) {
                floatView.resetViews();
            }
            // Alpha is forced back to 1 last, so whatever fade was running or was started by the
            // cancellations above, the normal bar ends fully opaque.
            normalContainer.setAlpha(1);
        }

        /**
         * 显示/隐藏 标题 动画
         *
         * @param fadeOut
         */
        public void fadeContent(final boolean fadeOut) {
            // Cancelling the previous fade keeps a single animator writing normalContainer's
            // alpha. With fadeOut true the alpha runs from 1 to 0 over 800ms, otherwise from 0 to
            // 1, starting from that end value rather than from the current alpha.
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            fadeAnimator = ValueAnimator.ofFloat(0, 1);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();
                    normalContainer.setAlpha(fadeOut ? (1 - ratio) : ratio);
                }
            });
            fadeAnimator.setDuration(800);
            fadeAnimator.start();
        }

        /**
         * 滑入动画
         */
        public void slideIn() {
            // Set before anything moves so that enqueueRankItem and message 101 see a popup as
            // active; it is cleared by the cancel callbacks or when slideOut finds the queue
            // empty.
            popupShowing = true;

			/*
             * 飘窗内容和容器一起移进来
			 */
            final AnimatorSet enterInnerSet = new AnimatorSet();
            // The container travels 800ms from slideWidth left of its place, while the current
            // text starts 200ms later and runs 600ms, so both land at the same moment (200 + 600 =
            // 800ms) with an overshoot.
            ObjectAnimator containerSlideIn = ObjectAnimator.ofFloat(floatView, "translationX", -slideWidth, 0);
            ObjectAnimator textSlideIn = ObjectAnimator.ofFloat(floatView.textViews[floatView.currentIndex], "translationX", -slideWidth, 0);
            containerSlideIn.setInterpolator(overshootInterpolator);
            containerSlideIn.setDuration(800);
            textSlideIn.setInterpolator(overshootInterpolator);
            textSlideIn.setDuration(600);
            textSlideIn.setStartDelay(200);
            enterInnerSet.playTogether(containerSlideIn, textSlideIn);
			
			/*
			 * 小旗帜右移少许
			 */
            ObjectAnimator streamerSlide = ObjectAnimator.ofFloat(floatView.streamerIcon, "translationX", -slideOffsetLeft, slideOffsetRight);
            // The streamer flag moves only after the slide-in finishes, going linearly over 800ms
            // from slideOffsetLeft left of its place to slideOffsetRight right of it; with the
            // initViews values that is -230dp to +48dp.
            streamerSlide.setInterpolator(linearInterpolator);
            streamerSlide.setDuration(800);

            enterSet = new AnimatorSet();
            // Played in sequence, the whole entry lasts 1600ms: the 800ms slide-in followed by the
            // 800ms streamer run.
            enterSet.playSequentially(enterInnerSet, streamerSlide);
            enterSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    floatView.resetViews();
                    enterSet = null;
                    popupShowing = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

					/*
					 * streamerView 要 gone 掉，否则消失的时候会有问题
					 */
                    floatView.streamerIcon.setVisibility(View.GONE);
                    enterSet = null;
                    // Removing any pending 101 before posting keeps exactly one timer driving
                    // showNextItem, which fires hideDelay after the entry ends.
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, hideDelay);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    // The normal bar fades out as the popup starts entering; slideOut fades it
                    // back in once the queue is drained.
                    fadeContent(true);
                }
            });

            enterSet.start();

            // The start offsets are also set directly and the views made visible right after
            // start(), so the popup appears at its off-screen starting positions rather than at
            // rest before the first animation frame.
            AppCompatTextView textView = floatView.getCurrentTextViewOf();
            textView.setTranslationX((float) -slideWidth);
            AppCompatImageView imageView = floatView.streamerIcon;
            imageView.setTranslationX((float) -slideOffsetLeft);

            floatView.setTranslationX(-slideWidth);
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            floatView.setVisibility(View.VISIBLE);
        }

        /**
         * 滑出的动画
         */
        public void slideOut() {
            // The exit runs only for a popup that is showing; after a reset or cancel this returns
            // at once.
            if (!popupShowing) {
                return;
            }
            // Slides the container slideWidth back to the left over 800ms with an anticipate
            // curve, which first moves it slightly right before it leaves.
            hideAnimator = ObjectAnimator.ofFloat(floatView, "translationX", 0, -slideWidth);
            hideAnimator.setDuration(800);
            hideAnimator.setInterpolator(anticipateInterpolator);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    floatView.resetViews();
                    hideAnimator = null;
                    popupShowing = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    floatView.resetViews();
                    hideAnimator = null;

                    //从队列中获取新的对象并播放
                    if (pendingQueue.peek() != null) {
                        // An item still queued after the exit starts a fresh slide-in through
                        // showRankItem, which keeps popupShowing true, so the queue keeps draining
                        // without the bar fading back in between items.
                        RankItem item = pendingQueue.poll();
                        showRankItem(item);
                    } else {
                        popupShowing = false;
                    }

                    // The bar fades back in only when no new popup slid in, so a new slide-in
                    // keeps its fade-out.
                    if (!popupShowing) {
                        fadeContent(false);
                    }
                }
            });
            hideAnimator.start();
        }

        /**
         * 请求内容刷新
         */
        public void requestRefresh() {
            // While a swap is running the request is dropped; the swap's end or cancel callback
            // clears updating so that later requests go through.
            if (updating) {
                return;
            }

            // Removing the message before sending collapses repeated requests into one pending
            // message 100.
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        }

        /**
         * 刷新标题 ，需要用到动画的刷新方式
         */
        public synchronized void swapContent(int content) {
            // Cancelling must come first: the cancel callback snaps the views using the old
            // currentState and sets updating to false, so updating and currentState are written
            // only after it.
            if (switchSet != null && switchSet.isRunning()) {
                switchSet.cancel();
            }

            updating = true;
            currentState = content;
            // Both slide animators are created lazily once: the outgoing slot moves up by
            // slideHeight while the incoming one rises from slideHeight below to 0.
            if (outAnimator == null) {
                outAnimator = new ObjectAnimator();
                outAnimator.setPropertyName("translationY");
                outAnimator.setFloatValues(0, -slideHeight);
            }
            if (inAnimator == null) {
                inAnimator = new ObjectAnimator();
                inAnimator.setPropertyName("translationY");
                inAnimator.setFloatValues(slideHeight, 0);
            }
            // content is the incoming slot, so for content 0 the view in slot 1 leaves and the
            // view in slot 0 enters, and the other way round for content 1.
            outAnimator.setTarget(rankViews[1 - content]);
            inAnimator.setTarget(rankViews[content]);

            // The set and its listener are built once, and the listener reads currentState when it
            // is called, so it refers to the latest swap.
            if (switchSet == null) {
                switchSet = new AnimatorSet();
                switchSet.setDuration(400);
                switchSet.playTogether(inAnimator, outAnimator);
                switchSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);

                        // On cancel the incoming view is put at rest, the outgoing one is parked
                        // one row below, and its text is restored from contents so it is ready to
                        // swap back in.
                        rankViews[currentState].setTranslationY(0);
                        rankViews[1 - currentState].setTranslationY(slideHeight);
                        rankViews[1 - currentState].setContent(contents[1 - currentState]);
                        updating = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Drops any message 100 posted while the swap ran, because the new slot is
                        // already on screen.
                        handler.removeMessages(100);
                        updating = false;
                    }
                });
            }
            // Content and icon are written into the incoming view before the animation starts, so
            // it slides in already filled.
            rankViews[currentState].setContent(contents[currentState]);
            rankViews[currentState].setIxnoZaIcon(icons[currentState]);
            switchSet.start();
            // The ChangeBounds transition and the visibility switch run only when the container is
            // attached to a window (getWindowId non-null). The outgoing view becomes GONE so the
            // wrap-content container resizes to the incoming text.
            if (normalContainer != null && normalContainer.getWindowId() != null) {
                //布局更改动画
                TransitionManager.beginDelayedTransition(normalContainer, new ChangeBounds());
                rankViews[1 - currentState].setVisibility(GONE);
                rankViews[currentState].setVisibility(VISIBLE);
            }
        }

        /**
         * 展示下一个待显示位置
         *
         * @param index
         */
        public void showNextItem(int index) {
            // Called from message 101 with the index of the text view to show next, which
            // alternates between 0 and 1 at each step.
            if (!popupShowing) {
                return;
            }

            // currentIndex is flipped even when the queue is empty; in that case slideOut's reset
            // puts it back to 0.
            floatView.currentIndex = index;
            if (pendingQueue.peek() == null) {
                // 所有内容都已播放完毕，滑出
                slideOut();
            } else {
                RankItem item = pendingQueue.poll();
                floatView.textViews[index].setText(item.getTitle());
                floatView.textViews[index].setVisibility(View.VISIBLE);

                // Background colours come from the item; setBackgroundInfo keeps the previous
                // gradient when the item carries none.
                setBackgroundInfo(item.getBackground());
                if (item.getIconUrl() != null) {
                    floatView.getIconViewOf().setVisibility(VISIBLE);
                    ImageHelper.displayUrlWithOptions(floatView.getIconViewOf(), item.getIconUrl(), new ImageOptions.ImageOptionsBuilder()
                            .setAspectRatio(-1.f)
                            .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                            .build());
                } else {
                    floatView.getIconViewOf().setVisibility(GONE);
                }

                // The next title goes into the other text view, which slides up from slideHeight
                // below while the current text moves up and out, both over 400ms.
                ObjectAnimator outAnimator = ObjectAnimator.ofFloat(floatView.textViews[1 - index], "translationY", 0, -slideHeight);
                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(floatView.textViews[index], "translationY", slideHeight, 0);
                // exitSet's end callback only reschedules 101, so while items remain the popup
                // changes text every hideDelay + 400ms, for example 5000 + 400 = 5400ms.
                exitSet = new AnimatorSet();
                exitSet.playTogether(outAnimator, inAnimator);
                exitSet.setDuration(400);
                exitSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);

                        floatView.resetViews();
                        exitSet = null;
                        popupShowing = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        handler.removeMessages(101);
                        handler.sendEmptyMessageDelayed(101, hideDelay);
                    }
                });
                exitSet.start();
            }
        }

    }

    /**
     * 公用数据
     */
    public int currentState = 1;
    /**
     * Two slots, 0 and 1, are indexed in parallel across rankViews, contents, icons, actionUrls
     * and backgroundDrawables. currentState names the slot on show and 1 - currentState the slot
     * that new data is written to; it starts at 1, but reset sets it to 0.
     */
    public RankItemView[] rankViews = new RankItemView[2];
    public String[] contents = new String[2];
    public String[] icons = new String[2];
    public String[] actionUrls = new String[2];
    public Drawable[] backgroundDrawables = new Drawable[2];


    //消息来自于的消息的id
    public int currentMessageId;
    /**
     * The last opInfo that opened an intercept window; scheduleBufferTimeout compares against it
     * with equals so that the same window is not restarted.
     */
    public ChatMessageHotRank.OpInfoBean opInfo;

    /**
     * 飘窗相关变量
     */
    public FloatRankView floatView;

    /**
     * 普通小时最化条相关变量
     */
    public FrameLayout normalContainer;

    /**
     * Popup items waiting to be shown, ordered by RankItem.compareTo, so poll returns the highest
     * priority and, among equal priorities, the earliest sendTime.
     */
    public PriorityQueue<RankItem> pendingQueue = new PriorityQueue<>();
    /**
     * paused is set by pauseDisplay and hidden while the countdown view is showing; either one
     * also makes enqueueRankItem discard new popup items.
     */
    public boolean paused = false;
    public boolean hidden = false;

    /**
     * updating blocks requestRefresh during a swap; popupShowing decides whether a new item slides
     * in at once or waits in the queue.
     */
    public volatile boolean updating = false; // 正处于切换动画中
    public volatile boolean popupShowing = false; // 正在显示飘窗

    public AnimationController animationController = new AnimationController();
    /**
     * True from scheduleBufferTimeout until message 102 fires. isInterceptedMessage reports it for
     * ids other than 700099, except for id 700091 from minute 55 onwards.
     */
    public boolean interceptPending = false;


    /**
     * Created on the first showCountdown call and added as the last child, so it draws above the
     * bar and the popup.
     */
    public HourListCountdownView countdownView;

    /**
     * One slot of the normal bar: it inflates item_hour_rank_view and exposes the text, icon and
     * arrow views that swaps and resets work on.
     */
    public class RankItemView extends LinearLayout {
        public final String TAG = RankItemView.class.getSimpleName();

        public AppCompatTextView contentText; //小时榜内容
        public AppCompatImageView arrowView; //周星箭头
        public LinearLayout contentLayout;
        public SimpleDraweeView iconView; //小时榜队徽
        public Context context;

        public RankItemView(Context context) {
            this(context, null);
        }

        public RankItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context = context;
            initViews();
        }

        public final void initViews() {
            setOrientation(LinearLayout.HORIZONTAL);

            LayoutInflater.from(getContext()).inflate(R.layout.item_hour_rank_view, this);

            contentText = (AppCompatTextView) findViewById(R.id.tv_hour_rank_content);
            arrowView = (AppCompatImageView) findViewById(R.id.weekend_star_endter);
            contentLayout = findViewById(R.id.main_content_ll);
            iconView = (SimpleDraweeView) findViewById(R.id.iv_hour_rank_icon);
            // The arrow opens the outer view's weekStarAction as it stands at click time, so
            // setWeekStarAction takes effect without rebuilding views, and then sends a click
            // pingback.
            arrowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.getInstance().openAction(getContext(), weekStarAction);
                    PingbackReporter.sendClick("room",
                            "room_zxlist",
                            "room_zxlist_rk");
                }
            });
        }

        public void setContent(String text) {
            new StringBuilder()
                    .append("setContent: ")
                    .append(text).append(" ")
                    .append("currentState = ")
                    .append(currentState);
            contentText.setText(text);
        }

        public void setContentTextSize(float size) {
            contentText.setTextSize(size);
        }

        public void setIxnoZaIcon(String icon) {
            Logger2.logOff(TAG, "##setHourRankIcon##"
                    + " iconUrl=" + icon + " currentState = " + currentState);
            // An empty URL hides the icon. Otherwise the icon is drawn 16dp tall and fitted to the
            // centre, with a width that DensityUtils.scaleByImageSize derives from the URL and
            // that height.
            if (!TextUtils.isEmpty(icon)) {
                iconView.setVisibility(VISIBLE);
                int iconSize = DensityUtils.dpToPx(getContext(), 16);
                int width = DensityUtils.scaleByImageSize(icon, iconSize);
                ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                        .setWidth(width)
                        .setHeight(iconSize)
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build();
                ImageHelper.displayUrlWithOptions(iconView, icon, imageOptions);
            } else {
                iconView.setVisibility(GONE);
            }
        }

        /**
         * width is given in dp and converted to pixels before it caps the text.
         */
        public void setMaxTextWidth(float width) {
            contentText.setMaxWidth(DensityUtils.dpToPx(context, width));
		}
	}

    /**
     * Stores one slot's text, icon URL, click URL and a background drawable built from
     * backgroundInfo, without touching any view; applyRankState or a swap shows it.
     */
    public final void setRankContent(int index, String ixnoZaDesc, String ixnoZaIconUrl, String actionUrl,
                                 ChatMessageHotRank.BackgroundInfo backgroundInfo) {
        contents[index] = ixnoZaDesc;
        icons[index] = ixnoZaIconUrl;
        actionUrls[index] = actionUrl;
        backgroundDrawables[index] = RankDrawables.createBackground(getContext(), backgroundInfo);
    }


    /**
     * Bound to the main looper, so all three message codes are handled on the UI thread even when
     * they are posted from elsewhere.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message except 102 is dropped rather than re-sent while paused or hidden.
            if ((paused || hidden) && msg.what != 102) {
                return;
            }

            switch (msg.what) {
                case 100:
                    // With text waiting in the hidden slot, message 100 animates to that slot.
                    // Otherwise it only re-applies the current slot and clears updating, so a
                    // refresh with a single slot of data never animates.
                    synchronized (IxnoZaControlView.this) {
                        if (!StringUtils.isBlank(contents[1 - currentState])) {
                            animationController.swapContent(1 - currentState);//切换滚动
                        } else {
                            updating = false;
                            rankViews[currentState].setContent(contents[currentState]);
                            rankViews[currentState].setIxnoZaIcon(icons[currentState]);
                        }
                    }
                    break;
                // Message 101 moves the popup on to the other text view, but only while a popup is
                // up.
                case 101:
                    if (popupShowing) {
                        animationController.showNextItem(1 - floatView.currentIndex);
                    }
                    break;
                // Message 102 ends the intercept window opened by scheduleBufferTimeout.
                case 102:
                    interceptPending = false;
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 飘窗VIEW Item
     */
    public static class RankItem implements Comparable<RankItem> {
        /**
         * One popup entry; priority and sendTime are used only to order the queue.
         */
        public String title;
        public String iconUrl;
        public long sendTime;
        public int priority;
        public ChatMessageHotRank.BackgroundInfo background;

        public RankItem(String title, String iconUrl, ChatMessageHotRank.BackgroundInfo background, int priority, long sendTime) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.background = background;
            this.priority = priority;
            this.sendTime = sendTime;
        }

        public ChatMessageHotRank.BackgroundInfo getBackground() {
            return background;
        }

        public String getTitle() {
            return title;
        }

        public int getPriority2() {
            return priority;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public long getSendTime() {
            return sendTime;
        }

        /**
         * A higher priority sorts first, and equal priorities fall back to ascending sendTime. A
         * PriorityQueue therefore polls (priority 5, time 20) before (2, 10), and (3, 10) before
         * (3, 12).
         */
        @Override
        public int compareTo(RankItem o) {
            if (priority > o.getPriority2()) {
                return -1;
            } else if (priority < o.getPriority2()) {
                return 1;
            } else {
                //若两个消息优先级相同，则晚到的消息优先级低。队列要保证先进先出
                if (sendTime > o.getSendTime()) {
                    return 1;
                } else if (sendTime < o.getSendTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * The popup holds a streamer flag, an icon and two text views that take turns, selected by
     * currentIndex.
     */
    public class FloatRankView extends FrameLayout {
        public int currentIndex; //小时榜切换区域所需的index
        public SimpleDraweeView iconView; //小时榜队徽
        /**
         * With two text views, one can slide out while the next slides in; showNextItem flips
         * between them.
         */
        public TextViewMarquee[] textViews = new TextViewMarquee[2]; //小时榜文字内容
        public AppCompatImageView streamerIcon; //飘窗动画的旗帜

        public FloatRankView(Context context) {
            this(context, null);
        }

        public FloatRankView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public FloatRankView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        public final void initViews() {
            LayoutInflater.from(getContext()).inflate(R.layout.item_hour_rank_float_view, this);
            streamerIcon = (AppCompatImageView) findViewById(R.id.iv_hour_rank_streamer);
            iconView = (SimpleDraweeView) findViewById(R.id.iv_float_hour_rank_icon);
            textViews[0] = (TextViewMarquee) findViewById(R.id.tv_hour_rank_msg_front);
            textViews[1] = (TextViewMarquee) findViewById(R.id.tv_hour_rank_msg_back);

            // The popup starts hidden and closed, the same state every exit returns to.
            resetViews();
        }

        /**
         * 设置所有view的状态为小时榜关闭时的状态
         */
        public void resetViews() {
            currentIndex = 0;
            setVisibility(GONE);
            streamerIcon.setVisibility(GONE);
            iconView.setVisibility(GONE);
            textViews[currentIndex].setVisibility(GONE);
            textViews[1 - currentIndex].setVisibility(GONE);

            textViews[currentIndex].setTranslationY(0);
            // Text 0 rests at 0 and text 1 waits 20dp below, the offset showNextItem slides it up
            // from; the horizontal offsets left by slideIn are cleared.
            textViews[1 - currentIndex].setTranslationY(DensityUtils.dpToPx(getContext(), 20));
            textViews[currentIndex].setTranslationX(0);
            textViews[1 - currentIndex].setTranslationX(0);
        }

        /**
         * This is the text view that showRankItem fills and slideIn animates; right after
         * resetViews it is textViews[0].
         */
        public final AppCompatTextView getCurrentTextViewOf() {
            return textViews[currentIndex];
        }

        public final SimpleDraweeView getIconViewOf() {
            return iconView;
        }
    }

    /**
     * 变更周星榜单入口
     */
    public void setWeekStarAction(String weekStarAction) {
        this.weekStarAction = weekStarAction;
    }


	/**
	 * On countdown start, the bar and popup are hidden, the flags are cleared and the queue is
	 * emptied before cancelAll, so an exit that ends during the cancellation finds nothing to
	 * show.
	 */
	@Override
	public void onShowStarted() {
		//正在显示时，隐藏小时榜与周星榜单
		hidden = true;
		DrawableUtils.setVisibilityCompat(normalContainer, false);
		DrawableUtils.setVisibilityCompat(floatView, false);
		updating = false;
		popupShowing = false;
		pendingQueue.clear();
		handler.removeMessages(100);
		handler.removeMessages(101);
		animationController.cancelAll();
	}

	/**
	 * Passes the countdown arrow state on to the registered listener, if there is one.
	 */
	@Override
	public void onArrowToggled(boolean arrowOpen) {
		if (arrowStatusListener != null)
			arrowStatusListener.onArrowOpenChanged(arrowOpen);
	}

	/**
	 * On countdown end the bar is shown again. resumeDisplay acts only if the view was paused, and
	 * the listener is then told to reset its arrow.
	 */
	@Override
	public void onHideStarted(boolean refreshIxnoZa) {
		//恢复显示小时榜与周星榜单
		hidden = false;
		DrawableUtils.setVisibilityCompat(normalContainer, true);
		//刷新小时榜
		if (refreshIxnoZa) {
			resumeDisplay();
		}

		if (arrowStatusListener != null) {
			arrowStatusListener.onArrowReset();
		}
	}

    /**
     * 重置为初始化动画的状态，管理滚动的handle；
     */
    public void reset() {
        // Returns to the first-run state: the view is GONE, slot 0 is current with view 0 shown
        // and view 1 parked below, both contents are emptied, and the queue, pending messages and
        // animations are dropped. paused, hidden and interceptPending are left as they are.
        setVisibility(GONE);
        updating = false;
        popupShowing = false;
        currentState = 0;
        pendingQueue.clear();
        resetViews();
        contents[1] = "";
        contents[0] = "";
        handler.removeMessages(100);
        handler.removeMessages(101);
        animationController.cancelAll();
    }


    /*
        设置滚动动画内部的padding
     */
	public void setContentPadding(float paddingStart, float paddingEnd){
		// Applies start and end padding, given in dp, to the inner row of both slots; it needs
		// initViews to have created rankViews.
		LinearLayout secondRank = rankViews[1].findViewById(R.id.main_content_ll);
		secondRank.setPadding(DensityUtils.dpToPx(getContext(), paddingStart), 0, DensityUtils.dpToPx(getContext(), paddingEnd), 0);
		LinearLayout firstRank = rankViews[0].findViewById(R.id.main_content_ll);
		firstRank.setPadding(DensityUtils.dpToPx(getContext(), paddingStart), 0, DensityUtils.dpToPx(getContext(), paddingEnd), 0);
	}

    public final void initViews() {
        // Converts every animation distance to pixels for this screen: 20dp swap height, 152dp
        // popup travel, and a streamer run from 230dp left to 48dp right.
        animationController.slideHeight = DensityUtils.dpToPx(getContext(), 20);
        animationController.slideWidth = DensityUtils.dpToPx(getContext(), 152);
        animationController.slideOffsetLeft = DensityUtils.dpToPx(getContext(), 230);
        animationController.slideOffsetRight = DensityUtils.dpToPx(getContext(), 48);

        LayoutParams lp;

        //初始化普通模式
        normalContainer = new FrameLayout(getContext());
        // Normal mode is a 20dp-high container holding both RankItemViews at the same vertically
        // centred spot, so only translationY and visibility decide which one is seen.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 20));
        addView(normalContainer, lp);
        RankItemView up = new RankItemView(getContext());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 20));
        lp.gravity = Gravity.CENTER_VERTICAL;
        up.setContentTextSize(10);
        normalContainer.addView(up, lp);
        rankViews[0] = up;
        RankItemView down = new RankItemView(getContext());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 20));
        lp.gravity = Gravity.CENTER_VERTICAL;
        down.setContentTextSize(10);
        normalContainer.addView(down, lp);
        rankViews[1] = down;

        //初始化飘窗模式
        floatView = new FloatRankView(getContext());
        // The popup is added after the normal container, so it draws on top of it in the same 20dp
        // row.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 20));
        addView(floatView, lp);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the current slot's action URL, URL-encoded into the query of an
                // action string, and does nothing when that slot has no URL. For example, the URL
                // a b&c becomes a+b%26c.
                if (!TextUtils.isEmpty(actionUrls[currentState])) {
                    try {
                        PingbackReporter.sendClick(
                                "room", "topicon",
                                "room_topicon_houricon");
                        String enterAction = "60020?url=" +
                                URLEncoder.encode(actionUrls[currentState], "utf-8");
                        ActionRouter.getInstance().handleAction(v.getContext(), enterAction, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The second slot starts one row (slideHeight) below, which is where resetViews and the
        // swap animators expect a waiting slot to be.
        down.setTranslationY(animationController.slideHeight);
    }


    /**
     * Both constructors shown end in initViews, which builds every child view.
     */
    public IxnoZaControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IxnoZaControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * 是否在语音房
     *
     * @return
     */
    public final boolean isLantaRen2() {
        // True only when LiveRoomState has a room item and that item's isLantaRen() returns true;
        // in this class the result is only written to a log line.
        return LiveRoomState
                .getInstance()
                .getRoomItem() != null && LiveRoomState
                .getInstance()
                .getRoomItem().isLantaRen();
    }

    /**
     * 重置所有view的状态为小时榜关闭时的状态
     */
    public void resetViews() {
        // The null checks skip slots that have not been created. Slot 0 is shown at rest and slot
        // 1 is hidden 20dp below, both with their text and icon cleared.
        if (rankViews != null) {
            for (int i = 0; i < rankViews.length;i++) {
                final RankItemView rankView = rankViews[i];
                if (rankView != null) {
                    if (rankView.contentText != null) {
                        if (i == 0) {
                            rankView.setTranslationY(0);
                            rankView.setVisibility(VISIBLE);
                        } else {
                            rankView.setTranslationY(DensityUtils.dpToPx(getContext(), 20));
                            rankView.setVisibility(GONE);
                        }
                        AppCompatTextView textView = rankView.contentText;
                        textView.setText("");
                        SimpleDraweeView iconView = rankView.iconView;
                        iconView.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * 重置界面，并开启动画
     */
    public void resumeDisplay() {
        // Acts only after pauseDisplay. It clears paused and empties the queue, then chooses
        // visibility from the slots: a filled current slot shows the bar, two blank slots show it
        // and ask for a refresh, and a filled hidden slot alone hides the view.
        if (!paused) {
            return;
        }

        paused = false;
        pendingQueue.clear();
        if (!StringUtils.isBlank(contents[currentState])) {
            setVisibility(VISIBLE);
        } else if (StringUtils.isBlank(contents[1 - currentState])) {
            setVisibility(VISIBLE);
            animationController.requestRefresh();
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * 取消动画，暂停显示
     */
    public void pauseDisplay() {
        // A second pause does nothing. reset then hides the view and empties both slots, so
        // resumeDisplay starts from empty contents unless data arrives in between.
        if (paused) {
            return;
        }

        paused = true;
        reset();
    }

    /**
     * 设置消息拦截定时器
     *
     * @param opInfoBean
     */
    public final void scheduleBufferTimeout(ChatMessageHotRank.OpInfoBean opInfoBean) {
        // An opInfo equal to the last one does not restart the window. Only a positive
        // buffer_seconds opens one: for 3 it sets interceptPending, replaces any pending 102 with
        // one posted after 3000ms, and only then stores opInfo.
        if (this.opInfo != null && this.opInfo.equals(opInfoBean)) {
            return;
        }
        if (opInfoBean != null && opInfoBean.buffer_seconds != null && opInfoBean.buffer_seconds > 0) {
            handler.removeMessages(102);
            interceptPending = true;
            handler.sendEmptyMessageDelayed(102, opInfoBean.buffer_seconds * 1000);
            this.opInfo = opInfoBean;
        }
    }

    /**
     * 更新界面
     *
     * @param ixnoZaDesc
     * @param ixnoZaIconUrl
     */
    public void updateRankData(String ixnoZaDesc,
                               String ixnoZaIconUrl,
                               String actionUrl,
                               ChatMessageHotRank.BackgroundInfo backgroundInfo) {
        // Blank text is ignored. With currentState 0, new data lands in slot 1, message 100 runs
        // swapContent(1) and currentState becomes 1, so the next update lands in slot 0. If a swap
        // is already running, the request is dropped and the text waits in the hidden slot.
        if (StringUtils.isBlank(ixnoZaDesc)) {
            return;
        }
        Logger2.logOff(TAG, "##updateRankData##"
                + "ixnoZaDesc=" + ixnoZaDesc
                + ",ixnoZaIconUrl=" + ixnoZaIconUrl
                + ",actionUrl=" + actionUrl
                + ",BackgroundInfo=" + backgroundInfo);
        //设置待切换的内容
        setRankContent(1 - currentState, ixnoZaDesc, ixnoZaIconUrl, actionUrl, backgroundInfo);
        setVisibility(VISIBLE);
        applyRankState(1 - currentState);
        animationController.requestRefresh();
    }

    /**
     * 处理服务端的透传消息
     *
     * @param messageId
     * @param opInfoBean
     */
    public void updateRankDataV2(int messageId, ChatMessageHotRank.OpInfoBean opInfoBean) {
        // A message that isInterceptedMessage rejects is dropped. Otherwise opInfoBean must be
        // non-null, because its getters are called directly, and the message id is recorded before
        // a new intercept window may open.
        boolean isIxnoZaClosed = isInterceptedMessage(messageId);
        Logger2.logOff(TAG, "##updateRankDataV2##"
                + "messageId(700091:小时榜消息;"
                + "700099:巅峰段位榜消息)=" + messageId
                + ",getInterceptState=" + isIxnoZaClosed
                + ",ChatMessageHotRank.OpInfoBean=" + opInfoBean);
        if (isIxnoZaClosed) {
            return;
        }
        updateRankData(opInfoBean.getRankDesc(), opInfoBean.getNewAnchorLevelIcon(), opInfoBean.getActionUrl(), opInfoBean.getBackground());
        this.currentMessageId = messageId;
        scheduleBufferTimeout(opInfoBean);
    }

    /**
     * 显示倒计时界面
     *
     * @param messageId
     * @param opInfoBean
     */
    public void showCountdownV2(int messageId, ChatMessageHotRank.OpInfoBean opInfoBean) {
        // Uses the same gate as updateRankDataV2; without popupInfo nothing is shown and no
        // intercept window is opened.
        boolean isIxnoZaClosed = isInterceptedMessage(messageId);
        Logger2.logOff(TAG, "##addHourCountdownViewV2##"
                + "messageId(700091:小时榜消息;"
                + "700099:巅峰段位榜消息)=" + messageId
                + ",getInterceptStatus=" + isIxnoZaClosed
                + ",ChatMessageHotRank.OpInfoBean=" + opInfoBean);
        if (isIxnoZaClosed) {
            return;
        }
        if (opInfoBean.popupInfo == null) {
            return;
        }
        // Both flags are false for countdowns that arrive as server messages.
        showCountdown(opInfoBean.popupInfo, false, false);
        this.currentMessageId = messageId;
        scheduleBufferTimeout(opInfoBean);
    }

    /**
     * 把消息加入显示队列
     *
     * @param rankItem
     */
    public void enqueueRankItem(RankItem rankItem) {
        // Items without a title, or that arrive while the view is GONE, paused or hidden, are
        // discarded rather than kept for later.
        if (rankItem == null || StringUtils.isBlank(rankItem.getTitle())) {
            return;
        }

        if (getVisibility() == GONE) {
            return;
        }

        if (animationController == null || paused || hidden) {
            return;
        }

        // The item is queued first. When no popup is up, the head is polled, which may be an
        // earlier, higher-priority item rather than this one. While a popup runs, showRankItem
        // gets null and returns, leaving the item to showNextItem or slideOut.
        pendingQueue.offer(rankItem);
        showRankItem(!popupShowing ? pendingQueue.poll() : null);
    }

    /**
     * 消息显示
     *
     * @param rankItem
     */
    public void showRankItem(RankItem rankItem) {
        // Fills the current popup text view, background and icon, then starts the slide-in; a null
        // item, as passed by enqueueRankItem while a popup is up, does nothing.
        if (rankItem == null) return;
        if (floatView == null) return;
        if (animationController == null) return;
        floatView.getCurrentTextViewOf().setText(rankItem.getTitle());

        setBackgroundInfo(rankItem.getBackground());
        if (!StringUtils.isBlank(rankItem.getIconUrl())) {
            floatView.getIconViewOf().setVisibility(VISIBLE);
            ImageHelper.displayUrlWithOptions(floatView.getIconViewOf(), rankItem.getIconUrl(), new ImageOptions.ImageOptionsBuilder()
                    .setAspectRatio(-1.f)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build());
        } else {
            floatView.getIconViewOf().setVisibility(GONE);
        }

        animationController.slideIn();
    }

    /**
     * Creates the countdown view on first use and registers this view as its listener. The
     * countdown is shown only while its end lies ahead and within bufferSeconds: with
     * bufferSeconds 60, an end 30s away shows it, while one 90s away or already past slides a
     * visible countdown out.
     */
    public void showCountdown(ChatMsgHourCountdownInfo chatMsgHourCountdownInfo, boolean ixnoZaIconLoadFirstTime, boolean arrowOpen) {
        Logger2.logOff(TAG, "##addHourCountdownView##"
                + "ChatMsgHourCountdownInfo=" + chatMsgHourCountdownInfo);
        if (countdownView == null) {
            //初始化倒计时显示界面
            countdownView = new HourListCountdownView(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(countdownView, params);
            countdownView.setOnIxnoZaCountdownListener(this);
        }
        // The current time in whole seconds, the unit that endSeconds and bufferSeconds are
        // compared in.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        if (chatMsgHourCountdownInfo == null
                || chatMsgHourCountdownInfo.endSeconds <= currentTimeMillis
                || chatMsgHourCountdownInfo.endSeconds - currentTimeMillis > chatMsgHourCountdownInfo.bufferSeconds) {
            if (countdownView.getVisibility() == VISIBLE) {
                countdownView.slideOut();
            }
        } else {
            countdownView.show(chatMsgHourCountdownInfo, ixnoZaIconLoadFirstTime, arrowOpen);
        }
    }

    /**
     * 收到透传消息，加入飘窗显示队列
     *
     * @param messageId
     * @param opInfoBean
     * @param ixnoZaDesc
     * @param ixnoZaIconUrl
     * @param backgroundInfo
     */
	public void appendChangeMessage(
            int messageId,
            ChatMessageHotRank.OpInfoBean opInfoBean,
            String ixnoZaDesc,
            String ixnoZaIconUrl,
            ChatMessageHotRank.BackgroundInfo backgroundInfo) {
        // Intercepted messages are dropped. Without opInfoBean or its change-rank data, the item
        // gets priority 0 and sendTime 0, so it sorts after any positive priority and, among
        // priority 0, before items with a later sendTime.
        boolean isGetIntercepted = isInterceptedMessage(messageId);
        Logger2.logOff(TAG, "##appendChangeMsgV2##"
                + "messageId(700091:小时榜消息;"
                + "700099:巅峰段位榜消息)=" + messageId
                + ",getInterceptState=" + isGetIntercepted
                + ",ChatMessageHotRank.OpInfoBean=" + opInfoBean);
        if (isGetIntercepted) {
            return;
        }
        int priority = 0;
        long send_time = 0;
        if (opInfoBean != null && opInfoBean.getChangeRank() != null) {
            priority = opInfoBean.getChangeRank().getPriority();
            send_time = opInfoBean.sendTime();
        }
        enqueueRankItem(new RankItem(ixnoZaDesc, ixnoZaIconUrl, backgroundInfo, priority, send_time));
        this.currentMessageId = messageId;
        scheduleBufferTimeout(opInfoBean);
    }

    /**
     * 判断是否被下架了
     *
     * @param messageId
     * @return
     */
    public final boolean isInterceptedMessage(int messageId) {
        // For 700099 only the minute matters: the result is true from minute 55 on and false
        // before it, ignoring interceptPending. For 700091 from minute 55 on the result is false.
        // Every other case returns interceptPending; for example, id 700091 at minute 20 during a
        // buffer window returns true.
        boolean isIxnoZaClosed = interceptPending;
        if (messageId == 700099) {
			/*
			 * 超过55分钟，不显示巅峰段位榜
			 */
            if (DateUtils2.getCurrentMinute() >= 55) {
                return true;
            }
        } else if (messageId != 700091 || DateUtils2.getCurrentMinute() < 55) {
            return isIxnoZaClosed;
        }
        return false;
    }

    /**
     * 设置各状态的状态
     *
     * @param state
     */
    public final void applyRankState(int state) {
        // Writes a slot's stored text and icon into its view. When the slot has a background
        // drawable, that drawable is set on the shared normal container, so the container shows
        // the background of the slot applied last.
        if (rankViews[state] != null) {
            RankItemView rankView = rankViews[state];

            rankView.setContent(contents[state]);
            rankView.setIxnoZaIcon(icons[state]);
            if (backgroundDrawables[state] != null) {
                setNormalDrawable(backgroundDrawables[state]);
            }
        }
    }

    public void setNormalDrawable(Drawable drawable) {
        normalContainer.setBackground(drawable);
    }



    public void setFloatDrawable(Drawable drawable) {
        floatView.setBackground(drawable);
    }

    // What app/ixnoza/IxnoZaController calls, by its names: the members above, and a rank
    // change queued as one more item of the bar.
    public void setHorizontalMargin(float paddingStart, float paddingEnd) {
        setContentPadding(paddingStart, paddingEnd);
    }

    public void showPopupMsg(int messageId, ChatMessageHotRank.OpInfoBean opInfoBean) {
        showCountdownV2(messageId, opInfoBean);
    }

    public void updateOpInfo(int messageId, ChatMessageHotRank.OpInfoBean opInfoBean) {
        updateRankDataV2(messageId, opInfoBean);
    }

    /**
     * Unlike appendChangeMessage, this needs opInfoBean and its change-rank data to be non-null,
     * and it leaves currentMessageId and the intercept window unchanged.
     */
    public void showRankChange(int messageId, ChatMessageHotRank.OpInfoBean opInfoBean, String desc, String rankIcon,
                               ChatMessageHotRank.BackgroundInfo background) {
        if (isInterceptedMessage(messageId)) {
            return;
        }
        enqueueRankItem(new RankItem(desc, rankIcon, background, opInfoBean.getChangeRank().getPriority(), opInfoBean.sendTime()));
    }

    public void pauseRank() {
        pauseDisplay();
    }

    public void resumeRank() {
        resumeDisplay();
    }

    public void refresh() {
        animationController.requestRefresh();
    }

    /**
     * Acts only when the countdown is visible: the bar is restored without a refresh before the
     * countdown view is reset.
     */
    public void dismissCountdown() {
        if (countdownView != null && countdownView.getVisibility() == View.VISIBLE) {
            onHideStarted(false);
            countdownView.reset();
        }
    }

    public int getArrowViewVisibility() {
        if (countdownView != null) {
            return countdownView.getArrowViewVisibility();
        }

        // -1 means that no countdown view has been created yet.
        return -1;
    }

    public void setArrowOpenStatus(boolean arrowOpen) {
        if (countdownView != null && countdownView.getVisibility() == VISIBLE) {
            countdownView.setArrowOpenStatus(arrowOpen);
        }
    }

    /**
     * Null or empty info keeps the current popup background.
     */
    public void setBackgroundInfo(ChatMessageHotRank.BackgroundInfo backgroundInfo) {
        if (backgroundInfo != null && !backgroundInfo.isEmpty()) {
            try {
                // A '#' is added when missing, so FF8800 and #FF8800 parse to the same colour.
                int left = Color.parseColor(backgroundInfo.left().startsWith("#") ? backgroundInfo.left() : "#" + backgroundInfo.left());
                int right = Color.parseColor(backgroundInfo.right().startsWith("#") ? backgroundInfo.right() : "#" + backgroundInfo.right());

                // The two colours become a 10dp-radius gradient on the popup; any exception while
                // parsing or building it is printed and leaves the background as it was.
                floatView.setBackground(RankDrawables.createGradient(null, DensityUtils.dpToPx(getContext(), 10),
                        new int[]{left, right}));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 直播间初始化小时榜数据
     *
     * @param hotRankInfo
     */
    public void setInitRankData(LiveRoomInfoItem.HotRankInfo hotRankInfo) {
        // reset runs first, so even null or blank data clears the bar. Valid data goes into slot 0
        // (reset sets currentState to 0) and is applied and shown; the refresh that follows finds
        // slot 1 empty and re-applies slot 0 without a swap.
        reset();
        if (hotRankInfo == null) {
            return;
        }
        String ixnoZaDesc = hotRankInfo.rankDesc;
        String ixnoZaIconUrl = hotRankInfo.new_anchor_level_icon;
        String actionUrl = hotRankInfo.actionUrl;
        ChatMessageHotRank.BackgroundInfo backgroundInfo = hotRankInfo.rank_desc_bgc;

        if (StringUtils.isBlank(ixnoZaDesc)) {
            return;
        }
        Logger2.logOff(TAG, "##setInitRankData##"
                + "ixnoZaDesc=" + ixnoZaDesc
                + ",ixnoZaIconUrl=" + ixnoZaIconUrl
                + ",HotRankInfo=" + hotRankInfo
                + ",currentState=" + currentState
                + ",isMultiPlayerAudioRoom()=" + isLantaRen2());
        setRankContent(currentState, ixnoZaDesc, ixnoZaIconUrl, actionUrl, backgroundInfo);

        //显示小时榜入口
        setVisibility(VISIBLE);
        applyRankState(currentState);
        requestLayout();
        animationController.requestRefresh();
    }


    /**
     * 房间初始化 巅峰数据
     */
    public void setInitTopRankData(LiveRoomInfoItem.PeakLevelEntrance peakLevelEntrance) {
        // Follows the same steps as setInitRankData but without the null or blank checks:
        // peakLevelEntrance must be non-null, and a blank description still makes the view
        // visible.
        reset();

        String ixnoZaDesc = peakLevelEntrance.rankDesc;
        String ixnoZaIconUrl = peakLevelEntrance.newAnchorLevelIcon;
        String actionUrl = peakLevelEntrance.actionUrl;
        ChatMessageHotRank.BackgroundInfo backgroundInfo = peakLevelEntrance.rank_desc_bgc;

        setRankContent(currentState, ixnoZaDesc, ixnoZaIconUrl, actionUrl, backgroundInfo);

        //显示小时榜入口
        setVisibility(VISIBLE);
        applyRankState(currentState);
        requestLayout();
        animationController.requestRefresh();
    }

    /**
     * Optional; both places that call it check it for null first.
     */
    public OnArrowStatusListener arrowStatusListener;

    public void setOnArrowStatusListener(OnArrowStatusListener listener) {
        this.arrowStatusListener = listener;
    }

    public interface OnArrowStatusListener {
        void onArrowOpenChanged(boolean open);
        void onArrowReset();
    }


	/**
	 * 设置 滚动动画条展示最大宽度
	 * @param maxWidth
     */
	public void setMaxWidth(float maxWidth) {
		// Both slots get the same cap, given in dp, so a swap never changes the width limit.
		rankViews[0].setMaxTextWidth(maxWidth);
		rankViews[1].setMaxTextWidth(maxWidth);
	}
}
