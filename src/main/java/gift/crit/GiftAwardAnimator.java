/*
 * Plays crit-award animations inside one container: each award becomes a small or big view, picked
 * by comparing its amount with a threshold, and each (position, size) slot plays one award at a
 * time. addAward plays an item at once when its slot is free, and otherwise merges it into or
 * appends it to the pending queue. playAward builds the view, marks the slot running and starts a
 * scale-in whose listener chains into fadeOutView; the end of the fade calls updateSlot, which
 * frees the slot, removes the view and tries the queue head. Big awards may also start a timed
 * coin shower drawn through effectHost into a shared full-screen view.
 */
package gift.crit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.effect.small.RoomAwardBigView;
import com.iqiyi.ishow.liveroom.effect.small.RoomAwardSmallView;
import com.iqiyi.ishow.view.DimenUtils;
import com.obvatra.FPSTextureView;

import app.account2.ServiceConfig;
import app.lanvino.LanviNoLoader;
import app.download4.DownloadUtils;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物暴击结束动画渲染和管理
 */
public class GiftAwardAnimator {
    // 日志标签
    public String tag = GiftAwardAnimator.class.getSimpleName();
    // 影响动画样式的阈值，用于区分颜色
    public int styleThreshold = 500;
    // 动画父容器
    public ViewGroup container;
    // 动画组
    public animation.AnimGroup effectHost = new animation.AnimGroup();
    // 待执行项的队列
    public List<GiftAwardItem> pendingGifts;
    // 当前正在执行动画的队列
    public List<AnimSlot> runningSlots;
    // 图片资源的文件夹路径
    public String resourceDir;
    // 动画主线程
    public Handler handler = new Handler();
    // 全屏大动画
    public FPSTextureView bigEffectView;
    // 金币图片缓存
    public Map<String, Bitmap> bitmapCache = null;
    // 内置的金币图片
    public Bitmap coinBitmap1, coinBitmap2;
    // 正在运行的金币喷泉定时器
    private final List<CoinShowerTimer> coinShowerTimers = new ArrayList<>();

    /**
     * The handler field is built with the no-argument Handler constructor, so this must run on a
     * thread with a Looper (normally the main thread). The two decoded bitmaps are what
     * loadCoinBitmap falls back to when a named coin image is missing or fails to decode.
     */
    public GiftAwardAnimator(ViewGroup container) {
        this.container = container;
        coinBitmap1 = BitmapFactory.decodeResource(container.getResources(), R.drawable.gift_coin_1);
        coinBitmap2 = BitmapFactory.decodeResource(container.getResources(), R.drawable.gift_coin_2);
    }

    /**
     * 添加礼物暴击动画
     */
    public void addAward(GiftAwardItem item, View view) {
        // A null item or view, a zero amount, or a position other than 0, 1 or 2 is dropped
        // without any log.
        if (item != null && view != null && item.getAmount() != 0 && (item.getStyle() == 0 || item.getStyle() == 1
                || item.getStyle() == 2)) {
            // resourceDir and styleThreshold are shared by the whole instance, so the most
            // recently added item's directory and low threshold apply to every later coin lookup
            // and size choice, including items that are already queued.
            resourceDir = item.getResDir();

                if (pendingGifts == null) {
                    pendingGifts = new ArrayList<>();
                }

                if (runningSlots == null) {
                    runningSlots = new ArrayList<>();
                }
                styleThreshold = item.getThresholdLow();


                // When the item's slot is busy, its amount is merged into the queued item with the
                // same position, so the queue holds at most one item per position. Example: with
                // threshold 500, a queued 300 (small) plus a new 250 becomes 550 and later plays
                // as the big style.
                if (isSlotRunning(item)) {
                    boolean isAdded = false;
                    for (int i = 0; i < pendingGifts.size(); i ++) {
                        GiftAwardItem oldItem = pendingGifts.get(i);
                        if (oldItem.getStyle() == item.getStyle()) {
                            Logger2.logOff(tag, "update to queue");
                            oldItem.setAmount(oldItem.getAmount() + item.getAmount());
                            isAdded = true;
                        }
                    }
                    if (!isAdded) {
                        Logger2.logOff(tag, "add to queue");
                        // The anchor view is stored only for queued items, because playNextInQueue
                        // needs it to place the award later.
                        item.setView(view);
                        pendingGifts.add(item);
                    }
                } else {
                    playAward(item, view);
                }
        }
    }

