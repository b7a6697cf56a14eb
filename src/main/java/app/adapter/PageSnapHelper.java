/*
 * Snaps a RecyclerView to pages of pageSize items instead of to single items. currentPage is the
 * shared state. findTargetSnapPosition moves it one page per fling, findSnapViewFor recomputes it
 * from the attached children, and setCurrentPage and alignToItem set it directly; clampPage keeps
 * it in range after each change. scrollRequested marks a pending page change, so findSnapViewFor
 * keeps the requested page rather than snapping to the nearest one. The optional SnapCallback
 * converts item positions; without it positions are used unchanged. attachToRecyclerView must run
 * before any paging call, because clampPage and the scroll methods read recyclerView.
 */
package app.adapter;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.Objects;

/**
 * 分页对齐辅助类，按分页大小对齐RecyclerView的滚动。
 * <p>
 * 可使用{@link PageSnapHelper#setCurrentPage(int)}滚动到指定页面，
 * 或使用{@link PageSnapHelper#alignToItem(int)}对齐到指定项目所在的页面。
 * </p>
 **/
public class PageSnapHelper extends SnapHelper {
    /**
     * 当前页
     */
    public int currentPage;
    /**
     * 分页大小，即每页的项目数
     */
    public int pageSize;
    /**
     * 是否有待完成的滚动请求
     */
    public boolean scrollRequested;
    /**
     * 辅助滑动类
     */
    public OrientationHelper verticalHelper;
    /**
     * Each helper is cached for one layout manager; the getters rebuild it when the layout manager
     * changes.
     */
    public OrientationHelper horizontalHelper;
    /**
     * 回调
     */
    public SnapCallback callback;
    /**
     * A recyclerview
     */
    public RecyclerView recyclerView;

