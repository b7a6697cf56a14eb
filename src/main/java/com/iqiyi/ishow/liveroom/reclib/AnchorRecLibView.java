/*
 * Implements a slide-in floating panel that lists recommended live anchors, with an optional
 * vertical column of tabs for switching between lists. Callers fill it through setData or show.
 * show decides from a stored preference or a per-day counter whether to display, posts a delayed
 * animated show on the main-thread handler and schedules an auto-hide. animateVisibility is the
 * one place that flips visibility, the host activity's swipe gesture and an externally supplied
 * view. Outside touches, the close controls, suspend and hideIfShowing all go through it. Paging
 * appends pages fetched for the tab selected in TabAdapter into AnchorRecAdapter.
 */
package com.iqiyi.ishow.liveroom.reclib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.AnchorKiwiRecInfo;
import com.iqiyi.ishow.beans.AnchorRecLibInfo;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.RecPageInfo;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.swipelayout.SwipeLayout;
import com.iqiyi.ishow.topic.QMUIVerticalTextView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.DimenUtils;

import analytics.PingbackReporter;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import image3.ImageHelper;
import outcome.ApiResponse;
import device.util.PreferenceStore;
import app.net3.ShowRequests;
import app.account2.LiveRoomState;
import app.util4.AppPreferences;
import app.util4.DateUtils2;
import device.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主播推荐库浮层
 */
