/*
 * Turns chat messages into danmu item views that scroll from right to left across rows of a
 * DanmuView. Each message is bound to a reused or new item view by the ChatItemHandler, queued in
 * showingViews and pendingViews, and handed to DanmuMessageCallback. The callback measures the
 * view, computes its duration and picks a row. animateView slides the view left, and its update
 * listener launches the next queued view on the same row once enough gap has opened, so a busy row
 * chains items without the handler. rowFlags is shared state marking rows free (true) or occupied,
 * and until setConfig creates rows every message is dropped.
 */
package com.iqiyi.ishow.liveroom.danmu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.chat.ChatChannel;
import liveroom.chat.ChatItemHandler;
import app.widget.DensityUtils;
import app.widget.DensityUtils;
import app.log10.Logger2;

public class DanmuController {
    /**
     * Base duration in milliseconds used by calcDuration; it is static, so every controller shares
     * it.
     */
    public static int maxCount = 10000;
    /**
     * Running sequence number stored in originX of each handled item and printed in logs; each new
     * controller resets it.
     */
    public static int markCounter = 0;
    public Context context;
    public List<View> showingViews;//等待显示的view队列
    public List<View> bufferViews;//缓存view用于重复利用
    public DanmuView view;//弹幕显示父控件，View类型参数用于增加动画效果的时候获得控件宽度等相关数值
    public ChatItemHandler adapter;//用于转换IQXChatMessage为item
    public WeakHandler handler;//当前弹幕handler
    //弹幕数值配置
    public int duration = 20;//弹幕滑动时间
    public int minGap = 50;//间距
    public int rowHeight = 25;//行高
    public int rowCount = 5;//行数
    /**
     * Overwritten with the DanmuView width on every animateView call.
     */
    public int screenWidth = 1200;//屏幕宽度
    /**
     * Any value other than 0 makes nextRow hand out rows in turn, regardless of occupancy.
     */
    public int mode = 0;//模式，0为随机选择空闲行

    /**
     * UNSPECIFIED specs, so measure() gives each item its natural width.
     */
    public int widthSpec, heightSpec;
    //维护弹幕播放行的信息
    public int lastRow = -1;//最后播放的弹幕行数
    // Views whose handler message has not been handled yet.
    private final List<View> pendingViews = new ArrayList<>();
    /**
     * One flag per row, filled by setConfig.
     */
    public List<Boolean> rowFlags = new ArrayList<>();

    public DanmuController(Context context, DanmuView view) {
        this.context = context;
        this.showingViews = new ArrayList<>();
        this.view = view;
        bufferViews = new ArrayList<>();
        // Scales the default dimensions by screen density before any item is measured.
        initDimens(context);
        handler = new WeakHandler(new DanmuMessageCallback());

        widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        markCounter = 0;
    }

    //增加一条聊天消息到弹幕队列
    public void addChatMessage(IQXChatMessage chatMessage) {

        // The message is dropped if no adapter is set, its type is unsupported, more than 200
        // views are already waiting, or setConfig has created no rows.
        if (adapter != null && chatMessage != null && adapter.isSupported(chatMessage)
                && showingViews.size() <= 200 && rowFlags.size() > 0) {
            int type = adapter.getViewType(chatMessage);//找到匹配的itemView
            // Gives an idle buffered view of the same type, or null; a null result from bindView
            // drops the message.
            View itemView = findBufferedView(type);
            Logger2.logInfo("DanmuView", "addChatMsg buffer size:" + bufferViews.size() + " itemView;" + itemView + " showCount:" + view.getChildCount() + " ");
            itemView = adapter.bindView(chatMessage, itemView);
            if (itemView != null) {
                // The view type travels to the callback in arg1 of the message.
                sendToHandler(itemView, type);
            }
        }
    }

    //增加一条聊天消息到弹幕队列
    public void addMessage(ChatChannel message) {

        // Same pipeline as addChatMessage, for ChatChannel messages.
        if (adapter != null && message != null && adapter.isChannelSupported(message)
                && showingViews.size() <= 200 && rowFlags.size() > 0) {
            int type = adapter.getChannelViewType(message);//找到匹配的itemView
            View itemView = findBufferedView(type);
            Logger2.logInfo("DanmuView", "addChatMsg buffer size:" + bufferViews.size() + " itemView;" + itemView + " showCount:" + view.getChildCount() + " ");
            itemView = adapter.bindChannelView(message, itemView);
            if (itemView != null) {
                sendToHandler(itemView, type);
            }
        }
    }