    /**
     * 创建PageSnapHelper
     *
     * @param pageSize 分页大小，即每页的项目数
     * @param callback 回调
     */
    public PageSnapHelper(int pageSize, SnapCallback callback) {
        // pageSize is used as a divisor in clampPage, findSnapViewFor and alignToItem, so it must
        // not be zero.
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // Null throws NullPointerException, so passing null cannot detach this helper. The
        // reference is stored before super attaches because the base class snaps to an existing
        // view during attach, which reaches code that reads recyclerView.
        Objects.requireNonNull(recyclerView);
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {

        // The distance on each scrollable axis is the target's decorated start in RecyclerView
        // coordinates, so scrolling by it moves that edge to 0. Example: a view starting at 120px
        // in a horizontal list gives {120, 0}.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // 获取一开始的距离
            out[0] = getViewStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = getViewStart(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // The vertical axis is checked first, so a layout manager that scrolls both ways picks its
        // snap view along the vertical axis only.
        if (layoutManager.canScrollVertically()) {
            return findSnapViewFor(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findSnapViewFor(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int r1, int r2) {

        // An empty list returns NO_POSITION, so a fling does not snap.
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final boolean forwardDirection;
        final int velocity;
        // Only the velocity on the scrollable axis counts, and only its sign: a positive value is
        // forward, while zero or negative is backward, and each fling moves exactly one page.
        if (layoutManager.canScrollHorizontally()) {
            velocity = r1;
        } else {
            velocity = r2;
        }
        forwardDirection = velocity > 0;

        // Determine whether the layout(dis)/ascending
        boolean reverseLayout = false;
        // The layout manager gives the scroll direction toward the last item; a negative component
        // means the list is laid out in reverse.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }


        // In a reversed layout a forward fling lowers the page number; otherwise it raises it.
        if (reverseLayout) {
            currentPage = forwardDirection ? currentPage - 1 : currentPage + 1;
        } else {
            currentPage = forwardDirection ? currentPage + 1 : currentPage - 1;
        }

        // Example with no callback and pageSize 4: if page 2 survives clamping, position 8 is
        // returned. scrollRequested keeps that page while the fling settles.
        clampPage();
        final int offset = toScrollPosition(currentPage * pageSize);
        scrollRequested = true;
        return offset;
    }

    /**
     * 控制页面在可滚动范围的范围内。
     */
    public final void clampPage() {
        // The layout manager is fetched on every call, so an attached RecyclerView with a layout
        // manager is required here.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Negative pages go to 0.
        if (currentPage < 0) {
            currentPage = 0;
        } else if (currentPage * pageSize >= getItemOffset(layoutManager.getItemCount())) {
            // The upper bound comes from getItemOffset of the item count. With no callback, 10
            // items and pageSize 4, page 3 gives 12 >= 10 and is clamped to (10 - 1) / 4 = 2, the
            // page holding items 8 and 9.
            currentPage = (getItemOffset(layoutManager.getItemCount()) - 1) / pageSize;
        }
    }

    /**
     * 通过回调把位置转换为滚动目标位置，没有回调时原样返回。
     */
    public final int toScrollPosition(int page) {
        // Callers pass an item position such as currentPage * pageSize, and the result is used as
        // an adapter position.
        return callback != null ? callback.getStartOffset(recyclerView, page) : page;
    }

    public final int getItemOffset(int page) {
        // This converts item positions and the item count before they are divided by pageSize;
        // without a callback the value is returned unchanged.
        return callback != null ? callback.getEndOffset(recyclerView, page) : page;
    }

    /**
     * 查找当前页需要对齐的视图。
     *
     * @param layoutManager 布局管理器
     * @param helper        辅助类
     * @return 需要对齐的视图，目标视图尚未附加时返回null。
     */
    public final View findSnapViewFor(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // With no attached children there is nothing to snap to.
        final int childCount = layoutManager.getChildCount();
        // 没有任何一个item 直接的返回null
        if (childCount == 0) {
            return null;
        }
        // 是否到最后一个元素
        View target = layoutManager.getChildAt(childCount - 1);
        // This is true when the last attached child is the adapter's last item.
        boolean isEndView = layoutManager.getPosition(target) == layoutManager.getItemCount() - 1;
        // 如果最后一个元素是边界元素
        if (isEndView && helper.getDecoratedEnd(target) <= helper.getEndAfterPadding()) {
            // 找到第一个起始位置在可视范围内的项目
            int spacePostion = 0;

            // At the end of the list with the last item fully inside the padded bounds, the page
            // comes from the first child whose start is inside the bounds. The loop runs to the
            // item count, and getChildAt yields null past the attached children, which the null
            // check skips.
            for (int i = 0; i < layoutManager.getItemCount(); ++i) {
                View view = layoutManager.getChildAt(i);

                if (view != null && view.getLayoutParams() != null) {
                    if (helper.getDecoratedStart(view) >= helper.getStartAfterPadding()) {
                        spacePostion = layoutManager.getPosition(view);
                        break;
                    }
                }
            }

            // Rounds up: with pageSize 4 and position 9, 9 / 4 = 2 with remainder 1, so
            // currentPage becomes 3 before clampPage limits it.
            int itemOffset = getItemOffset(spacePostion);
            currentPage = itemOffset / pageSize;

            // 有余数则进一页
            if (itemOffset % pageSize > 0) {
                currentPage += 1;
            }

            clampPage();
            // A pending page request is dropped here because the list is at its end.
            scrollRequested = false;

            return target;
        } else {
            // 找到第一个结束位置超过起始边界的视图
            View closestBound = null;
            // Takes the first attached child whose end is past the start padding, that is, the
            // first child at least partly visible. If none qualifies, closestBound is left holding
            // the last child.
            for (int i = 0; i < childCount; ++i) {
                closestBound = layoutManager.getChildAt(i);
                if (closestBound != null && helper.getDecoratedEnd(closestBound) > helper.getStartAfterPadding()) {
                    break;
                }
            }

            if (closestBound == null) {
                return null;
            }

            int index = layoutManager.getPosition(closestBound);
            // While a request is pending, currentPage stays as requested; the request clears only
            // once the leading visible item is on that page.
            if (scrollRequested) {
                int step = getItemOffset(index) / pageSize;

                // 已到达请求的页面，清除滚动请求
                if (step == currentPage) {
                    scrollRequested = false;
                }
            } else {
                // Otherwise it snaps to the nearer page boundary, with ties going forward.
                // Example, no callback, pageSize 4, leading item 5: startPage 4 and endPage 8 give
                // start 3 and end 1, so startPage wins and currentPage = 4 / 4 = 1.
                int itemOffset = getItemOffset(index);
                int startPage = itemOffset / pageSize * pageSize;
                int endPage = startPage + pageSize;

                int start = endPage - index;
                int end = index - startPage;

                final int scrollIncrement;

                if (end >= start) {
                    // View located closer to the endPage
                    scrollIncrement = endPage;
                } else {
                    // View located closer to the startPage
                    scrollIncrement = startPage;
                }

                currentPage = scrollIncrement / pageSize;
                clampPage();
            }

            // If the page's first item is not attached, no snap happens on this pass; scrollAhead
            // moves the list and leaves scrollRequested set.
            int position = toScrollPosition(currentPage * pageSize);
            View targetView = layoutManager.findViewByPosition(position);

            if (targetView == null) {
                scrollAhead(position);
                return null;
            }

            return targetView;
        }
    }

    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // An OrientationHelper is bound to one layout manager, so it is recreated when a different
        // one is passed.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // The same caching rule as the horizontal helper, for the vertical axis.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return verticalHelper;
    }

    public final int getViewStart(
            RecyclerView.LayoutManager layoutManager,
            View view,
            OrientationHelper helper
    ) {
        return helper.getDecoratedStart(view);
    }

    public final boolean isViewOutside(View view) {
        // Only the scrollable axis is checked, vertical first. A view that crosses either padded
        // edge counts as outside, even if it is partly visible; with neither axis scrollable the
        // answer is false.
        if (recyclerView.getLayoutManager().canScrollVertically()) {

            if (verticalHelper == null) {
                verticalHelper = getVerticalHelper(recyclerView.getLayoutManager());
            }

            if (verticalHelper.getDecoratedEnd(view) > verticalHelper.getEndAfterPadding()) {

                return true;

            } else if (verticalHelper.getDecoratedStart(view) < verticalHelper.getStartAfterPadding()) {

                return true;
            }
        } else if (recyclerView.getLayoutManager().canScrollHorizontally()) {

            if (horizontalHelper == null) {
                horizontalHelper = getHorizontalHelper(recyclerView.getLayoutManager());
            }

            if (horizontalHelper.getDecoratedEnd(view) > horizontalHelper.getEndAfterPadding()) {

                return true;

            } else if (horizontalHelper.getDecoratedStart(view) < horizontalHelper.getStartAfterPadding()) {

                return true;
            }
        }

        return false;

    }

    /**
     * 目标项目尚未附加时，先滚动到其后几项的位置
     */
    public final void scrollAhead(int position) {
        // scrollRequested is set before jumping, so the next findSnapViewFor keeps the requested
        // currentPage instead of snapping to the nearest page.
        scrollRequested = true;
        recyclerView.scrollToPosition(position + 6);
    }

    /**
     * @param page 设置此帮助者当前页码。
     */
    public void setCurrentPage(int page) {
        // The page is clamped before the null checks, so clampPage already needs an attached
        // RecyclerView with a layout manager; the checks only guard the scroll.
        currentPage = page;
        clampPage();
        int position = toScrollPosition(currentPage * pageSize);

        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        // Only an attached holder can be measured; otherwise scrollAhead moves the list toward it
        // first.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);

        if (holder == null) {
            scrollAhead(position);
            return;
        }

        int[] scrollDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), holder.itemView);

        if (scrollDistances == null) {
            return;
        }

        // The scroll is immediate and not animated, and it is skipped when the view is already
        // aligned.
        if (scrollDistances[0] != 0 || scrollDistances[1] != 0) {
            recyclerView.scrollBy(scrollDistances[0], scrollDistances[1]);
        }
    }

    /**
     * @return 返回此帮助程序附加到的{@link RecyclerView}。
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * @return 此帮助程序的当前页码。
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * @return 此帮助程序的当前分页大小。
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @return 此帮助程序的当前回调。
     */
    public SnapCallback getCallback() {
        return callback;
    }

    /**
     * 如果给定位置的项目已附加但不在可视范围内，则滚动到该项目所在的页面。
     *
     * @param position 项目在adapter中的位置。
     */
    public void alignToItem(int position) {

        // Nothing happens if the item's view is not attached, so this cannot align items that are
        // far off-screen.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);

        if (holder == null || holder.itemView == null) {
            return;
        }

        if (isViewOutside(holder.itemView)) {
            // Example, no callback, pageSize 4: position 10 maps to page 10 / 4 = 2.
            setCurrentPage(getItemOffset(position) / pageSize);
        }
    }

    /**
     * <p>
     * 用作{@link PageSnapHelper}的回调集合，用于确定项目与页面之间的对应关系。
     * </p>
     */
    public interface SnapCallback {

        /**
         * @return 给定位置对应的滚动起始位置
         */
        int getStartOffset(RecyclerView recyclerView, int page);

        /**
         * @return 给定位置对应的结束位置
         */
        int getEndOffset(RecyclerView recyclerView, int page);
    }

}