    /**
     * 清理数据
     */
    public void clear() {
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
        if (pendingGifts != null) {
            pendingGifts.clear();
        }
        if (runningSlots != null) {
            runningSlots.clear();
        }
        // Removing every callback also drops a coin-shower start that startCoinShower posted but
        // has not yet run.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // A cancelled CountDownTimer does not call onFinish, so the timers never remove themselves
        // here; the list is emptied explicitly afterwards.
        for (CoinShowerTimer timer : new ArrayList<>(coinShowerTimers)) {
            timer.cancel();
        }
        coinShowerTimers.clear();
        // This also detaches bigEffectView without nulling it; createAwardView re-adds it when it
        // finds its parent null.
        if (container != null) {
            container.removeAllViews();
        }
    }

    // 创建金币动画
    public final void createCoin(animation.AnimGroup group, int x, int y, String coinImageOne, String coinImageTwo) {
        animation.AnimItem coin = new animation.AnimItem();
        Bitmap coinBitmap;
        // Odd x takes the first coin image and every other x takes the second, so the random x
        // positions mix the two images.
        if (x % 2 == 1) {
            coinBitmap = loadCoinBitmap(1, coinImageOne);
        } else {
            coinBitmap = loadCoinBitmap(2, coinImageTwo);
        }
        // Each coin starts at (x, y) with a horizontal speed in [15, 17) and a vertical speed in
        // [-60, -50). The finish callback removes the coin from its group, so finished coins do
        // not pile up in effectHost.
        coin.createBuilder(new animation.BitmapItem(coinBitmap).withDensity(container.getContext()))
                .buildConnection().at(x, y).bounded(true).speedX((float) (Math.random() * 2 + 15))
                .speedY((float) (Math.random() * 10 - 60))
                .onFinish(new CoinRemoveCallback(coin, group)).build();
        group.add(coin);
    }

