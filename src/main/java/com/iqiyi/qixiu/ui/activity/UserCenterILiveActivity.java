/*
 * Shows the signed-in user's own videos in two swipeable tabs: a short-video grid at page 0 and a
 * replay grid at page 1. Both are loaded through LiveListPresenter, which answers through the
 * LiveListView callbacks below. currentType (0x11 for the short-video list, 0x12 for the replay
 * list) decides which list every load, edit, select-all and delete acts on, and selecting a tab
 * posts a handler message that reloads that tab from page 1. Each list has a page counter and an
 * item list shared with its adapter: page 1 replaces the list and later pages append to it. Edit
 * mode, toggled from the title bar's right view, shows check boxes, locks paging, tabs and pull
 * gestures, and collects selected ids until delete or reset.
 */
package com.iqiyi.qixiu.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.iqiyi.ishow.beans.LiveBase;
import com.iqiyi.ishow.beans.calritec.PublishIntentBase;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.VideoReplayIntent;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshGridView;
import com.iqiyi.qixiu.R;
import com.iqiyi.qixiu.ui.view.QixiuViewPager;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import app.util4.ToastHelper;

import app.recent.RecentLiveAdapter;

import app.presenter.LiveListPresenter;

import contract.LiveListView;

import app.account2.LantaRenDialogs;

import app.account2.ServiceConfig;

import app.config2.UserSession;

import app.notify.NotificationCenter;

import com.iqiyi.ishow.usercenter.BaseTitleActivity;

import ui.dialog3.CommonTipDialog;

public class UserCenterILiveActivity extends BaseTitleActivity implements LiveListView, PullToRefreshBase.OnRefreshListener, View.OnClickListener, RecentLiveAdapter.ActionListener, NotificationCenter.Observer {

    /**
     * Starts at 0x11 because page 0, the tab selected first, holds the short-video grid. It is
     * reassigned only in onTabSelected.
     */
    public int currentType = 0x11;

    @BindView(R.id.mViewListPage)
    public QixiuViewPager mViewListPage;
    @BindView(R.id.tab_head)
    public TabLayout mTabView;
    @BindView(R.id.live_bottom)
    public RelativeLayout liveBottom;
    @BindView(R.id.live_bottom_all)
    public TextView liveBottomAll;
    @BindView(R.id.live_bottom_del)
    public TextView liveBottomDel;
    @BindView(R.id.layout_publish_video)
    public FrameLayout mLayoutPublishVideo;
    @BindView(R.id.publish_video)
    public TextView mPublishVideo;

    public RecentLiveAdapter shortVideoAdapter;
    public RecentLiveAdapter replayAdapter;

    /**
     * While true, item clicks, pull-down and pull-up are ignored, and both grids have their pull
     * gestures disabled.
     */
    public boolean isEditMode = false;

    public LiveListPresenter mPresenter;

    public PullToRefreshGridView replayGrid;
    public PullToRefreshGridView shortVideoGrid;
    /**
     * These list instances are handed to the adapters in initReplayList and initShortVideoList.
     * They must be mutated in place and never reassigned, or the adapters would keep showing the
     * old lists.
     */
    public List<LiveBase.RecentItems> replayItems;
    public List<LiveBase.RecentItems> shortVideoItems;
    /**
     * Page counters are 1-based. Every refresh path sets them back to 1, and pull-up increments
     * them before requesting the next page.
     */
    public int replayPage = 0x1;
    public int shortVideoPage = 0x1;
    /**
     * Ids of checked items, used to build the delete request. Replay ids are trimmed when added;
     * short-video ids are stored as received.
     */
    public List<String> selectedReplayIds = new ArrayList<String>();
    public List<String> selectedVideoIds = new ArrayList<String>();

    /**
     * 全选状态切换
     */
    public int selectAllCount = 0x1;
    /**
     * Index order matters: 0 is the short-video grid and 1 the replay grid, matching the tab
     * positions used in onTabSelected and createTabView.
     */
    public List<View> pageViews = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();

