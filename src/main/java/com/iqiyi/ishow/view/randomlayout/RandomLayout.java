/*
 * Shows expression-gift views at random spots in a grid, away from a blocked centre box. While
 * attached it listens for notification 102001, takes the gift URL from a ChatMessageSendGift and
 * asks itemViewCreator for a view, offering a recycled one, then adds it. Each onLayout gives
 * every visible child not yet in showQueue a random cell and offset, retrying until its box misses
 * visibleArea; a placed child joins showQueue and gets a removal task, kept in pendingRemovals and
 * handed to handler with defaultDuration. Once showQueue reaches itemShowCount the oldest is
 * evicted, and removed views go to recycledViews for reuse.
 */
package com.iqiyi.ishow.view.randomlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;

import app.widget.DensityUtils;
import app.log10.Logger2;
import app.notify.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 随机布局:
 * 把子 view 随机放到网格中的某个格子里, 避开中间区域,
 * 显示 defaultDuration 之后自动移除并回收.
 * 收到表情礼物消息时, 通过 OnCreateItemViewListener 创建新的子 view 并添加.
 */
@SuppressLint("HandlerLeak")
public class RandomLayout extends FrameLayout implements NotificationCenter.Observer {
    // 每个格子的状态
    public int[][] grid;

    // 行数
    public int rows;
    // 每个child的大小
    public int childSize;
    // 列数
    public int columns;

    // 格子总数量
    public int cellCount;
    public Random random;

    public WeakHandler handler = new WeakHandler();
    // 每个已显示 child 当前有效的移除任务
    private final Map<View, Runnable> pendingRemovals = new HashMap<>();
    /**
     * Used as a stack: pushRecycler inserts at index 0 and pollRecycledView takes index 0, so the
     * most recently removed view is offered first.
     */
    public List<View> recycledViews;

    //已经显示在界面上的 view
    public LinkedList<View> showQueue;

    // 子 view 显示的时长
    public int defaultDuration = 10 * 1000;

    /**
     * Cap on showQueue; once it is reached onLayout evicts the oldest shown child before placing a
     * new one, and setItemShowCount keeps it at least 1.
     */
    public int itemShowCount = 10;
    /**
     * Only created by resetViews, and addExpressionItem dereferences it, so resetViews has to run
     * before the first item is added.
     */
    public List<View> addedViews;
    /**
     * Middle of the content area in content coordinates, with padding not added, set on each
     * onLayout.
     */
    public Point centerPoint;

    //标注是否已经布局完毕
    public boolean laidOut = false;

    /**
     * Drops every child and recycled view, zeroes the grid and starts an empty addedViews list.
     */
    public void resetViews() {
        removeAllViews();
        addedViews = new ArrayList<>();
        resetState();
    }