    /**
     * 选择一条弹幕线路来播放给定的视图项目
     */
    public final void animateView(final View itemView, int row) {

        // Read again on every call, so the travel distance follows the current view width.
        screenWidth = view.getWidth();

        layoutView(itemView, row);

        // DanmuMessageCallback set this tag: offsetY holds the measured item width and offsetX the
        // duration in milliseconds.
        final DanmuView.DanmuItemState danmuItemState = (DanmuView.DanmuItemState) itemView.getTag();
        final int pathWidth = danmuItemState.offsetY;
        int duration = danmuItemState.offsetX;

        Animator.AnimatorListener listener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger2.logInfo("DanmuView", " onAnimationEnd: left:" + itemView.getLeft() + " top:" + itemView.getTop() + " " + itemView.getVisibility() + " ");
                ((DanmuView.DanmuItemState) itemView.getTag()).reset();//动画播放完毕后，通知每个DanmuItemState回收资源
                // The view is only detached and stays in bufferViews; layoutView attaches it again
                // when it is reused.
                view.removeView(itemView);//从父控件移除，但是item本身仍然在缓存数组中
                itemView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                DanmuView.DanmuItemState danmuItemState = (DanmuView.DanmuItemState) itemView.getTag();
                int row = danmuItemState.originY;
                // Marks the row occupied; the bounds check skips an originY outside the configured
                // rows.
                if (row >= 0 && row < rowFlags.size()) rowFlags.set(row, false);//占位置
                itemView.setVisibility(View.VISIBLE);
                Logger2.logInfo("DanmuView", " onAnimationStart: left:" + itemView.getLeft() + " top:" + itemView.getTop() + " " + itemView.getVisibility() + "  mark:" + danmuItemState.originX + " ");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        ValueAnimator.AnimatorUpdateListener aniUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //小于或者大于主要控制粒度，控制每次回调执行一次
                DanmuView.DanmuItemState danmuItemState = (DanmuView.DanmuItemState) itemView.getTag();
                float percent = animation.getAnimatedFraction();
                // The fraction becomes a whole percent, and only a new even percent is acted on,
                // so the check below runs at most about fifty times per animation.
                int factor = (int) (percent * 100f);
                if ((factor > danmuItemState.index) && (factor % 2 == 0)) {
                    danmuItemState.index = factor;
                    //播放中的行列信息
                    if (danmuItemState.visible) {

                        int row = danmuItemState.originY;
                        int speed = danmuItemState.speed;
                        // The check below holds once the distance covered, (width + item width) ×
                        // percent, exceeds the item width plus the speed gap; for example, width
                        // 1000, item 200 and speed 50 give 1200 × p > 250, first true near p =
                        // 0.21.
                        int width = view.getWidth();

                        //view尾部与后一条弹幕之间留出间距后，开始播放下一条
                        if (((width * 1f + itemView.getMeasuredWidth()) * percent
                                - (speed + itemView.getMeasuredWidth())) > 0) {
                            // Nothing is waiting, so the row is freed and this item stops
                            // checking.
                            if (showingViews.size() <= 0) {
                                danmuItemState.visible = false;
                                rowFlags.set(row, true);
                            } else {
                                View next = null;
                                // Only the head of the queue is taken, and only after
                                // DanmuMessageCallback has handled it, so the same view is not
                                // animated by both paths.
                                if (danmuItemState.view == null && !pendingViews.contains(showingViews.get(0))) next = showingViews.get(0);
                                if (next != null && next.getTag() != null) {
                                    DanmuView.DanmuItemState nextItemState = (DanmuView.DanmuItemState) next.getTag();
                                    // offsetX is proportional to (width + item width) ×
                                    // calcDuration, so when both items were measured at the same
                                    // width this reduces roughly to width × (1 − next duration /
                                    // current duration); for example, width 1000 with durations
                                    // 10000 and 8000 gives 200.
                                    int speed_calc = (int) ((width * 1f - (danmuItemState.offsetY + width * 1f) * nextItemState.offsetX
                                            / ((nextItemState.offsetY + width * 1f) * danmuItemState.offsetX)
                                            * width * 1f));
                                    // Clamped between minGap and half the view width; equal
                                    // durations give 0 and so minGap.
                                    if (speed_calc > width / 2) speed_calc = width / 2;
                                    else if (speed_calc < minGap) speed_calc = minGap;
                                    danmuItemState.speed = speed_calc;
                                    danmuItemState.view = next;
                                    // The next item takes this row, so its onAnimationStart marks
                                    // the same row occupied.
                                    nextItemState.originY = row;
                                    // Removed from the queue so that later listeners cannot pick
                                    // it again.
                                    showingViews.remove(next);
                                }
                            }
                            if (danmuItemState.view != null) {
                                danmuItemState.visible = false;
                                // Starts the next item at once on the same row, and this item
                                // triggers no further launches.
                                animateView(danmuItemState.view, row);
                            }
                        }
                    }

                }


            }
        };

        ObjectAnimator translateAnimator;
        ObjectAnimator retraceAnimator;
        // Slides the item left by the view width plus 110% of its own width, at constant speed
        // over offsetX milliseconds.
        translateAnimator = ObjectAnimator
                .ofFloat(itemView, View.TRANSLATION_X, -(screenWidth + pathWidth * 1.1f))
                .setDuration(duration);
        translateAnimator.setInterpolator(new LinearInterpolator());
        // A zero-length step played after the slide puts translationX back to 0, so a reused view
        // starts again from its laid-out place.
        retraceAnimator = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, 0).setDuration(0);
        AnimatorSet animatorSet = new AnimatorSet();
        translateAnimator.addListener(listener);
        translateAnimator.addUpdateListener(aniUpdateListener);
        animatorSet.play(translateAnimator).before(retraceAnimator);
        animatorSet.start();
    }

    /**
     * The second argument carries the view type, not a row; DanmuMessageCallback reads it back as
     * type.
     */
    public void sendToHandler(View itemView, int row) {
        Message msg = new Message();
        msg.obj = itemView;
        msg.what = 1;
        msg.arg1 = row;
        // The view counts as pending until the callback handles it, and the update listener skips
        // pending views.
        pendingViews.add(itemView);
        handler.i(msg);
        // The view also joins the waiting queue and stays there until layoutView or another row's
        // update listener takes it.
        this.showingViews.add(itemView);
    }

    public void addToBuffer(View itemView) {
        if (itemView == null) return;
        //缓存消息播放view的最大数量
        boolean needAdd = true;
        // Keeps at most 50 entries by evicting the oldest first; the eviction happens even if the
        // view is already buffered, so a duplicate added to 50 entries leaves 49.
        if (bufferViews.size() >= 50) {
            bufferViews.remove(0);
        }
        for (View temp : bufferViews) {
            // Duplicates are found by identical tag objects, not by comparing the views.
            if (temp.getTag() == itemView.getTag()) {
                needAdd = false;//已经存在则不需要再增加
                break;
            }
        }
        if (needAdd) {
            this.bufferViews.add(itemView);
        }

        Logger2.logInfo("DanmuView", "addViewToBuffer size:" + bufferViews.size());
    }

    //handler处理消息，计算弹幕时长并选择播放行
    public class DanmuMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj instanceof View) {
                    View itemView = (View) msg.obj;
                    // Once handled, the view may be taken from the queue by an update listener.
                    pendingViews.remove(itemView);
                    int type = msg.arg1;
                    int width = view.getWidth();

                    DanmuView.DanmuItemState danmuItemState;
                    // A reused view keeps its state object, and a fresh view gets a new one
                    // holding its type.
                    if (itemView.getTag() != null && itemView.getTag() instanceof DanmuView.DanmuItemState) {
                        danmuItemState = (DanmuView.DanmuItemState) itemView.getTag();
                    } else {
                        danmuItemState = new DanmuView.DanmuItemState(type);
                    }
                    // Fresh WRAP_CONTENT params replace any old ones, so layoutView, when called
                    // from here, takes its branch with the extra 10 dp row spacing.
                    itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    itemView.measure(widthSpec, heightSpec);
                    int pathWidth = itemView.getMeasuredWidth();

                    // Duration grows with the distance to travel: width 1000, item 500 and
                    // calcDuration 10000 give 1500 / 1500 × 10000 = 10000 ms.
                    danmuItemState.offsetX = (int) (1f * (width + pathWidth) / (1f * width * 3 / 2) * calcDuration());
                    // Starts with the smallest gap; the update listener replaces it when it chains
                    // the next item.
                    danmuItemState.speed = minGap;
                    danmuItemState.offsetY = pathWidth;
                    danmuItemState.originX = ++markCounter;
                    // alive false marks the view in use, so findBufferedView will not hand it out.
                    danmuItemState.alive = false;
                    itemView.setTag(danmuItemState);
                    int row = -1;
                    if (mode == 0) row = pickFreeRow();
                    else row = nextRow();
                    // With no free row the view is not animated here but stays in showingViews, so
                    // a running item's update listener can launch it later.
                    if (row >= 0) {
                        danmuItemState.originY = row;
                        rowFlags.set(row, false);
                        animateView(itemView, row);
                    }
                }
            }
            // Returning false reports the message as not consumed.
            return false;
        }
    }

    public final void checkRows() {
        for (boolean rowFlag : rowFlags) {
        }
    }

    public void clearQueues() {
        handler.e(null);
        pendingViews.clear();
        showingViews.clear();
        bufferViews.clear();
    }

    //清空弹幕
    public void removeAllViews() {
        // Cancels view animations and hides each child before all are detached at once.
        for (int i = 0; i < view.getChildCount(); i++) {
            View childView = view.getChildAt(i);
            if (childView != null) {
                childView.clearAnimation();
                childView.animate().cancel();
                childView.setVisibility(View.GONE);
            }
        }
        view.removeAllViews();
        checkRows();
    }

    public void reset() {
        clearQueues();
        removeAllViews();
    }

    public final int pickFreeRow() {
        int row = -1;
        // Returns -1 when no rows are configured or when every row is occupied.
        if (null == rowFlags || rowFlags.isEmpty()) return row;
        List<Integer> freeRows = new ArrayList<>();
        for (int i = 0; i < rowFlags.size(); i++) {
            if (rowFlags.get(i)) {
                freeRows.add(i);
            }
        }
        if (freeRows.size() > 0) {
            // Picks at random among free rows; flags [false, true, true] give row 1 or 2.
            row = freeRows.get(new Random().nextInt(freeRows.size()));
        }
        return row;
    }

    public final int calcDuration() {
        int size = showingViews.size();
        // Every full ten waiting views cut one second: 25 waiting give 10000 − 2000 = 8000, while
        // 60 would give 4000, raised to the 5000 floor.
        int temp = maxCount - (size / 10) * 1000;//计算duration
        if (temp < 5000) temp = 5000;//时长下限5000
        return temp;
    }

    /**
     * 按顺序得到下一条弹幕线路
     */
    public final int nextRow() {
        if (null == rowFlags || rowFlags.isEmpty()) return -1;
        lastRow++;
        // Hands out rows in turn without checking rowFlags; with 5 rows the sequence is 0, 1, 2,
        // 3, 4, 0.
        if (lastRow >= rowFlags.size()) lastRow = 0;
        return lastRow;
    }

    /**
     * 从缓存中取出可复用的同类型view
     */
    public View findBufferedView(int type) {
        View itemView = null;
        for (View temp : bufferViews) {
            // Only tags whose class is exactly DanmuItemState are considered; subclasses are
            // skipped.
            if (temp == null || temp.getTag() == null || temp.getTag().getClass() != DanmuView.DanmuItemState.class) {
                continue;
            }
            DanmuView.DanmuItemState danmuItemState = (DanmuView.DanmuItemState) temp.getTag();
            // alive true marks an idle view; the first match in buffer order wins and is claimed
            // by setting alive to false.
            if (danmuItemState.alive && type == danmuItemState.getType()) {
                itemView = temp;
                danmuItemState.alive = false;
                break;
            }
        }
        return itemView;
    }

    public void setConfig(DanmuView.DanmuBounds bounds) {
        // startX, endX and lane supply the row count, row height and mode; this rowHeight is used
        // as given, without the density scaling done in initDimens.
        rowCount = bounds.startX;
        rowHeight = bounds.endX;
        mode = bounds.lane;
        // Flags are appended, so a second call adds rows to those already present.
        for (int i = 0; i < rowCount; i++) {
            this.rowFlags.add(true);
        }
    }

    /**
     * layout view
     */
    public final void layoutView(View child, int row) {
        // A view without params gets a margin of row × rowHeight, and one with params gets row ×
        // (rowHeight + 10 dp); for example, rowHeight 60 with 10 dp = 30 px puts row 2 at 180 px
        // above the bottom.
        if (child.getLayoutParams() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = row * rowHeight;//row越大离底部越远
            child.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = row * (rowHeight + DensityUtils.dpToPx(context, 10.0F));//row越大离底部越远
            lp.leftMargin = 0;
            child.setLayoutParams(lp);
            child.requestLayout();
        }
        //添加到view并缓存
        if (child.getParent() == null) {
            view.addView(child);
            addToBuffer(child);
        }
        //待显示的view列表中删除掉当前的item，当前item已开始显示
        showingViews.remove(child);
        if (showingViews.size() <= 0) checkRows();
    }

    /**
     * 控件适配
     */
    public final void initDimens(Context context) {
        // The constructor calls this once; each call rescales the current values.
        duration = DensityUtils.scale(context, duration);
        minGap = DensityUtils.scale(context, minGap);
        rowHeight = DensityUtils.scale(context, rowHeight);
        screenWidth = DensityUtils.scale(context, screenWidth);
    }

    public void setAdapter(ChatItemHandler adapter) {
        this.adapter = adapter;
    }
}