    /**
     * Posted to from onTabSelected, so each tab switch reloads that tab's first page. The page
     * size is always 0x14 (20). msg.what uses the same codes as currentType.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading view is shown before dispatch and is hidden again by showDataView,
            // onRequestError or the empty-state path once the presenter answers.
            showLoadingView();
            switch (msg.what) {
                // 短视频
                case 0x11:
                    if (null != mPresenter) {
                        // The page is reset before the request so that onShortVideoLoaded sees
                        // page 1 and clears the old items instead of appending to them. The null
                        // check covers a message handled while mPresenter is still unset.
                        shortVideoPage = 0x1;
                        mPresenter.loadMyVideos(shortVideoPage, 0x14);
                    }
                    break;
                // 回放
                case 0x12:
                    if (null != mPresenter) {
                        replayPage = 0x1;
                        mPresenter.loadRecentLives(UserSession.getUserId(), replayPage, 0x14);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_live);
        setTitle("我的视频");
        setTitleBarBackground(R.color.white);
        // initTabs must run first because it creates replayGrid and shortVideoGrid, which the two
        // init methods configure. The item lists must exist before those methods, since the
        // adapters are built around them.
        initTabs();
        mPresenter = new LiveListPresenter(this);
        replayItems = new ArrayList<>();
        shortVideoItems = new ArrayList<>();
        initReplayList();
        initShortVideoList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingView();
        if (handler != null) {
            // Drops any queued tab-switch message so no load request reaches the presenter after
            // the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Wires the replay grid to this activity for refresh gestures and item callbacks. Its adapter
     * is built with type 0x12 over the shared replayItems list.
     */
    public final void initReplayList() {
        replayGrid.setPullRefreshEnabled(true);
        replayGrid.setPullLoadEnabled(true);
        replayGrid.setOnRefreshListener(this);
        replayAdapter = new RecentLiveAdapter(this, replayItems, UserSession.getNickName(), 0x12);
        replayGrid.getRefreshableView().setAdapter(replayAdapter);
        replayAdapter.setListener(this);
        replayGrid.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests tagged with this tag are resumed only when scrolling stops and
                // are paused during drag or fling, so images for rows scrolled past are not loaded
                // mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader2.with(UserCenterILiveActivity.this).resumeTag("TAG_PICASSO_PAUSE_RESUME");
                } else {
                    ImageLoader2.with(UserCenterILiveActivity.this).pauseTag("TAG_PICASSO_PAUSE_RESUME");
                }
            }
        });
    }

    public final void initShortVideoList() {
        shortVideoGrid.setPullRefreshEnabled(true);
        shortVideoGrid.setPullLoadEnabled(true);
        shortVideoGrid.setOnRefreshListener(this);
        shortVideoAdapter = new RecentLiveAdapter(this, shortVideoItems, UserSession.getNickName(), 0x11);
        shortVideoGrid.getRefreshableView().setAdapter(shortVideoAdapter);
        shortVideoAdapter.setListener(this);
        // Must follow the adapter assignment, because setupGridSpan returns early while
        // shortVideoAdapter is null.
        setupGridSpan();
    }

    /**
     * The grid has two columns. Items of view type 1 take one column, so two of them share a row;
     * every other view type spans both columns, a full row. If the grid has no GridLayoutManager,
     * the default span lookup is left in place.
     */
    public final void setupGridSpan() {
        if (shortVideoGrid == null || shortVideoAdapter == null) return;

        int span = 0x2;
        GridLayoutManager manager = shortVideoGrid.getGridLayoutManager();
        if (manager == null) {
            return;
        }
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (shortVideoAdapter.getItemViewType(position) == 0x1) {
                    return 0x1;
                } else {
                    return span;
                }
            }
        });
    }

    @Override
    public void onReplayLoaded(ArrayList<LiveBase.RecentItems> items) {
        // An empty (non-null, size 0) page marks the end of the list, so pull-up loading is
        // switched off. A null result does not switch it off. A later page-1 refresh turns pull-up
        // loading back on.
        if (items != null && items.size() == 0) {
            replayGrid.setPullLoadEnabled(false);
        }
        if (replayGrid != null && replayAdapter != null) {
            // Page 1 replaces the contents and later pages append. For example, after pages 1 and
            // 2 of 20 items each, the list holds 40 items, and a pull-down brings it back to the
            // first 20.
            if (replayPage == 1) {
                replayItems.clear();
            }
            if (null != items) {
                replayItems.addAll(items);
            }
            // The choice depends on the accumulated list, so an empty later page keeps the
            // existing items on screen. The -1 is ignored for replays; showDataView only passes
            // validCount to the short-video adapter.
            if (replayItems.size() > 0) {
                showDataView(-0x1);
            } else {
                showEmptyState();
            }
            // Both indicators are finished whichever gesture started the load, so neither is left
            // spinning.
            replayGrid.onPullUpRefreshComplete();
            replayGrid.onPullDownRefreshComplete();

        }
    }

    /**
     * Same replace-or-append and end-of-list handling as onReplayLoaded. valisdCount is passed
     * through showDataView to the short-video adapter.
     */
    @Override
    public void onShortVideoLoaded(ArrayList<LiveBase.RecentItems> items, int valisdCount) {
        if (items != null && items.size() == 0) {
            shortVideoGrid.setPullLoadEnabled(false);
        }
        if (shortVideoGrid != null && shortVideoAdapter != null) {
            if (shortVideoPage == 1) {
                shortVideoItems.clear();
            }
            if (null != items) {
                shortVideoItems.addAll(items);
            }
            if (shortVideoItems.size() > 0) {
                showDataView(valisdCount);
            } else {
                showEmptyState();
            }
            shortVideoGrid.onPullUpRefreshComplete();
            shortVideoGrid.onPullDownRefreshComplete();

        }
    }


    @Override
    public void onLoadFailed(String msg) {
        ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, msg);
        resetEditState();
        setTabsClickable(true);
        mViewListPage.setScrollable(true);
        if (currentType == 0x12) {
            replayPage = 1;
            mPresenter.loadRecentLives(UserSession.getUserId(), replayPage, 0x14);
            replayGrid.setPullLoadEnabled(true);
            replayGrid.setPullRefreshEnabled(true);
        } else if (currentType == 0x11) {
            shortVideoPage = 1;
            mPresenter.loadMyVideos(shortVideoPage, 0x14);
            shortVideoGrid.setPullLoadEnabled(true);
            shortVideoGrid.setPullRefreshEnabled(true);
        }
    }

    @Override
    public void onRequestError(String msg) {
        hideLoadingView();
        if (currentType == 0x12) {
            replayGrid.setPullLoadEnabled(true);
            replayGrid.setPullRefreshEnabled(true);
            replayPage = 1;
        } else if (currentType == 0x11) {
            shortVideoPage = 1;
            shortVideoGrid.setPullLoadEnabled(true);
            shortVideoGrid.setPullRefreshEnabled(true);
        }
        ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, msg);
    }

    @Override
    public void onRightViewClicked(View aView) {
        // 开启编辑状态
        if (!isEditMode) {
            // Entering edit mode: the right text becomes the cancel label, and the bottom bar with
            // select-all and delete appears.
            setRightText(R.string.live_right_cacel, true);
            liveBottom.setVisibility(View.VISIBLE);
            isEditMode = true;

            // Only the current tab's items get check boxes, because setItemsVisible acts on
            // currentType.
            setItemsVisible(true);
            //禁止翻页
            mViewListPage.setScrollable(false);
            setTabsClickable(false);
            // Gestures are disabled on both grids so that no reload can replace the items while a
            // selection is being made.
            replayGrid.setPullLoadEnabled(false);
            replayGrid.setPullRefreshEnabled(false);
            shortVideoGrid.setPullLoadEnabled(false);
            shortVideoGrid.setPullRefreshEnabled(false);
            // Closes a pull-down indicator that may still be showing on the current grid when edit
            // mode starts.
            if (currentType == 0x12) {
                replayGrid.onPullDownRefreshComplete();
            } else if (currentType == 0x11) {
                shortVideoGrid.onPullDownRefreshComplete();
            }
        } else {
            // 关闭编辑状态
            resetEditState();
            setItemsVisible(false);
            //允许翻页
            mViewListPage.setScrollable(true);
            setTabsClickable(true);
            replayGrid.setPullLoadEnabled(true);
            replayGrid.setPullRefreshEnabled(true);
            shortVideoGrid.setPullLoadEnabled(true);
            shortVideoGrid.setPullRefreshEnabled(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Refresh is ignored while editing, since pulling is also disabled then.
        if (isEditMode) {
            return;
        }
        resetEditState();
        //允许翻页
        mViewListPage.setScrollable(true);
        setTabsClickable(true);
        // Page 1 reloads the list from scratch. Pull-up is re-enabled because an earlier empty
        // page may have turned it off.
        if (currentType == 0x12) {
            replayPage = 1;
            mPresenter.loadRecentLives(UserSession.getUserId(), replayPage, 0x14);
            replayGrid.setPullLoadEnabled(true);
        } else if (currentType == 0x11) {
            shortVideoPage = 1;
            mPresenter.loadMyVideos(shortVideoPage, 0x14);
            shortVideoGrid.setPullLoadEnabled(true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isEditMode) {
            return;
        }
        // The page is incremented before the request. After page 1, for example, a pull-up asks
        // for page 2 with 20 items. If the request fails, onRequestError sets the counter back to
        // 1.
        if (currentType == 0x12) {
            if (!isEditMode) {
                replayGrid.startLoading();
                mPresenter.loadRecentLives(UserSession.getUserId(), ++replayPage, 0x14);
            }
        } else if (currentType == 0x11) {

            if (!isEditMode) {
                shortVideoGrid.startLoading();
                mPresenter.loadMyVideos(++shortVideoPage, 0x14);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_bottom_all:
                // The counter is incremented before toggling, so its parity after the increment
                // decides the action. Starting from 1, the first click gives 2 (select all) and
                // the next gives 3 (clear).
                selectAllCount++;
                toggleSelectAll();
                break;
            case R.id.live_bottom_del:
                // The loading view stays up until the presenter reports back through one of the
                // callbacks.
                showLoadingView();

                if (currentType == 0x12) {
                    // Replay ids are sent as the list's toString form, e.g. ["a", "b"] becomes
                    // "[a, b]".
                    mPresenter.deleteLive(UserSession.getAuthCookie(), selectedReplayIds.toString());
                } else if (currentType == 0x11) {

                    // Short-video ids are joined with commas and the trailing comma is dropped:
                    // ["a", "b"] gives "a,b", and an empty selection gives "".
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0x0; i < selectedVideoIds.size(); i++) {
                        ids.append(selectedVideoIds.get(i)).append(",");
                    }
                    mPresenter.deleteShortVideo(ids.length() > 0 ? ids.substring(0x0, ids.length() - 0x1) : "");

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onReplayItemClick(String userId, String liveId, String liveTitle, String rcover,
                                  String liveNickName, String rsize, String roomId, String rtime, String vid) {
        // The select-all parity is reset on every click, even in edit mode, before the edit-mode
        // check returns.
        selectAllCount = 0x1;
        if (isEditMode) {
            return;
        }
        // Only items with a non-empty live id open the replay screen. Edit state is then reset and
        // check boxes are hidden for the current tab.
        if (!TextUtils.isEmpty(liveId)) {
            QXRoute.toVideoReplayActivity(this, new VideoReplayIntent(true, userId, liveId, rcover, liveTitle));
            resetEditState();
            setItemsVisible(false);
        }
    }

    @Override
    public void onLiveItemClick(int position, View v) {
        selectAllCount = 0x1;
        if (isEditMode) {
            return;
        }
        // The copy compiles because RecentItems is a ShortVideoEntity. The detail screen receives
        // the whole loaded list, the tapped position and view, the current page number and the
        // page size 0x14.
        ArrayList<ShortVideoEntity> items = new ArrayList<>();
        items.addAll(shortVideoItems);
        ServiceConfig.getInstance().getPubShowService().toShortVideoDetail(this, items, position, v, 10005, shortVideoPage, 0x14, "", "");
    }

    @Override
    public void onItemChecked(boolean checked, String live_id, String vid) {
        switch (currentType) {
            case 0x11:
                try {
                    if (checked) {
                        // The duplicate test uses the trimmed id, while the id stored is the
                        // untrimmed one.
                        if (!selectedVideoIds.contains(vid.trim())) {
                            selectedVideoIds.add(vid);
                        }
                        for (int i = 0x0; i < shortVideoItems.size(); i++) {
                            LiveBase.RecentItems replayItem = shortVideoItems.get(i);
                            if (TextUtils.equals(replayItem.getVideoId(), vid)) {
                                replayItem.isChecked = true;
                                shortVideoItems.set(i, replayItem);
                                break;
                            }
                        }

                    } else {
                        selectedVideoIds.remove(vid);
                        for (int i = 0x0; i < shortVideoItems.size(); i++) {
                            LiveBase.RecentItems replayItem = shortVideoItems.get(i);
                            if (TextUtils.equals(replayItem.getVideoId(), vid)) {
                                replayItem.isChecked = false;
                                shortVideoItems.set(i, replayItem);
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                //判断是否有选中的直播
                if (selectedVideoIds.size() > 0x0) {
                    liveBottomDel.setEnabled(true);
                } else {
                    liveBottomDel.setEnabled(false);
                }
                break;
            case 0x12:
                try {
                    if (checked) {
                        //获取当前需要删除的直播
                        //在直播列表中标记需要删除的直播状态
                        if (!selectedReplayIds.contains(live_id.trim())) {
                            selectedReplayIds.add(live_id.trim());
                        }
                        for (int i = 0x0; i < replayItems.size(); i++) {
                            LiveBase.RecentItems replayItem = replayItems.get(i);
                            if (TextUtils.equals(replayItem.getLive_id(), live_id)) {
                                replayItem.isChecked = true;
                                replayItems.set(i, replayItem);
                                break;
                            }
                        }

                    } else {
                        for (int i = 0x0; i < replayItems.size(); i++) {
                            LiveBase.RecentItems replayItem = replayItems.get(i);
                            if (TextUtils.equals(replayItem.getLive_id(), live_id)) {
                                replayItem.isChecked = false;
                                replayItems.set(i, replayItem);
                                break;
                            }
                        }
                        //选中的列表中移除此待删除直播
                        selectedReplayIds.remove(live_id);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                //判断是否有选中的直播
                if (selectedReplayIds.size() > 0x0) {
                    liveBottomDel.setEnabled(true);
                } else {
                    liveBottomDel.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Returns to the non-editing state. The right text and bottom bar are restored, selectAllCount
     * goes back to 1 so the next select-all click selects all, and both id lists are cleared.
     * Items' checked flags are not touched here; setItemsVisible(false) clears them.
     */
    public void resetEditState() {
        setRightText(R.string.live_right_default, true);
        isEditMode = false;
        liveBottom.setVisibility(View.GONE);
        selectAllCount = 0x1;
        liveBottomAll.setText("全选");
        selectedReplayIds.clear();
        selectedVideoIds.clear();
    }

    /**
     * 切换全选逻辑
     */
    public void toggleSelectAll() {
        // Odd selectAllCount clears every checked flag, empties the selection and disables delete.
        // Even selectAllCount rebuilds the selection from scratch with every loaded item's id and
        // enables delete. On an empty list nothing changes except the adapter refresh.
        switch (currentType) {
            case 0x11:
                if (shortVideoItems != null && shortVideoItems.size() > 0x0) {
                    if (selectAllCount % 0x2 != 0) {
                        liveBottomAll.setText("全选");
                        for (int i = 0x0; i < shortVideoItems.size(); ++i) {
                            LiveBase.RecentItems replayItem = shortVideoItems.get(i);
                            replayItem.isChecked = false;
                            shortVideoItems.set(i, replayItem);
                        }
                        liveBottomDel.setEnabled(false);
                        selectedVideoIds.clear();
                    } else {
                        liveBottomAll.setText("取消全选");
                        // The selection is cleared before refilling so that ids selected by hand
                        // are not added twice.
                        selectedVideoIds.clear();
                        for (int i = 0x0; i < shortVideoItems.size(); ++i) {
                            LiveBase.RecentItems replayItem = shortVideoItems.get(i);
                            replayItem.isChecked = true;
                            shortVideoItems.set(i, replayItem);
                            selectedVideoIds.add(shortVideoItems.get(i).getVideoId());
                        }
                        liveBottomDel.setEnabled(true);
                    }
                }
                shortVideoAdapter.notifyDataSetChanged();
                break;
            case 0x12:
                if (replayItems != null && replayItems.size() > 0x0) {
                    if (selectAllCount % 0x2 != 0) {
                        liveBottomAll.setText("全选");
                        for (int i = 0x0; i < replayItems.size(); ++i) {
                            LiveBase.RecentItems replayItem = replayItems.get(i);
                            replayItem.isChecked = false;
                            replayItems.set(i, replayItem);
                        }
                        selectedReplayIds.clear();
                        liveBottomDel.setEnabled(false);

                    } else {
                        liveBottomAll.setText("取消全选");
                        selectedReplayIds.clear();
                        for (int i = 0x0; i < replayItems.size(); ++i) {
                            LiveBase.RecentItems replayItem = replayItems.get(i);
                            replayItem.isChecked = true;
                            replayItems.set(i, replayItem);
                            selectedReplayIds.add(replayItems.get(i).getLive_id());
                        }
                        liveBottomDel.setEnabled(true);

                    }
                }
                replayAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * 编辑状态切换
     *
     * @param visible 是否可见
     */
    public void setItemsVisible(boolean visible) {
        // Acts only on the current tab's list. Showing sets each item's check box visible. Hiding
        // also unchecks each item, so a later edit session starts with nothing checked.
        switch (currentType) {
            case 0x11:
                if (visible) {
                    if (shortVideoItems != null) {
                        for (int i = 0x0; i < shortVideoItems.size(); ++i) {
                            LiveBase.RecentItems replayItem = shortVideoItems.get(i);
                            replayItem.isVisiable = true;
                            shortVideoItems.set(i, replayItem);
                        }
                    }
                } else {
                    if (shortVideoItems != null) {
                        for (int i = 0x0; i < shortVideoItems.size(); ++i) {
                            LiveBase.RecentItems replayItem = shortVideoItems.get(i);
                            replayItem.isVisiable = false;
                            replayItem.isChecked = false;
                            shortVideoItems.set(i, replayItem);
                        }
                    }
                }
                shortVideoAdapter.notifyDataSetChanged();
                break;
            case 0x12:
                if (visible) {
                    if (replayItems != null) {
                        for (int i = 0x0; i < replayItems.size(); ++i) {
                            LiveBase.RecentItems replayItem = replayItems.get(i);
                            replayItem.isVisiable = true;
                            replayItems.set(i, replayItem);
                        }
                    }
                } else {
                    if (replayItems != null) {
                        for (int i = 0x0; i < replayItems.size(); ++i) {
                            LiveBase.RecentItems replayItem = replayItems.get(i);
                            replayItem.isVisiable = false;
                            replayItem.isChecked = false;
                            replayItems.set(i, replayItem);
                        }
                    }
                }
                replayAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * 隐藏加载圈和暂无数据控件以显示数据
     */
    public final void showDataView(int validCount) {
        // Hides the loading view and publish prompt, re-enables the edit action, and shows only
        // the current tab's grid while hiding the other. validCount matters only for the
        // short-video adapter.
        hideLoadingView();
        mLayoutPublishVideo.setVisibility(View.GONE);
        setRightText(R.string.live_right_default, true);
        setRightViewEnable(true);
        if (currentType == 0x12) {
            if (shortVideoGrid != null) {
                shortVideoGrid.setVisibility(View.GONE);
            }
            replayGrid.setVisibility(View.VISIBLE);
            replayAdapter.notifyDataSetChanged();
        } else if (currentType == 0x11) {
            if (replayGrid != null) {
                replayGrid.setVisibility(View.GONE);
            }
            shortVideoGrid.setVisibility(View.VISIBLE);
            shortVideoAdapter.setValidCount(validCount);
            shortVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示暂无数据View
     */
    public final void showEmptyState() {
        // Hides both grids and shows the empty message for the current tab. Only the short-video
        // tab also shows a publish button.
        if (currentType == 0x12) {
            replayGrid.setVisibility(View.GONE);
            shortVideoGrid.setVisibility(View.GONE);
            setErrorIcon(14);
            showEmptyMsg(R.drawable.empty_jiazaishibai2x, R.string.user_center_live_empty);
            mLayoutPublishVideo.setVisibility(View.GONE);
        } else if (currentType == 0x11) {
            shortVideoGrid.setVisibility(View.GONE);
            replayGrid.setVisibility(View.GONE);
            setErrorIcon(14);
            showEmptyMsg(R.drawable.empty_jiazaishibai2x, R.string.user_center_record_empty);
            mLayoutPublishVideo.setVisibility(View.VISIBLE);
            // The listener is set again each time the empty state is shown, replacing the previous
            // one.
            mPublishVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Publishing is blocked during a one-to-one call with a dialog, and while
                    // broadcasting with a toast. Otherwise the publish screen opens with type 1.
                    if (QXRoute.is1V1Call) {
                        new CommonTipDialog.CommonTipBuilder()
                                .setContent("当前正在通话中，无法进行该操作！")
                                .show(getSupportFragmentManager());
                        return;
                    }
                    if (QXRoute.isOnShow) {
                        ToastHelper.showText("直播中不能发动态哦~");
                    } else {
                        startPublish(1);
                    }
                }
            });
        }
        // The edit action is disabled because there is nothing to select.
        showErrorView(false);
        setRightViewEnable(false);

    }


    @Override
    public void onReload() {
        resetEditState();
        if (currentType == 0x12) {
            replayPage = 0x1;
            mPresenter.loadRecentLives(UserSession.getUserId(), replayPage, 0x14);
        } else if (currentType == 0x11) {
            shortVideoPage = 0x1;
            mPresenter.loadMyVideos(shortVideoPage, 0x14);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1 of the current tab. Both counters are reset,
        // so appended pages from before are dropped when the response arrives.
        showLoadingView();
        replayPage = 0x1;
        shortVideoPage = 0x1;
        if (currentType == 0x12) {
            mPresenter.loadRecentLives(UserSession.getUserId(), replayPage, 0x14);
        } else if (currentType == 0x11) {
            mPresenter.loadMyVideos(0x1, 0x14);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void onRefreshFailed(String msg) {
        setRightText(R.string.live_right_default, false);
        setRightViewEnable(false);
        showOffline();
        mLayoutPublishVideo.setVisibility(View.GONE);
        if (null != replayGrid) {
            replayGrid.onPullUpRefreshComplete();
            replayGrid.onPullDownRefreshComplete();
        }
        if (null != shortVideoGrid) {
            shortVideoGrid.onPullUpRefreshComplete();
            shortVideoGrid.onPullDownRefreshComplete();
        }
    }

    /**
     * The grids are created here in code rather than bound from the layout. That is why
     * initReplayList and initShortVideoList must run after this method.
     */
    public void initTabs() {
        liveBottomAll.setOnClickListener(this);
        liveBottomDel.setOnClickListener(this);
        replayGrid = new PullToRefreshGridView(UserCenterILiveActivity.this);
        shortVideoGrid = new PullToRefreshGridView(UserCenterILiveActivity.this);

        // -1 is the color int 0xFFFFFFFF, opaque white.
        replayGrid.setBackgroundColor(-1);
        shortVideoGrid.setBackgroundColor(-1);
        // Adding the short-video grid first makes it page 0, matching currentType's starting value
        // 0x11.
        pageViews.add(shortVideoGrid);
        pageViews.add(replayGrid);
        tabTitles.add("小视频");
        tabTitles.add("回放");
        mTabView.setTabMode(TabLayout.MODE_FIXED);
        TabPagerAdapter adapter = new TabPagerAdapter(pageViews);
        mViewListPage.setAdapter(adapter);
        mTabView.setupWithViewPager(mViewListPage);
        // Keeps the tab indicator in step with swipes, so a swipe also triggers onTabSelected.
        mViewListPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabView));
        mTabView.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs resets the select-all parity, then recolors the tab and moves the
                // pager. It posts the reload message and records the new currentType. The reload
                // runs later from the handler, after currentType has been set.
                selectAllCount = 1;
                ((TextView) tab.getCustomView().findViewById(R.id.home_tab_head_text)).setTextColor(getResources().getColor(R.color.app_text_primary_color));
                tab.getCustomView().findViewById(R.id.home_tab_head_line).setSelected(true);
                int pos = tab.getPosition();
                mViewListPage.setCurrentItem(pos);
                Message message = handler.obtainMessage();
                switch (pos) {
                    case 0:
                        message.what = 0x11;
                        message.sendToTarget();
                        currentType = 0x11;
                        break;
                    case 1:
                        message.what = 0x12;
                        message.sendToTarget();
                        currentType = 0x12;
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.home_tab_head_text)).setTextColor(getResources().getColor(R.color.gray_333));
                    tab.getCustomView().findViewById(R.id.home_tab_head_line).setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must come after setupWithViewPager, which creates the tabs that getTabAt returns.
        createTabView(0);
        createTabView(1);
    }

    /**
     * Builds a tab header from my_tab_head_view. Position 0 starts with the selected color and a
     * visible underline because it is the tab shown first. Position 1 starts gray.
     */
    public final void createTabView(int position) {

        View view = inflater.inflate(R.layout.my_tab_head_view, null);
        TextView tabTextView = view.findViewById(R.id.home_tab_head_text);
        View lineView = view.findViewById(R.id.home_tab_head_line);
        tabTextView.setTextSize(14);
        switch (position) {
            case 0:
                lineView.setVisibility(View.VISIBLE);
                tabTextView.setTextColor(getResources().getColor(R.color.app_text_primary_color));
                tabTextView.setText("小视频");
                mTabView.getTabAt(0).setCustomView(view);
                break;
            case 1:
                tabTextView.setTextColor(getResources().getColor(R.color.gray_333));
                tabTextView.setText("回放");
                mTabView.getTabAt(1).setCustomView(view);
                break;
        }

    }

    /**
     * Pages are the prebuilt grid views themselves. Each instantiateItem adds the same view
     * instance back to the container and destroyItem removes it, so a grid keeps its state across
     * page changes.
     */
    public class TabPagerAdapter extends PagerAdapter {

        public List<View> pageViews;

        public TabPagerAdapter(List<View> mPageViews) {
            pageViews = mPageViews;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }


        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            arg0.removeView(pageViews.get(arg1));
        }


        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the outer tabTitles list, whose order must match pageViews.
            // setupWithViewPager uses these titles until the custom views replace them.
            return tabTitles.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return arg0 == arg1;
        }

    }

    /**
     * Reads TabLayout's first child, the tab strip, to reach the tab views. If the
     * child is absent or not a LinearLayout, the exception is swallowed and tab clickability stays
     * unchanged.
     */
    public void setTabsClickable(boolean clickable) {
        if (mTabView == null) {
            return;
        }
        try {
            LinearLayout childAt = (LinearLayout) mTabView.getChildAt(0);

            int childCount = childAt.getChildCount();
            // Each child of the strip is one tab view; making it unclickable stops tab switching
            // while editing.
            for (int i = 0; i < childCount; ++i) {
                View childAt2 = childAt.getChildAt(i);
                if (clickable) {
                    childAt2.setClickable(true);
                } else {
                    childAt2.setClickable(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showGlobalDialog(int type, Object... args) {
        // The type argument is ignored; only args reach the dialog helper.
        LantaRenDialogs.showDialog(this, args);
    }

    public void startPublish(int type) {
        // Opens the publish flow with the given type wrapped in a PublishIntentBase, passing null
        // or 0 for every other argument.
        ServiceConfig.getInstance().getPubShowService().toPublish(this, null, 0, new PublishIntentBase(type), null, null, null);
    }
}