    /**
     * Besides removing the children, zeroes grid and empties recycledViews.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        clearGrid();
        clearRecycledViews();
    }

    /**
     * Stops listening for 102001 as well, like onDetachedFromWindow.
     */
    @Override
    public void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
        NotificationCenter.getInstance().removeObserver(this, 102001);
    }

    public RandomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RandomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Acts only on 102001; a missing argument, a null link from the message to the gift, or an
     * empty URL returns without adding anything. args[0] is cast unchecked, so a payload of
     * another type throws ClassCastException.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 102001:
                if (args == null || args.length < 1)
                    return;
                ChatMessageSendGift danmu = (ChatMessageSendGift) args[0];
                if (danmu == null) {
                    return;
                }
                if (danmu.opInfo == null) {
                    return;
                }
                if (danmu.opInfo.expressionGift == null) {
                    return;
                }
                if (!TextUtils.isEmpty(danmu.opInfo.expressionGift.url))
                    addExpressionItem(danmu.opInfo.expressionGift.url);
                break;
        }
    }

    /**
     * Does nothing while suspended or with no creator. The creator gets the newest recycled view,
     * or null when none is left, and its return value decides what is added.
     */
    public final void addExpressionItem(String wifi_url) {
        if (itemViewCreator == null) {
            return;
        }
        if (suspended) {
            return;
        }
        View recycleV = pollRecycledView();
        View imageV = itemViewCreator.createItemView(recycleV, wifi_url);
        if (imageV == null) {
            return;
        }
        // The creator built a different view, so the polled one goes back to the recycler;
        // pushRecycler ignores null when none was polled.
        if (imageV != recycleV) {
            pushRecycler(recycleV);
            Logger2.off("RandomLayout", "pushRecycler");
        }
        // Fresh ChildViewBound params are needed because onLayout casts every child's params to
        // that type.
        ChildViewBound itemLp = new ChildViewBound(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageV.setLayoutParams(itemLp);
        // addView throws IllegalStateException for a view that still has a parent, so it is
        // detached first.
        if (imageV.getParent() != null) {
            ((ViewGroup) imageV.getParent()).removeView(imageV);
        }
        this.addView(imageV);
        // A reused view can be added again, so duplicates are filtered out of addedViews.
        if (!addedViews.contains(imageV)) {
            addedViews.add(imageV);
        }

        Logger2.off("RandomLayout", "addView success size = " + getChildCount());
        Logger2.off("RandomLayout", "mRecycledViews size = " + recycledViews.size());
    }


    /**
     * 初始化变量
     */
    public final void init() {
        // A 1x1 grid keeps cellCount at 1 until setGridSize supplies the real counts; freeSlots
        // must exist before resetFreeSlots fills it.
        random = new Random();
        setGridSize(1, 1);
        showQueue = new LinkedList<View>();
        recycledViews = new ArrayList<View>();
        freeSlots = new ArrayList<Integer>(cellCount);
        resetFreeSlots();
        centerPoint = new Point();
    }

    // 初始化格子状态
    public final void initGrid() {
        // Indexed as grid[column][row], matching grid[col][row] in onLayout.
        grid = new int[this.columns][this.rows];
        clearGrid();
    }

    /**
     * While true, addExpressionItem adds nothing and onLayout places nothing.
     */
    public boolean suspended;

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (suspended) {
            removeAllViews();
        }
    }

    /**
     * 设置孩子视图大小
     *
     * @param size
     */
    public void setChildViewSize(int size) {
        this.childSize = size;
    }

    /**
     * 通过方法参数，获取新的网格大小
     *
     * @param width
     * @param height
     */
    public void setGridSize(int width, int height) {
        //解决 view为0的问题
        width = width <= 1 ? 1 : width;
        height = height <= 1 ? 1 : height;
        this.columns = width;
        this.rows = height;
        // Both factors are at least 1 here, so cellCount is at least 1 and
        // random.nextInt(cellCount) never receives 0; e.g. (3, 4) gives 3 columns, 4 rows and 12
        // cells. freeSlots keeps its old size until resetFreeSlots runs in the next onLayout.
        this.cellCount = width * height;
        initGrid();
    }

    /**
     * 从回收列表中取出一个 view
     *
     * @return
     */
    public final View pollRecycledView() {
        if (recycledViews.size() > 0) {
            return recycledViews.remove(0);
        } else {
            return null;
        }
    }

    /**
     * 清空Grid数据
     */
    public final void clearGrid() {
        if (grid != null) {
            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    grid[x][y] = 0;
                }
            }
        }
    }

    public List<Integer> freeSlots;

    /**
     * Fills 0..cellCount-1 in order; slot i is row i / columns and column i % columns.
     */
    public final void resetFreeSlots() {
        freeSlots.clear();
        for (int i = 0; i < cellCount; i++) {
            freeSlots.add(i);
        }
    }

    /**
     * 清理Recycled Views
     */
    public final void clearRecycledViews() {
        if (recycledViews != null) {
            recycledViews.clear();
        }
    }

    public final void resetLayout() {
        clearGrid();
        clearRecycledViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removals in onDetachedFromWindow and detachAllViewsFromParent.
        NotificationCenter.getInstance().addObserver(this, 102001);
    }

    @Override
    public void onDetachedFromWindow() {
        NotificationCenter.getInstance().removeObserver(this, 102001);
        handler.e(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (suspended) {
            return;
        }
        final int childCount = getChildCount();

        // Content size inside padding; e.g. r - l = 1000 with 50 px padding on each side gives
        // width 900.
        final int width = r - l - getPaddingLeft() - getPaddingRight();
        final int height = b - t - getPaddingTop() - getPaddingBottom();

        centerPoint.x = (width) / 2;
        centerPoint.y = (height) / 2;
        // With width 900 and 3 columns each cell is 300.0 px wide; kept as float so col *
        // cellWidth keeps the fraction before the int cast.
        float cellWidth = ((float) (width)) / columns;
        float cellHeight = ((float) (height)) / rows;

        // 中间区域, 子 view 不能放在这里
        int visibleWidth = DensityUtils.getScreenWidth() * 5 / 8;
        // The blocked centre box is sized from the screen, not from this view: a 1080 x 1920
        // screen gives 675 x 457 after integer division, centred on centerPoint.
        int visibleHeight = DensityUtils.getScreenHeight() * 5 / 21;
        visibleArea.set(centerPoint.x - visibleWidth / 2, centerPoint.y - visibleHeight / 2,
                centerPoint.x + visibleWidth / 2, centerPoint.y + visibleHeight / 2);

        // 每次布局都重置空闲格子
        resetFreeSlots();

        int eachUserCount = (childCount + 1) / cellCount;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

                //不可见的 view 不进行操作
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                //已经在 showQueue 中的 view 不再重新分配位置
                if (showQueue.contains(child)) {
                    // Children placed in an earlier pass are skipped, so they keep the box they
                    // were given then.
                    continue;
                }

                //挑选合适的Grid布局
                //1.随机找一个Grid
                //2.随机偏移该Grid坐标值
                int left;
                int top;

                // Largest left and top allowed, from r and b minus padding and childSize; the
                // offset position is clamped to these below.
                int rightLimit = r - getPaddingRight() - childSize;
                int bottomLimit = b - getPaddingBottom() - childSize;
                int offsetX;
                int offsetY;
                // Each try takes a new random offset; a child with no free place after 50 tries a
                // cell is left for the next layout.
                int tries = 0;
                while (true) {
                    // Eviction comes before any try is counted: the oldest shown child is dropped,
                    // its pendingRemovals entry cleared so its task returns early, and it is
                    // recycled; the loop repeats until showQueue is below itemShowCount.
                    if (showQueue.size() >= this.itemShowCount) {
                        showQueue.size();
                        View polledChild = showQueue.poll();
                        if (polledChild != null) {
                            pendingRemovals.remove(polledChild);
                            removeView(polledChild);
                            pushRecycler(polledChild);
                        }
                        continue;
                    }
                    //先随机找出一个格子
                    if (tries++ >= cellCount * 50) {
                        break;
                    }
                    int randomSlotIndex = random.nextInt(cellCount);
                    // freeSlots holds 0..cellCount-1 in order, so the slot equals randomSlotIndex;
                    // with 3 columns slot 7 is row 2, column 1.
                    int freeSlotIndex = freeSlots.get(randomSlotIndex);

                    int row = freeSlotIndex / columns;
                    int col = freeSlotIndex % columns;
                    //如果格子大小大于childSize * childSize
                    if (cellWidth * cellHeight > childSize * childSize) {
                        offsetX = randomOffsetX((int) cellWidth, childSize);
                        offsetY = randomOffsetY((int) cellHeight, childSize);

                        ChildViewBound lp = (ChildViewBound) child.getLayoutParams();

                        left = (int) (col * cellWidth) + getPaddingLeft();
                        top = (int) (row * cellHeight) + getPaddingTop();

                        left += offsetX;
                        top += offsetY;

                        left = Math.min(left, rightLimit);
                        top = Math.min(top, bottomLimit);
                        lp.setChildBounds(left, top,
                                left + childSize, top + childSize);
                        boolean isOverlap = overlapsVisibleArea(lp);
                        if (!isOverlap) {
                            child.setLayoutParams(lp);
                            child.layout(left, top,
                                    left + childSize, top + childSize);
                            showQueue.offer(child);
                            // Counts placements per cell until clearGrid zeroes it.
                            grid[col][row]++;
                            Runnable removal = new Runnable() {
                                @Override
                                public void run() {
                                    // Only the latest timer of this child acts.
                                    if (pendingRemovals.get(child) != this) {
                                        return;
                                    }
                                    pendingRemovals.remove(child);
                                    showQueue.remove(child);
                                    removeView(child);
                                    pushRecycler(child);
                                }
                            };
                            // Overwrites any older task for this child, so that older task returns
                            // early when it runs.
                            pendingRemovals.put(child, removal);
                            // defaultDuration is read here, so setDefaultDruation affects only
                            // children placed afterwards.
                            handler.c(removal, defaultDuration);
                            //找到了 一个格子
                            break;
                        } else {
                            Logger2.off("RandomLayout", "此次view 位置分配重叠");
                        }
                    } else {
                        Logger2.off("RandomLayout", "view 的大小 超过 区块的大小");
                        // 格子大小不会变化, 再试也放不下
                        break;
                    }
                }
                // An unplaced child stays attached without a box from this pass and, not being in
                // showQueue, is tried again on the next layout.
                if (!showQueue.contains(child)) {
                    Logger2.off("RandomLayout", "此次view 位置分配失败 没有找到空间");
                }
            }
        }

        // Set after every pass that is not suspended, even when nothing was placed.
        laidOut = true;
    }

    /**
     * Recomputed on each onLayout, in content coordinates.
     */
    public Rect visibleArea = new Rect();

    /**
     * Rect.intersect returns true only when the boxes share a positive area, so touching edges
     * pass, and it then shrinks lp's bounds to the overlap; setChildBounds rewrites them before
     * each try.
     */
    public final boolean overlapsVisibleArea(ChildViewBound lp) {
        if (lp.getBounds().intersect(visibleArea)) {
            return true;
        }
        return false;
    }

    public final void resetState() {
        resetLayout();
    }

    public int getDefaultDruation() {
        return defaultDuration;
    }

    public void setDefaultDruation(int defaultDruation) {
        this.defaultDuration = defaultDruation;
    }

    public final void pushRecycler(View v) {
        if (v != null) {
            recycledViews.add(0, v);
        }
    }

    /**
     * Offset in [0, containerWidth - childWidth); nextInt(1) gives 0 when the child is as wide as
     * the container or wider. E.g. 300 and 150 give 0..149.
     */
    public final int randomOffsetX(int containerWidth, int childWidth) {
        if (containerWidth - childWidth <= 0) {
            return random.nextInt(1);
        }
        return random.nextInt(containerWidth - childWidth);
    }

    /**
     * Same rule as randomOffsetX, for the vertical axis.
     */
    public final int randomOffsetY(int containerHeight, int childHeight) {
        if (containerHeight - childHeight <= 0) {
            return random.nextInt(1);
        }
        return random.nextInt(containerHeight - childHeight);
    }

    /**
     * createItemView gets the newest recycled view or null, plus the URL; returning that same view
     * reuses it, returning another view sends it back to the recycler, and returning null adds
     * nothing.
     */
    public interface OnCreateItemViewListener {
        public View createItemView(View recycleV, String wifi_url);
    }

    public OnCreateItemViewListener itemViewCreator;

    public void setOnCreateItemViewListener(OnCreateItemViewListener createItemViewListener) {
        this.itemViewCreator = createItemViewListener;
    }

    /**
     * Values of 1 or less become 1, e.g. 0 gives a cap of 1.
     */
    public void setItemShowCount(int itemShowCount) {
        this.itemShowCount = itemShowCount <= 1 ? 1 : itemShowCount;
    }
}