    // 创建暴击礼物视图
    public final View createAwardView(View view, int style) {
        // Only the top of the anchor's global visible rect is used for placement: the small view
        // sits that far down plus a dimension offset, the big view that far minus one.
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        view.getLocationInWindow(location);

        View curAnimView = null;
        // Style 0 builds a small view and style 1 a big one; any other style returns null, which
        // playAward answers by moving on to the queue.
        if (style == 0) {
            curAnimView = new RoomAwardSmallView(container.getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.leftMargin = DimenUtils.dp2px(container.getContext(), 24.0f);
            rlp.topMargin = rect.top + container.getContext().getResources().getDimensionPixelOffset(R.dimen.room_small_award_tm);
            curAnimView.setLayoutParams(rlp);
            container.addView(curAnimView);
            Logger2.logOff(tag, "add small");
        } else if (style == 1) {
            // 添加全屏金币动画宿主
            if (bigEffectView == null) {
                // The full-screen host is created once and given effectHost as its layer, so every
                // coin added to effectHost is drawn in it; after clear() detaches it, it is only
                // re-added, with no second addLayer.
                bigEffectView = new FPSTextureView(container.getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bigEffectView.setLayoutParams(layoutParams);
                container.addView(bigEffectView);
                bigEffectView.addLayer(this.effectHost);
            } else if (bigEffectView.getParent() == null) {
                container.addView(bigEffectView);
            }
            curAnimView = new RoomAwardBigView(container.getContext());
            RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp1.leftMargin = DimenUtils.dp2px(container.getContext(), 34.0f);
            rlp1.topMargin = rect.top - container.getContext().getResources().getDimensionPixelOffset(R.dimen.room_big_award_tm);
            curAnimView.setLayoutParams(rlp1);
            container.addView(curAnimView);
            Logger2.logOff(tag, "add big");
        }

        return curAnimView;
    }

    // 加载金币图片
    public final Bitmap loadCoinBitmap(int index, String res) {
        // Named images are resolved against resourceDir, decoded once and cached by name. An empty
        // name, an unresolved path or a failed decode falls back to the built-in bitmap: index 1
        // gets the first, any other index the second.
        Bitmap b = null;
        if (!TextUtils.isEmpty(res)) {
            if (bitmapCache == null) {
                bitmapCache = new HashMap<>();
            }
            if (bitmapCache.containsKey(res)) {
                b = bitmapCache.get(res);
            } else {
                String resPath = LanviNoLoader.resolveResourcePath(resourceDir, res);
                if (!TextUtils.isEmpty(resPath)) {
                    b = BitmapFactory.decodeFile(resPath);
                }
                // Failed decodes are not cached, so the same name is resolved and decoded again on
                // the next call.
                if (b != null) {
                    bitmapCache.put(res, b);
                }
            }
        }
        if (b == null) {
            if (index == 1) {
                b = coinBitmap1;
            } else {
                b = coinBitmap2;
            }
        }
        return b;
    }

    // 判断动画槽位已被占用
    public final boolean isSlotRunning(GiftAwardItem event) {
        // A slot matches when its position equals the item's style field and its style equals
        // getStyleFor of the amount; the first match decides, and an item with no slot yet counts
        // as free. Example: with threshold 500, amount 800 at position 2 looks for slot (2, 1).
        if (runningSlots != null && runningSlots.size() != 0) {
            for (int i = 0; i < runningSlots.size(); i ++) {
                AnimSlot item = runningSlots.get(i);
                if (item.getPosition() == event.getStyle() && item.getStyle() == getStyleFor(event.getAmount())) {
                    return item.isRunning();
                }
            }
        }
        return false;
    }

    // 渐隐暴击礼物视图
    public final void fadeOutView(View curAnimView, int style, int position) {
        Animation fadeAnim = new AlphaAnimation(1, 0);
        fadeAnim.setInterpolator(new AccelerateInterpolator(1.5f));
        // Small views fade over a duration from resources; big views hold for 2000 ms and then
        // fade over 600 ms.
        if (curAnimView instanceof RoomAwardSmallView) {
            fadeAnim.setDuration(curAnimView.getContext().getResources().getInteger(R.integer.anim_stream_light_out_duration));
        } else if (curAnimView instanceof RoomAwardBigView) {
            fadeAnim.setDuration(600);
            fadeAnim.setStartOffset(2000);
        }
        fadeAnim.setRepeatCount(0);
        // fillAfter keeps the view transparent until updateSlot removes it from the container.
        fadeAnim.setFillAfter(true);
        // Callers pass the item's position as style and the size style as position; the listener
        // hands them back to updateSlot in that same order, which matches its (pos, style)
        // parameters.
        fadeAnim.setAnimationListener(new AwardAnimListener(curAnimView, style, position, false));
        curAnimView.clearAnimation();
        curAnimView.startAnimation(fadeAnim);
    }

    // 播放下一个队列中的动画
    public final boolean playNextInQueue() {
        // Only the head of the queue is checked: when its slot is busy nothing plays, even if a
        // later item's slot is free. The method returns true whenever the queue is non-empty,
        // whether or not anything started.
        if (pendingGifts != null && pendingGifts.size() > 0) {
            GiftAwardItem nextEvent = pendingGifts.get(0);
            if (!isSlotRunning(nextEvent)) {
                // The head is removed before it plays, so when playAward falls back to the queue
                // on a null view, it cannot pick the same item again.
                pendingGifts.remove(0);
                Logger2.logOff(tag, "remove from queue");
                playAward(nextEvent, nextEvent.getView());
            }
            return true;
        }
        return false;
    }

    // 播放暴击礼物
    public final void playAward(GiftAwardItem event, View view) {
        // The size style is taken from styleThreshold at play time, so a queued item can change
        // size if a later addAward changed the threshold.
        int style = getStyleFor(event.getAmount());
        View curAnimView = createAwardView(view, style);
        if (curAnimView == null) {
            Logger2.logOff(tag, "curAnimView is null start next");
            playNextInQueue();
            return;
        }
        // The slot is marked running before the animation starts, so addAward queues further items
        // for it until the fade ends.
        updateSlot(curAnimView, event.getStyle(), style, true);
        DrawableUtils.setVisibilityCompat(curAnimView, true);
        Animation inAnim = null;
        if (curAnimView instanceof RoomAwardSmallView) {
            ((RoomAwardSmallView) curAnimView).setAwardCount(event.getAmount());
            // The small view scales from 1.5x width and 1.2x height down to normal, with the pivot
            // at 40% across and 80% down the view.
            inAnim = new ScaleAnimation(1.5f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.4f,
                    Animation.RELATIVE_TO_SELF, 0.8f);
            inAnim.setDuration(view.getContext().getResources().getInteger(R.integer.anim_stream_light_duration));
            inAnim.setInterpolator(new OvershootInterpolator(1.5f));
            ((RoomAwardSmallView) curAnimView).bringToFront();
        } else if (curAnimView instanceof RoomAwardBigView) {
            // Only amounts strictly above thresholdHigh get the _r greeting image; an amount equal
            // to it gets _w.
            String greet = event.getAmount() > event.getThresholdHigh() ? "gift_award_r.webp" : "gift_award_w.webp";
            ((RoomAwardBigView) curAnimView).showAward(event.getAmount(), event.getResDir(), event.getStyle(), greet);
            inAnim = new ScaleAnimation(2.8f, 1.0f, 2.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            inAnim.setDuration(400);
            inAnim.setInterpolator(new AnticipateOvershootInterpolator(2.5f));
            // The coin shower starts only when the configured coin-shower gift id equals this
            // item's gift id, as judged by DownloadUtils.equalsValue.
            startCoinShower(curAnimView, event.getCoinImageOne(), event.getCoinImageTwo(), DownloadUtils.equalsValue(ServiceConfig.getInstance().getConSource().getCoinShowerGiftId(), event.getGiftId()));
        }
        if (inAnim != null) {
            inAnim.setRepeatCount(0);
            inAnim.setFillAfter(true);
            // The enter listener calls fadeOutView when the scale-in ends, and that fade's
            // listener in turn frees the slot.
            inAnim.setAnimationListener(new AwardAnimListener(curAnimView, event.getStyle(), style, true));
            curAnimView.clearAnimation();
            curAnimView.startAnimation(inAnim);
        }
    }

    // 动画定时器
    public class CoinShowerTimer extends CountDownTimer {
        public int centerY;
        public int viewWidth;
        public String coinImage1, coinImage2;

        /**
         * startCoinShower passes 2750 ms and 150 ms, which gives roughly 18 ticks of four coins
         * each.
         */
        public CoinShowerTimer(long millisInFuture, long countDownInterval, int cy, int width, String coinImage1, String coinImage2) {
            super(millisInFuture, countDownInterval);
            centerY = cy;
            viewWidth = width;
            this.coinImage1 = coinImage1;
            this.coinImage2 = coinImage2;
        }

        @Override
        public void onTick(long l) {
            for (int i = 0; i < 4; i ++) {
                int y = centerY + AppUtils.randomInt(20);
                // x starts at a tenth of the view width plus a random offset bounded by at least
                // 20, so even a zero-width view spreads its coins. Example: width 400 gives 40 +
                // randomInt(300).
                int x = (viewWidth / 10) + AppUtils.randomInt(Math.max(20, (int)(0.75f * viewWidth)));
                createCoin(effectHost, x, y, coinImage1, coinImage2);
            }
        }

        @Override
        public void onFinish() {
            // Removing itself from coinShowerTimers means clear() only cancels timers that are
            // still running.
            cancel();
            coinShowerTimers.remove(this);
        }
    }

    // 动画监听
    public class AwardAnimListener implements Animation.AnimationListener {
        public View view;
        public int style;
        public int position;
        // 为 true 时是入场动画，结束后开始渐隐
        public boolean isEnterAnim;

        public AwardAnimListener(View view, int style, int pos, boolean isEnterAnim) {
            this.view = view;
            this.style = style;
            this.position = pos;
            this.isEnterAnim = isEnterAnim;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The end of the enter animation starts the fade-out; the end of the fade frees the
            // slot and removes the view.
            if (isEnterAnim) {
                fadeOutView(view, style, position);
            } else {
                updateSlot(view, style, position, false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    // 更新动画槽，移除已完成动画
    public final void updateSlot(View view, int pos, int style, boolean isInAnimRunning) {
        Logger2.logOff("RoomGiftCrit", "updateAnimRunlist，pos:" + pos + ",style:" + style + ",isInAnimRunning：" + isInAnimRunning);
        boolean find = false;
        AnimSlot column = null;
        // runningSlots must be non-null here; addAward creates it before any path can reach
        // playAward.
        for (int i = 0; i < runningSlots.size(); i++) {
            column = runningSlots.get(i);
            if (column.getPosition() == pos && column.getStyle() == style) {
                column.setRunning(isInAnimRunning);
                find = true;
                break;
            }
        }
        // column is reset because after a failed search the loop leaves it pointing at the last
        // slot it examined.
        if (!find) {
            column = null;
        }

        // On start, a missing slot is created already running. On end, the slot is freed, a big
        // view's own animation is stopped, the view is hidden and removed, and the queue head is
        // tried.
        if (isInAnimRunning) {
            DrawableUtils.setVisibilityCompat(view, true);
            if (!find) {
                // 不存在时新建槽位
                AnimSlot columnNew = new AnimSlot();
                columnNew.setPosition(pos);
                columnNew.setStyle(style);
                columnNew.setRunning(true);
                runningSlots.add(columnNew);
            }
        } else {
            if (column != null) {
                column.setRunning(false);
            }
            if (view != null && view instanceof RoomAwardBigView) {
                ((RoomAwardBigView) view).stopAnimation();
            }
            DrawableUtils.setVisibilityCompat(view, false);
            if (container != null) {
                container.removeView(view);
            }
            // Nothing else happens when the queue is empty; the call only logs.
            if (!playNextInQueue()) {
                Logger2.logOff("RoomGiftCrit", "remove view:" + view.getBottom());
            }
        }
    }

    // 启动金币喷泉效果
    public final void startCoinShower(View curAnimView, String coinImage1, String coinImage2, boolean isCrit) {
        // The host starts at once, while the timer starts 250 ms later; by then the freshly added
        // big view has normally been laid out, so its width and position are real.
        if (isCrit) {
            if (bigEffectView != null) {
                bigEffectView.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (curAnimView == null) {
                            return;
                        }
                        int viewWidth = curAnimView.getWidth();
                        int centerY = curAnimView.getTop() + curAnimView.getHeight() / 2;
                        // centerY is the big view's vertical middle in its parent's coordinates:
                        // for example, top 300 and height 200 give 400.
                        CoinShowerTimer timer = new CoinShowerTimer(2750, 150, centerY, viewWidth, coinImage1, coinImage2);
                        coinShowerTimers.add(timer);
                        timer.start();
                    }
                }, 250);
            }
        }
    }

    // 根据暴击倍数取相应的样式种类
    public final int getStyleFor(int count) {
        // Amounts below the threshold map to style 0 (small) and all others to style 1 (big); with
        // threshold 500, 499 gives 0 and 500 gives 1.
        if (count < styleThreshold) {
            return 0;
        }
        return 1;
    }

    /**
     * One callback is created per coin in createCoin; it removes that coin from its group when the
     * coin's motion finishes.
     */
    public class CoinRemoveCallback implements motion.MotionCallback {
        public animation.AnimItem coin;
        public animation.AnimGroup host;

        public CoinRemoveCallback(animation.AnimItem coin, animation.AnimGroup host) {
            this.coin = coin;
            this.host = host;
        }

        @Override
        public void call() {
            if (host != null && coin != null) {
                host.remove(coin);
            }
        }
    }
}