public class AnchorRecLibView extends FrameLayout implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    /**
     * Title text, filled from the rotate name in both setData and show.
     */
    public TextView anchorRecName;
    /**
     * Shows the live-anchor count formatted as "%d位在播". Its container is hidden by setData and
     * shown again by show.
     */
    public TextView anchorRecNum;
    public View    anchorRecNumLayout;
    public View    anchorRecNameBg;
    /**
     * Pull-to-refresh wrapper around recyclerView. Pull-down is disabled in init, so only pull-up
     * loading (onPullUpRefresh) can happen, and only when setEnablePullRefresh allows it.
     */
    public PullToRefreshVerticalRecyclerView anchorRecList;
    public AnchorRecAdapter anchorAdapter;
    public RecyclerView recyclerView, recyclerTab;
    /**
     * Created in init only when RuntimeUtils.getDebugBuild() is true. It stays null otherwise, so
     * loadMore returns early and setAnchorTabListener does nothing.
     */
    public TabAdapter tabAdapter;

    public Context context;

    public ImageView anchorRecBlock;
    public View      anchorRecRoot;
    public RelativeLayout anchorRecHeader, relRecTab;
    public ViewGroup relRecTabSmall;
    /**
     * Set to true by every animated show and cleared only by resetShownFlag. While it is true,
     * hideRunnable does nothing, and the flag branch of show's delayed task skips showing again.
     */
    public boolean shownOnce = false;

    /**
     * Bound to the main looper in init. It carries only the delayed show task posted by show,
     * which cancelPending removes. hideRunnable is posted through the View's own queue, so
     * cancelPending leaves it in place.
     */
    public Handler handler = null;

    /**
     * 1-based page number of the last page added to the list. setData resets it to 1, and
     * onPullUpRefresh increments it before each loadMore, so the first extra request asks for page
     * 2.
     */
    public int pageIndex = 1;

    /**
     * Header background and decoration views inflated by this instance's init.
     */
    public SimpleDraweeView headerBg;
    public LinearLayout decorateLayout;
    /**
     * Auto-hide task scheduled by show. It hides the panel only while shownOnce is still false.
     */
    public Runnable hideRunnable;
    /**
     * Set by suspend when it hides a visible panel, so that resume can show it again.
     * animateVisibility(false) clears it, so an explicit hide cancels a pending re-show.
     */
    public boolean pendingShow = false;
    /**
     * External view whose visibility runs opposite to the panel's while the network is available.
     * It is forced to GONE when the network is not available, and suspend hides it as well.
     */
    public View publicActView = null;
    public AnchorRecLibInfo recInfo;
    /**
     * Selects between the drawable header with decorations and the transparent header with a
     * remote background image, in both show and setData.
     */
    public boolean transparentHeader;
    /**
     * Suffix of the page-show pingback sent by animateVisibility. setData sets it and show clears
     * it. A display started through show therefore sends no pingback unless setData runs again
     * before the delayed show fires.
     */
    public String pageTag;

    public AnchorRecLibView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnchorRecLibView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Outside-tap detection is only active once init has created hideRunnable and found the
        // header.
        if (anchorRecHeader!=null && hideRunnable!=null) {
            int[] p = new int[2];
            anchorRecHeader.getLocationOnScreen(p);
            if (RuntimeUtils.getDebugBuild()) {
                // When the flag is on, the band's left edge moves 34dp further left, to take in
                // the tab column beside the header.
                p[0] = p[0] - DimenUtils.dpToPx(getContext(), 34);
            }
            // A touch counts as outside when its raw X falls outside a 130dp-wide band that starts
            // at the header's on-screen left edge. For example, if the header starts at 600px and
            // 130dp is 390px, the band runs from 600px to 990px. Y is not checked.
            boolean touchOutside = ev.getRawX() < p[0] || ev.getRawX() > p[0] + DimenUtils.dpToPx(getContext(), 130);
            if (touchOutside && ev.getAction() == MotionEvent.ACTION_DOWN) {
                // 点击菜单外，收起菜单
                if (DensityUtils.isNetworkAvailable(getContext())) {
                    // Only the ACTION_DOWN of an outside gesture hides the panel, and only while
                    // the network is available. The event is still dispatched normally afterwards.
                    hideIfShowing();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public final void init(Context context) {
        this.context = context;
        // Inflates the board layout into this FrameLayout. Every findViewById below depends on the
        // ids in that layout.
        inflate(context, R.layout.item_anchor_rec_board, this);
        anchorRecName = findViewById(R.id.anchor_rec_name);
        anchorRecNum = findViewById(R.id.anchor_rec_num);
        anchorRecNumLayout = findViewById(R.id.anchor_rec_num_layout);
        anchorRecNameBg = findViewById(R.id.anchor_rec_name_bg);
        anchorRecList = findViewById(R.id.anchor_rec_list);
        anchorRecRoot = findViewById(R.id.anchor_rec_root);
        anchorRecHeader = findViewById(R.id.anchor_rec_header);
        relRecTab = findViewById(R.id.rel_rec_tab);
        relRecTabSmall = findViewById(R.id.rel_rec_tab_small);
        recyclerTab = findViewById(R.id.recycler_tab);
        headerBg = findViewById(R.id.header_bg);
        decorateLayout = findViewById(R.id.decorate);
        anchorRecBlock = findViewById(R.id.anchor_rec_block);

        anchorRecList.setPullRefreshEnabled(false);// 主页不需要下拉刷新
        anchorRecList.setOnRefreshListener(this);
        recyclerView = anchorRecList.getRefreshableView();
        // With no item animator, the notifyDataSetChanged calls from setAnchors and addAnchors
        // redraw the list without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Color.parseColor("#00000000"));

        anchorRecRoot.setVisibility(VISIBLE);

        // 需求要求RecyclerView高度变化
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
                int maxHeight = DisplayUtils.dipToPx(context, 350);
                int realHeight;
                int size = MeasureSpec.getSize(hSpec);
                int mode = MeasureSpec.getMode(hSpec);
                switch (mode) {
                    case MeasureSpec.EXACTLY:
                        realHeight = Math.min(size, maxHeight);
                        hSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
                        break;
                    case MeasureSpec.AT_MOST:
                        hSpec = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.AT_MOST);
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        hSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                        break;
                }
                super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        anchorAdapter = new AnchorRecAdapter(context);
        recyclerView.setAdapter(anchorAdapter);
        anchorRecList.onPullUpRefreshComplete();

        // Asks the parent not to intercept touches that reach this view, so the host's own gesture
        // handling does not take over a scroll inside the panel. Returning false lets normal
        // handling continue.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = v.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });


        if (RuntimeUtils.getDebugBuild()) {
            tabAdapter = new TabAdapter(context);
            LinearLayoutManager tabManager = new LinearLayoutManager(context);
            tabManager.setOrientation(RecyclerView.VERTICAL);
            recyclerTab.setLayoutManager(tabManager);
            recyclerTab.setAdapter(tabAdapter);
        }


        // An empty click listener makes the header clickable, so taps on it are consumed here
        // rather than passed to views behind the panel.
        anchorRecHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!shownOnce) {
                    hideIfShowing();
                }
            }
        };
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Must run after the views above are found, because it attaches listeners to the close
        // button and to relRecTabSmall.
        bindCloseListeners();
    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onPullUpRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Without page info there is nothing to page through. Each exit path calls
        // onPullUpRefreshComplete so the footer does not stay in its loading state.
        if (recInfo == null || recInfo.getPageInfo() == null) {
            anchorRecList.onPullUpRefreshComplete();
            return;
        }
        RecPageInfo pageInfo = recInfo.getPageInfo();
        // The total arrives as a string, and a non-numeric value throws NumberFormatException
        // here. The check uses the current pageIndex, which advances with each load.
        int num = pageIndex;
        int totalNum = Integer.parseInt(pageInfo.getTotal_page());
        if (num >= totalNum) {
            anchorRecList.onPullUpRefreshComplete();
            return;
        }
        // Requests 20 items for the next page. pageIndex is advanced before the request and is not
        // rolled back if the request fails.
        loadMore(20, ++pageIndex);
    }

    // 弹出
    public void show(AnchorRecLibInfo info, LiveRoomInfoItem.RecommendEnter recommendEnter) {

        // A null recommendEnter leaves both values at 0. With the flag on, 0 daily shows allowed
        // means the panel is hidden immediately, and with the flag off it means a show delay of
        // 200ms.
        int watchTime = 0;
        int dayShowTimes = 0;
        if (recommendEnter != null) {
            watchTime = recommendEnter.watchTime;
            dayShowTimes = recommendEnter.dayShowTimes;
        }
        boolean shouldShow = true;
        int todayShowTimes = getTodayShowedTimes();
        if (RuntimeUtils.getDebugBuild()) {
            // Flag on: shows only while today's stored count is below the allowed count, for
            // example 2 shown today with 3 allowed. Flag off: shows only if the LOG_OPEN_RECLIB
            // preference has not yet been set.
            shouldShow = !(todayShowTimes >= dayShowTimes);
        } else {
            shouldShow = !PreferenceStore.getStore(this.getContext()).getBoolean("LOG_OPEN_RECLIB", false);
        }

        if (shouldShow) {
            // The show is delayed by watchTime seconds plus 200ms, for example 3200ms for
            // watchTime 3. The condition is checked again inside the task, because the state may
            // change while it waits.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RuntimeUtils.getDebugBuild()) {
                        if (!shownOnce) {
                            // 保存当天show次数
                            incrementTodayShowTimes();
                            animateVisibility(true);
                        }

                    } else {
                        // Checks the preference again when the task fires, then writes it.
                        // animateVisibility also writes it on a real show.
                        if (!PreferenceStore.getStore(AnchorRecLibView.this.getContext()).getBoolean("LOG_OPEN_RECLIB", false)) {
                            animateVisibility(true);
                            PreferenceStore.getStore(AnchorRecLibView.this.getContext()).putBoolean("LOG_OPEN_RECLIB", true);
                        }

                    }
                }
            }, watchTime * 1000 + 200);
        } else {
            animateVisibility(false);
        }

        if (hideRunnable != null && shouldShow) {
            removeCallbacks(hideRunnable);
            // The auto-hide fires two seconds after the delayed show, for example at 5200ms for
            // watchTime 3. Any earlier auto-hide is removed first so that only one is pending. It
            // has no effect if the show has already set shownOnce.
            postDelayed(hideRunnable, 1000 * (watchTime + 2) + 200);
        }


        if (!transparentHeader) {
            anchorRecHeader.setBackgroundResource(R.drawable.bg_anchor_rec_header);
            ImageHelper.displayUrl(headerBg,"");
            decorateLayout.setVisibility(VISIBLE);
        } else {
            anchorRecHeader.setBackgroundResource(R.color.transparent);
            ImageHelper.displayUrl(headerBg,"https://static.example/fix/sc/nnzhubotuijian_bg_3x.png");
            decorateLayout.setVisibility(GONE);
        }


        // Clearing pageTag here stops animateVisibility from sending the tagged page-show pingback
        // for this display.
        pageTag = null;
        anchorRecName.setText(info.getRotateName());
        anchorRecNumLayout.setVisibility(VISIBLE);

        anchorRecNum.setText(String.format("%d位在播", info.getRotateAnchorNum()));

        // Replaces the whole list with the first page from info. Unlike setData, this does not
        // store info in recInfo or reset pageIndex, so later paging still uses whatever setData
        // stored.
        anchorAdapter.setAnchors(info.getRotateAnchorList());

        //如果有在播主播默认滚动到该主播的位置
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if(recyclerView != null && anchorAdapter != null){
                    int selectedIndex = anchorAdapter.findSelectedIndex();
                    if(selectedIndex >= 0){
                        recyclerView.scrollToPosition(selectedIndex);
                    }
                }
            }
        });

    }

    /**
     * 取消显示
     */
    public void cancelPending(){
        if(handler != null){
            // Removes every pending callback on this handler, which includes a show that show()
            // has posted but not yet run.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void loadMore(final int count, final int pageIn) {

        // Paging needs the tab list from the info stored by setData.
        if (recInfo == null || recInfo.getRotateAnchorPluginList() == null) {
            anchorRecList.onPullUpRefreshComplete();
            return;
        }
        List<AnchorRecLibInfo.Tab> tabList = recInfo.getRotateAnchorPluginList();

        if (tabAdapter == null) {
            anchorRecList.onPullUpRefreshComplete();
            return;
        }
        // getSelectedPosition maps "never selected" (-1) to 0, so the first tab is used by
        // default. An index outside the tab list throws here.
        final AnchorRecLibInfo.Tab tab = tabList.get(tabAdapter.getSelectedPosition());

        // Fetches page pageIn of count items for the selected tab's pageId. The callback converts
        // the response and appends it to the current list. Each path through the callback,
        // including failure and exceptions, calls onPullUpRefreshComplete.
        ShowRequests.loadKiwiPluginRecInfo(ApiHolder.getInstance().getBaseParam().getContext(), tab.pageId, null, count, pageIn, new Callback<ApiResponse<AnchorKiwiRecInfo>>() {
            @Override public void onResponse(Call<ApiResponse<AnchorKiwiRecInfo>> call, Response<ApiResponse<AnchorKiwiRecInfo>> response) {
                if (!ResultMapper.fromResponse(response).success) {
                    anchorRecList.onPullUpRefreshComplete();
                    return;
                }
                try {
                    AnchorKiwiRecInfo data = response.body().getData();
                    // Converts the response into the same AnchorRecLibInfo shape that setData
                    // uses, so the adapter can append its rotate anchor list directly.
                    AnchorRecLibInfo anchorRecLibInfo = AnchorKiwiRecInfo.Companion.convertToAnchorRecLibInfo(data);
                    if (anchorAdapter != null) {
                        if (anchorRecLibInfo == null || anchorRecLibInfo.getRotateAnchorList() == null) {
                            anchorRecList.onPullUpRefreshComplete();
                            return;
                        }
                        anchorAdapter.addAnchors(anchorRecLibInfo.getRotateAnchorList());
                        anchorRecList.onPullUpRefreshComplete();
                    }
                } catch (Exception e) {
                    anchorRecList.onPullUpRefreshComplete();
                    e.printStackTrace();
                }

            }

            @Override public void onFailure(Call<ApiResponse<AnchorKiwiRecInfo>> call, Throwable t) {
                anchorRecList.onPullUpRefreshComplete();
            }
        });
    }

    public List<AnchorRecLibInfo.RotateAnchorInfo> getData() {
        if (anchorAdapter != null) {
            // Returns the adapter's own list object. Later setAnchors or addAnchors calls change
            // what the caller sees, and changes made by the caller reach the adapter.
            return anchorAdapter.anchors;
        }
        return null;
    }

    public void clearData() {
        if (anchorAdapter != null) {
            anchorAdapter.setAnchors(null);
        }
    }


    public void resume() {
        // Without a suspended show, only the external view is restored. With one, the panel slides
        // back in and the flag is cleared first.
        if (!pendingShow) {
            if (publicActView != null) {
                publicActView.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            // startshow
            pendingShow = false;
            animateVisibility(true);
        }
    }

    // 中断show
    public void suspend() {
        // Remembers to re-show only if the panel was visible. The external view is hidden in
        // either case.
        if (getVisibility() == VISIBLE) {
            animateVisibility(false);
            pendingShow = true;
        }

        if (publicActView != null) {
            publicActView.setVisibility(View.GONE);
        }
    }

    public void hideIfShowing() {
        // Checks the inner root rather than this view. After hideAll, the root is VISIBLE while
        // this view is GONE, so this call still goes through to animateVisibility, which returns
        // early because the outer state already matches.
        if (anchorRecRoot != null && anchorRecRoot.getVisibility() == VISIBLE) {
            animateVisibility(false);
        }
    }

    /**
     * Resets to the hidden starting state with no animation: the tab selection goes back to the
     * first tab, the outer view is hidden, the inner root is made visible for the next slide-in,
     * and any pending auto-hide is dropped.
     */
    public void hideAll() {
        if(tabAdapter!= null){
            tabAdapter.setSelectedPosition(0);
        }
        setVisibility(GONE);
        anchorRecRoot.setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
    }

    public void setData(AnchorRecLibInfo info, String pageTag) {
        // Starts a new paging sequence: the stored info drives loadMore and onPullUpRefresh from
        // now on.
        pageIndex = 1;
        this.recInfo = info;
        this.pageTag = pageTag;
        anchorRecName.setText(info.getRotateName());
        // The count row is hidden here, while show makes it visible.
        anchorRecNumLayout.setVisibility(GONE);

        anchorRecNum.setText(String.format("%d位在播", info.getRotateAnchorNum()));

        anchorAdapter.setAnchors(info.getRotateAnchorList());
        // 无tab时仅展示榜单
        if (RuntimeUtils.getDebugBuild() && info.getRotateAnchorPluginList() != null) {
            relRecTab.setVisibility(View.VISIBLE);
            relRecTabSmall.setVisibility(GONE);
            tabAdapter.setTabs(info.getRotateAnchorPluginList());
        } else {

            relRecTab.setVisibility(GONE);
            relRecTabSmall.setVisibility(VISIBLE);
        }

        if (!transparentHeader) {
            anchorRecHeader.setBackgroundResource(R.drawable.bg_anchor_rec_header);
            ImageHelper.displayUrl(headerBg,"");
            decorateLayout.setVisibility(VISIBLE);
        } else {
            anchorRecHeader.setBackgroundResource(R.color.transparent);
            ImageHelper.displayUrl(headerBg,"https://static.example/fix/sc/nnzhubotuijian_bg_3x.png");
            decorateLayout.setVisibility(GONE);
        }
    }


    //开启或关闭手势
    public void setEnableGesture(boolean enable) {
        // Only a LiveRoomVerticalActivity host exposes the SwipeLayout. With any other context,
        // this call does nothing.
        if (context != null && context instanceof LiveRoomVerticalActivity) {
            SwipeLayout swipeLayout = ((LiveRoomVerticalActivity) context).getSwipeLayout();
            if (swipeLayout != null) {
                swipeLayout.setEnableGesture(enable);
            }
        }
    }

    public void setEnablePullRefresh(boolean enable) {
        // Pull-up loading is enabled only when requested and the flag is on. Otherwise it is
        // always disabled.
        if (enable && RuntimeUtils.getDebugBuild()) {
            anchorRecList.setPullLoadEnabled(true);
        } else {
            anchorRecList.setPullLoadEnabled(false);
        }
    }

    public void setIsShowTab(boolean show) {
        // Exactly one of the two tab containers is visible after this call.
        relRecTab.setVisibility(show ? VISIBLE : View.GONE);
        relRecTabSmall.setVisibility(show ? View.GONE: VISIBLE);
    }

    public void setAnchorRecLibListener(AnchorRecLibView.OnAnchorClickListener listener) {
        if (anchorAdapter != null) {
            anchorAdapter.setListener(listener);
        }
    }

    public void setAnchorTabListener(AnchorRecLibView.OnTabSelectListener listener) {
        if (tabAdapter != null) {
            tabAdapter.setTabListener(listener);
        }
    }

    public interface OnAnchorClickListener {
        void onAnchorClick(int position, String roomId, String anchorId, String strTagType, String strRseat);
        /**
         * Supplies the id of the anchor to highlight. It is queried on every bind and by
         * findSelectedIndex.
         */
        String getSelectedAnchorId();
    }

    public interface OnTabSelectListener {
        void onTabSelected(String strTagType, String strPageId);
    }

    /**
     * 带滑动动画的显示或隐藏
     */
    public void animateVisibility(final boolean show) {
        // In link mode, hiding keeps the swipe gesture disabled. Otherwise the gesture is disabled
        // while the panel shows and re-enabled when it hides.
        boolean isLinkModeActive = LiveRoomState.getInstance().isLinkModeActive();
        if(isLinkModeActive && !show){
            setEnableGesture(false);
        }else {
            // 显示：手势禁用；隐藏手势可用
            setEnableGesture(!show);
        }
        // The external view is toggled before the early return below, so it is updated even when
        // the panel is already in the requested state.
        if (publicActView != null && DensityUtils.isNetworkAvailable(getContext())) {
            publicActView.setVisibility(show ? GONE : VISIBLE);
            //强制刷新布局
            if (publicActView.getVisibility() == VISIBLE) {
                publicActView.requestLayout();
                publicActView.invalidate();
            }
        }else if (publicActView != null) {
            publicActView.setVisibility(GONE);
        }


        if (!show) {
            pendingShow = false;
        }

        if (anchorRecRoot == null) {
            return;
        }
        // Compares against this view's own visibility. A repeated show or hide therefore does not
        // restart the animation or send another pingback.
        if (show == (getVisibility() == VISIBLE)) {
            return;//已经是show or hide状态，则不再show or hide
        }
        int animRsc = show ? R.anim.anim_slide_left : R.anim.anim_slide_right;
        // The outer view switches at once, while the inner root switches in onAnimationEnd. During
        // a hide, the outer view is GONE from the start of the slide animation.
        setVisibility(show ? VISIBLE : GONE);
        if (show) {
            shownOnce = true;
            if (!TextUtils.isEmpty(pageTag)) {
                PingbackReporter.sendPageShow("pt_anchor_rec_" + pageTag);
            }
        }

        //非debug,show更新show标记
        if (!RuntimeUtils.getDebugBuild() && show) {
            // With the flag off, any real show marks the panel as opened in the preference. show()
            // reads this mark to suppress later displays.
            PreferenceStore.getStore(this.getContext()).putBoolean("LOG_OPEN_RECLIB", true);
        }
        Animation anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), animRsc);
        // Overrides the animation resource's duration with 200ms.
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anchorRecRoot.setVisibility(show ? VISIBLE : GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        anchorRecRoot.startAnimation(anim);
    }

    public void setPublicActHandle(View v) {
        this.publicActView = v;
    }

    /**
     * Holds the anchor list behind the panel's RecyclerView. setAnchors replaces its contents,
     * addAnchors appends to it, and it binds each anchor as a card whose highlight follows the
     * listener's selected anchor id.
     */
    public static class AnchorRecAdapter extends RecyclerView.Adapter<AnchorRecAdapter.AnchorViewHolder> {

        public Context context;
        public List<AnchorRecLibInfo.RotateAnchorInfo> anchors;
        public OnAnchorClickListener listener;

        public class AnchorViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView avatar;
            public View avatarLayout;
            public View livingView;
            public TextView roomName;
            public TextView numText;
            public TextView locationText;
            public TextView distanceText;
            public SimpleDraweeView cornerImage;
            public View dot;
            public SimpleDraweeView leftIcon;
            public View halfCover;

            public AnchorViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.anchor_rec_avatar);
                avatarLayout = itemView.findViewById(R.id.anchor_avatar_layout);
                livingView = itemView.findViewById(R.id.anchor_rec_living);
                roomName = itemView.findViewById(R.id.anchor_rec_room);
                distanceText = itemView.findViewById(R.id.anchor_rec_distance);
                numText = itemView.findViewById(R.id.anchor_rec_num);
                locationText = itemView.findViewById(R.id.anchor_rec_location);
                cornerImage = itemView.findViewById(R.id.gradient_corner);
                dot = itemView.findViewById(R.id.dot);
                leftIcon = itemView.findViewById(R.id.sdv_left_icon);
                halfCover = itemView.findViewById(R.id.half_cover);
            }
        }

        public AnchorRecAdapter(Context context) {
            this.context = context;
            // The list is created once and then cleared or appended in place, never replaced. This
            // keeps the reference handed out by getData valid.
            anchors = new ArrayList<>();
        }

        public void addAnchors(List<AnchorRecLibInfo.RotateAnchorInfo> list) {
            // A null or empty page appends nothing, but the adapter is still notified.
            if (!(list == null || list.isEmpty())) {
                this.anchors.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public AnchorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AnchorViewHolder holder = new AnchorViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_rec_list, parent, false)
            );
            return holder;
        }

        /**
         * Returns the index of the first anchor whose id equals the listener's selected id, or -1
         * when there is no listener or no match. StringUtils.equalsNullable is used for the
         * comparison, which accepts null ids.
         */
        public int findSelectedIndex(){
            int size = anchors.size();
            if(listener != null){
                for(int i = 0 ; i < size; i ++){
                    AnchorRecLibInfo.RotateAnchorInfo anchor = anchors.get(i);
                    if(anchor != null){
                        if(StringUtils.equalsNullable(anchor.getRotateAnchorId(),
                                listener.getSelectedAnchorId())){
                            return i;
                        }
                    }
                }
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(AnchorViewHolder holder, final int position) {
            int parity = position % 2;

            final AnchorRecLibInfo.RotateAnchorInfo anchor = anchors.get(position);
            final String roomId = anchor.getRotateRoomId();
            final String anchorId = anchor.getRotateAnchorId();

            SimpleDraweeView header = holder.avatar;
            //圆角图片
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(DimenUtils.dpToPx(context, 4));
            roundingParams.setRoundAsCircle(false);
            header.getHierarchy().setRoundingParams(roundingParams);

            // The selected anchor gets a corner badge and a dot colour. Which pair is used depends
            // on getShouldDisplayPopularity.
            if (listener != null && StringUtils.equalsNullable(anchorId, listener.getSelectedAnchorId())) {
                holder.cornerImage.setVisibility(VISIBLE);
                if (!anchor.getShouldDisplayPopularity()) {
                    ImageHelper.displayUrl(holder.cornerImage,"https://static.example/fix/sc/tuijianku_3x.png");
                    holder.dot.setBackgroundResource(R.drawable.cycle_dot_6bddf3);
                } else {
                    ImageHelper.displayUrl(holder.cornerImage, "https://static.example/fix/sc/gengduozhubo_3x.png");
                    holder.dot.setBackgroundResource(R.drawable.cycle_dot_ffacd2);
                }

            } else {
                holder.cornerImage.setVisibility(GONE);
            }
            ImageHelper.displayUrl(header, anchor.getRecImage3x4());

            // Reports 1-based positions: the item at adapter position 0 reports p 1 and rseat
            // "room_tjk_1". The position is captured at bind time.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = position + 1;
                    String strRseat = "room_tjk_" + p;
                    String strTagType = "room_tjk";
                    if (listener != null) {
                        listener.onAnchorClick(p, roomId, anchorId, strTagType, strRseat);
                    }
                }
            });


            if (!TextUtils.isEmpty(anchor.getCornerUrl())) {
                holder.leftIcon.setVisibility(VISIBLE);
                ImageHelper.displayUrl(holder.leftIcon, anchor.getCornerUrl());
            } else {
                holder.leftIcon.setVisibility(View.GONE);
            }

            holder.livingView.setVisibility(GONE);
            // For the selected anchor, the living indicator replaces the corner icon set just
            // above.
            if (listener != null && StringUtils.equalsNullable(anchorId, listener.getSelectedAnchorId())) {
                holder.livingView.setVisibility(VISIBLE);
                holder.leftIcon.setVisibility(View.GONE);
            }

            // These views are reset to GONE on every bind because holders are reused. Otherwise a
            // recycled card would keep the previous anchor's text.
            holder.distanceText.setVisibility(GONE);
            holder.roomName.setVisibility(GONE);
            holder.halfCover.setVisibility(GONE);
            if (!TextUtils.isEmpty(anchor.getRoomName())) {
                holder.roomName.setText(anchor.getRoomName());
                holder.roomName.setVisibility(VISIBLE);
            }
            // In non-popularity mode the total is shown with the suffix "人" and no icon, for
            // example "120人". In popularity mode it is shown as the bare number with the heat
            // drawable on the left.
            if (!anchor.getShouldDisplayPopularity()) {
                holder.numText.setText(anchor.getTotalNum()+ "人");
                holder.numText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                holder.numText.setText(String.valueOf(anchor.getTotalNum()));
                Drawable gift = context.getResources().getDrawable(R.drawable.icon_home_card_heat);
                holder.numText.setCompoundDrawablesWithIntrinsicBounds(gift, null, null, null);
            }
            // 显示省份或城市
            holder.locationText.setText("");
            if (!anchor.getShouldDisplayPopularity()) {
                if (anchor.getLocation() != null && !TextUtils.isEmpty(anchor.getLocation().province)) {
                    holder.locationText.setText(anchor.getLocation().province);
                }
            } else {
                if (!TextUtils.isEmpty(anchor.getCity()))
                holder.locationText.setText(anchor.getCity());
            }
            // The distance label and the half cover are shown together, only when bottom-right
            // text is present.
            if (!TextUtils.isEmpty(anchor.getBottomRightText())) {
                holder.distanceText.setText(anchor.getBottomRightText());
                holder.distanceText.setVisibility(VISIBLE);
                holder.halfCover.setVisibility(VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return anchors.size();
        }

        public void setAnchors(List<AnchorRecLibInfo.RotateAnchorInfo> anchors) {
            // Copies into the existing list rather than keeping the caller's list. A null argument
            // leaves the adapter empty.
            this.anchors.clear();
            if (!(anchors == null || anchors.isEmpty())) {
                this.anchors.addAll(anchors);
            }
            notifyDataSetChanged();
        }

        public void setListener(OnAnchorClickListener listener) {
            this.listener = listener;
        }
    }

    private int getTodayShowedTimes() {
        // The key ends with DateUtils2.formatDate of the current time, so each formatted date
        // keeps its own counter, and a key not yet written reads as 0.
        return AppPreferences.getInstance().getIntValue("key_anchor_day_show_times" +DateUtils2.formatDate(System.currentTimeMillis()), 0);
    }

    public final void incrementTodayShowTimes() {
        //非debug直接返回
        if (!RuntimeUtils.getDebugBuild()) {
            return;
        }
        // Increments by reading and writing the same dated key. It only runs when the flag is on.
        AppPreferences.getInstance().putIntValue("key_anchor_day_show_times" + DateUtils2.formatDate(System.currentTimeMillis()), 1+getTodayShowedTimes());
    }

    /**
     * Backs the vertical tab column. selectedPosition and defaultSelectPending decide which tab
     * gets the selected style, and selectedHolder remembers the last styled holder so that its
     * style can be cleared when another tab is styled.
     */
    public static class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {


        public Context context;
        public List<AnchorRecLibInfo.Tab> tabs;
        public OnTabSelectListener listener;
        /**
         * -1 means no tab has been picked. getSelectedPosition maps it to 0, and hideAll sets it
         * to 0 directly.
         */
        public int selectedPosition = -1;

        public class TabViewHolder extends RecyclerView.ViewHolder {
            public QMUIVerticalTextView name;
            public View divider;
            public View background;
            public TabViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tvTabName);
                divider = itemView.findViewById(R.id.divide_line);
                background = itemView.findViewById(R.id.layoutName);
            }
        }

        public TabAdapter(Context context) {
            this.context = context;
            tabs = new ArrayList<>();
        }

        @NonNull
        @Override
        public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TabViewHolder holder = new TabViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_tab, parent, false)
            );
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, @SuppressLint("RecyclerView") int position) {
            AnchorRecLibInfo.Tab tab = tabs.get(position);
            final String tabName = tab.name;
            final String tabId = tab.pageId;

            bindTabText(holder, tabName);

            holder.name.setOnClickListener(view -> {
                onTabClicked(holder, tabName, tabId, view);
            });

            // Until the first click, tab 0 is styled as selected in addition to any tab at
            // selectedPosition. Clicking any tab turns this default off.
            if (position == selectedPosition
                || (position == 0 && defaultSelectPending)
            ) {
                holder.name.setTextColor(Color.parseColor("#ffffff"));

                // applySelectedStyle clears the style from the previously remembered holder before
                // the new holder is stored below.
                applySelectedStyle(holder);
                selectedHolder = holder;
            } else {
                holder.name.setTextColor(Color.parseColor("#999999"));
            }

            // The divider is hidden only under the last tab, and only when there is more than one
            // tab. With three tabs, position 2 has none. With a single tab, the divider stays.
            if (tabs.size() > 1 && (tabs.size() - 1) == position) {
                holder.divider.setVisibility(GONE);
            } else {
                holder.divider.setVisibility(VISIBLE);
            }

        }

        public void setTabs(List<AnchorRecLibInfo.Tab> tabs) {
            // Keeps the caller's list by reference instead of copying it, unlike
            // AnchorRecAdapter.setAnchors.
            this.tabs = tabs;
            notifyDataSetChanged();
        }

        public void setTabListener(OnTabSelectListener listener) {
            this.listener = listener;
        }
        public int getSelectedPosition() {
            return selectedPosition == -1 ? 0: selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
        public boolean defaultSelectPending = true;
        public TabViewHolder selectedHolder;

        private void onTabClicked(TabViewHolder holder, String tabName, String tabId, View view) {
            // The holder's current layout position is used, not the position captured at bind
            // time. Clearing defaultSelectPending before the full rebind makes tab 0 lose its
            // default highlight.
            selectedPosition = holder.getLayoutPosition();
            defaultSelectPending = false;
            if (listener != null) {
                listener.onTabSelected(tabName,tabId);
            }
            // The page-show pingback for a tab click uses the tab's pageId as the suffix.
            PingbackReporter.sendPageShow("pt_anchor_rec_" + tabId);
            notifyDataSetChanged();
        }
        public final void applySelectedStyle(TabViewHolder holder) {
            if (selectedHolder != null) {
                selectedHolder.background.setBackground(null);
                selectedHolder.name.setShadowLayer(0, 0, 0, Color.parseColor("#ffffff"));
            }
            String url = "https://static.example/fix/sc/qx_recommend_left_sel_nor@3x.png";
            // Names with four or more characters get the long selection background. Shorter names
            // get the normal one.
            if (holder.name.getText().length() >= 4) {
                url = "https://static.example/fix/sc/qx_recommend_left_sel_long@3x.png";
            }
            ImageHelper.setBackgroundFromUrl(holder.background.getContext(),url, holder.background);
            holder.name.setShadowLayer(1, 0.5f, 0.5f, Color.parseColor("#ffffff"));
        }

        public final void bindTabText(TabViewHolder holder, String tabName) {
            holder.name.setText(tabName);
            // Measures the vertical text without constraints to read its natural height before the
            // background is sized.
            int widthSpec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.UNSPECIFIED);
            holder.name.measure(widthSpec, heightSpec);

            int textH = holder.name.getMeasuredHeight();
            int textLength = tabName.length();
            ViewGroup.LayoutParams params = holder.background.getLayoutParams();
            // Sets the background height to the text height plus 14dp and 2dp for each character
            // after the first. For a 3-character name that adds 18dp. An empty name subtracts 2dp
            // from the 14dp.
            params.height = textH + DisplayUtils.dipToPx(holder.background.getContext(), 14+2*(textLength-1));
            holder.background.setLayoutParams(params);
        }
    }

    /**
     * 重置已显示标记
     */
    public void resetShownFlag() {
        // Lets hideRunnable auto-hide again, and lets the flag branch of show display again.
        shownOnce = false;
    }

    public final void bindCloseListeners() {
        OnClickListener closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateVisibility(false);
            }
        };

        // Both the close button and the small tab strip slide the panel out through
        // animateVisibility(false).
        findViewById(R.id.btn_rec_tab_close).setOnClickListener(closeListener);
        relRecTabSmall.setOnClickListener(closeListener);
    }
}
