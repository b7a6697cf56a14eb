/*
 * Shows a pull-to-refresh vertical list of feed items loaded through a BaseFeedLoader chosen by
 * data type, and plays inline video for the first fully visible playable row using one shared
 * cover view. Loading is gated by pageInitialized and resumed: checkPermissionAndLoad sets
 * pageInitialized once the page is visible and calls loadData(true), and the loader answers
 * through onFeedsLoaded, onLoadFailed and onMessage, which update the adapter and the status view.
 * Playback state lives in selectedIndex and playingIndex; updatePlayPosition recomputes them after
 * scroll idle, data loads, row removals and returns from other screens, moving coverView into the
 * chosen row. NotificationCenter broadcasts, registered in registerNotifications, patch visible
 * rows in place or trigger reloads. onDestroyView drops the view references, so callbacks check
 * for null or isFragmentInvalid before touching views.
 */
package feed;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.ForbiddenEnterRoomData;
import com.iqiyi.ishow.beans.comment.CommentContainerTheme;
import com.iqiyi.ishow.beans.calritec.BaseMomentItem;
import com.iqiyi.ishow.beans.calritec.FeedActionStat;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.calritec.PublishIntentBase;
import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.card.view.LivingCoverView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.core.aroute.intent.SimplePlayerIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.action.ActionRouter;
import callbacks2.FeedActionListener;
import app.shortvideo.comment.CommentSheetView;
import app.config6.RuntimeUtils;
import app.feed.cover.FeedVideoCoverPresenter;
import app.widget.DensityUtils;
import ui.dialog3.CommonTipDialog;
import app.log10.DrawableUtils;
import ui.fragment.BaseFragment;
import moment.feed.loader.BaseFeedLoader;
import moment.feed.loader.FeedItemViewHolder;
import moment.feed.loader.FeedLoadListener;
import moment.feed.loader.SquareFeedAdapter;
import app.notify.NotificationCenter;
import app.permission.PermissionHelper;
import app.pingback3.PlaybackController;
import app.pingback3.PlaybackListener;
import app.popup2.Tag;
import app.router.SchemeUtils;
import scroll.ScrollToTopTarget;
import app.account2.ServiceConfig;
import app.account2.ValueHolder;
import tracking.EventTracker;
import app.util4.AppPreferences;
import app.util4.AppUtils;
import app.util4.LocationUtils;
import app.util4.ToastHelper;

/**
 * Feed流列表容器，支持关注、广场、附近等多种数据源
 * 管理视频播放、Cover展示、下拉刷新和评论弹窗
 */
public class FeedListFragment extends BaseFragment implements NotificationCenter.Observer,
        FeedActionListener, FeedLoadListener, PullToRefreshBase.OnRefreshListener<RecyclerView>,
        ScrollToTopTarget, SquareFeedAdapter.ClickCallback {

    /**
     * Replaced in onCreate by the "data_type" argument. It picks the loader, the rpage key, the
     * empty-state text, whether load-more is allowed, and how avatar and detail clicks are routed.
     */
    private int dataType = 2;
    /**
     * Set to true by checkPermissionAndLoad just before the first loadData(true). loadData returns
     * at once while it is false, and sets it back to false when the page is not resumed, so the
     * next resume or page show starts a fresh refresh instead of losing the request.
     */
    private boolean pageInitialized = false;
    /** 当前播放的数据下标 */
    private int selectedIndex = -1;
    /** 上一次播放的数据下标 */
    private int playingIndex = -1;
    /** 待处理操作状态：0空闲 1滚动中 */
    private int pendingState = 0;
    /** 是否首次加载 */
    private boolean firstLoad = true;
    /** 是否恢复状态，标记Fragment可见性 */
    private boolean resumed = false;

    private RecyclerView recyclerView;
    private View noLoginContainer;
    private CommonPageStatusView statusView;
    private PullToRefreshVerticalRecyclerView refreshLayout;
    private TextView subEmptyText;
    private LinearLayoutManager layoutManager;
    /**
     * Created lazily on the first comment click and reused afterwards; isBackEnabled closes it
     * before letting back through.
     */
    private CommentSheetView commentDialog;
    private SquareFeedAdapter feedAdapter;
    /**
     * Created in initPlayer from coverView; its listener moves the per-row controls around as
     * playback starts, fails and ends.
     */
    private FeedVideoCoverPresenter playerController;
    /**
     * A single cover view that attachCoverView moves into whichever row is selected; resetPlayback
     * detaches it and makes it invisible.
     */
    private LivingCoverView coverView;
    private FeedTabListener tabListener;
    /**
     * Built in onInitView from dataType, jsonParam and sourceId; loadData calls resetState on it
     * before each refresh and loadFeeds for every load, and reportExposure uses it to filter items
     * already reported.
     */
    private BaseFeedLoader feedHelper;
    /** 传入的json参数 */
    private String jsonParam;
    /** 页面来源标识 */
    private String sourceId;

    /**
     * Both outcomes of the location request do the same thing: show the loading state and refresh,
     * so the list reloads whether or not a location was obtained. The getContext check skips the
     * reload once the fragment is detached.
     */
    private LocationUtils.LocationCallback permissionCallback = new LocationUtils.LocationCallback() {
        @Override
        public void onFailure() {
            if (getContext() == null) {
                return;
            }
            if (statusView != null) {
                statusView.showLoading();
            }
            loadData(true);
        }

        @Override
        public void onSuccess() {
            if (getContext() == null) {
                return;
            }
            if (statusView != null) {
                statusView.showLoading();
            }
            loadData(true);
        }
    };

    /**
     * The listener receives dataType each time loadData actually starts a request, after the login
     * and resumed checks have passed.
     */
    public void setTabListener(FeedTabListener feedTabListener) {
        this.tabListener = feedTabListener;
    }

    /**
     * The retry button on the status view always performs a full refresh, not a load-more.
     */
    private CommonPageStatusView.RetryClickListener retryListener = new CommonPageStatusView.RetryClickListener() {
        @Override
        public void onRetry() {
            loadData(true);
        }
    };

    /**
     * Reused single-element list handed to ValueHolder's value in playVideoAt; it is cleared
     * before each use so it only ever holds the item just selected for playback.
     */
    private List<ShortVideoEntity> shortVideoList = new ArrayList<>();


    /**
     * jsonParam is stored as an empty string when null, so later isBlank and equalsNullable checks
     * never see null from the arguments. sourceId is written to the field directly and is not put
     * into the arguments bundle.
     */
    public static FeedListFragment newInstance(int dataType, String jsonParam, String sourceId) {
        Bundle args = new Bundle();
        FeedListFragment fragment = new FeedListFragment();
        args.putString("json_param", StringUtils.nullToEmpty(jsonParam));
        args.putInt("data_type", dataType);
        fragment.setArguments(args);
        fragment.sourceId = sourceId;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedlist;
    }

    /**
     * Data types 8 and 9 turn off both pull-up and scroll loading, leaving only pull-down refresh;
     * every other type can load more, which reaches onPullUpToRefresh and loadData(false).
     */
    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        initStatusView();
        refreshLayout = findViewById(R.id.id_feed_list);
        recyclerView = refreshLayout.getRefreshableView();
        initRecyclerView();
        if (dataType == 9 || dataType == 8) {
            refreshLayout.setPullLoadEnabled(false);
            refreshLayout.setScrollLoadEnabled(false);
        } else {
            refreshLayout.setPullLoadEnabled(true);
            refreshLayout.setScrollLoadEnabled(true);
        }
        refreshLayout.setPullRefreshEnabled(true);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The loader is given this fragment in two argument positions. coverView must exist before
     * initPlayer, because the presenter is built around it; the null check keeps an existing cover
     * view across repeated init calls.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        feedHelper = BaseFeedLoader.createLoader(this,
                dataType, jsonParam, sourceId, this);
        if (coverView == null) {
            coverView = new LivingCoverView(context);
        }
        initPlayer();
    }

    @Override
    public boolean isFragmentInvalid() {
        // viewReady and rootView come from BaseFragment; any of the three conditions makes the
        // loader callbacks and notification handlers return early.
        return !viewReady || isDetached() || rootView == null;
    }

    @Override
    public void onReselected() {
        super.onReselected();
        if (isFragmentInvalid() || refreshLayout == null) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.doPullRefreshing(true, 0);
        }

    }

    @Override
    public void onScrollToTop(Fragment fragment) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        loadData(false);
    }

    /**
     * The listener keeps the row controls in step with the player: on a non-final error the
     * current row becomes playingIndex and its holder is refreshed, on start the selected holder's
     * release is called, and on end the previously playing row, if it differs, gets show() and the
     * selected row gets hide().
     */
    private void initPlayer() {
        playerController = new FeedVideoCoverPresenter(this, coverView);
        playerController.setListener(new PlaybackListener() {

            @Override
            public void onPlayError(boolean finish) {
                super.onPlayError(finish);
                if (!finish) {
                    // Recording the failed row as playingIndex makes the next updatePlayPosition
                    // or resetPlayback call pauseCellAt on it.
                    playingIndex = selectedIndex;
                    if (recyclerView == null) {
                        return;
                    }
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                    if (holder instanceof PlaybackController) {
                        ((PlaybackController) holder).refresh();
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (recyclerView == null) {
                    return;
                }
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                if (holder instanceof PlaybackController) {
                    ((PlaybackController) holder).release();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // When the selection moved while a video was ending, the row that was playing
                // before is restored through pauseCellAt so it does not stay hidden.
                if (playingIndex != selectedIndex) {
                    pauseCellAt(playingIndex);
                }
                if (recyclerView == null) {
                    return;
                }
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                if (holder instanceof PlaybackController) {
                    ((PlaybackController) holder).hide();
                }
            }
        });

    }

    /**
     * Calls show() on the holder bound at the given adapter position; it does nothing when no
     * PlaybackController holder is bound there, such as for a row that is off screen.
     */
    private void pauseCellAt(int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof PlaybackController) {
            ((PlaybackController) holder).show();
        }
    }

    /**
     * The adapter gets this fragment as both its item listener and its click callback, so all row
     * clicks land in the on...Click methods below. The two listeners added here drive playback
     * from scrolling.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        feedAdapter = new SquareFeedAdapter(getContext());
        feedAdapter.setSourceType(dataType);
        if (!TextUtils.isEmpty(sourceId)) {
            feedAdapter.setPageName(sourceId);
        }
        feedAdapter.setItemListener(this);
        feedAdapter.setClickCallback(this);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // 正在播放的条目脱离列表时停止播放
                if (recyclerView.getChildAdapterPosition(view) == selectedIndex) {
                    // Stopping and then resetting clears both indices, so the next scroll-idle
                    // recomputation treats whatever row is fully visible as a new selection and
                    // starts it.
                    playerController.stopIfPlaying();
                    resetPlayback();
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
        });
        // Work happens only when scrolling settles. While pendingState is 1, set by
        // openShortVideo's delayed smooth scroll, the selection is left alone until
        // onActivityResult for request 101 clears it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pendingState == 1) {
                        return;
                    }
                    // Offset 0 means a newly selected row starts from the beginning.
                    updatePlayPosition(0);
                    reportExposure();
                }
            }
        });

    }

    /**
     * Builds one of three empty states: a publish button when FeedPublisher.isSelf(jsonParam)
     * holds outside debug builds, a link to another tab for data type 1, and a plain text message
     * otherwise. The default background, colour and padding set first are overwritten in the
     * publish branch.
     */
    private void initStatusView() {

        statusView = findViewById(R.id.page_status);
        statusView.setOnRetryClick(retryListener);
        boolean showSendButton = FeedPublisher.isSelf(jsonParam);
        subEmptyText = statusView.getSubEmptyTextView();
        subEmptyText.setBackgroundResource(R.drawable.bg_bd67ff_conner_20);
        subEmptyText.setTextColor(getResources().getColor(R.color.white));
        noLoginContainer = findViewById(R.id.id_feedlist_nologin_container);
        DrawableUtils.setVisibilityCompat(noLoginContainer, false);
        subEmptyText.setPadding(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 3), DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 3));
        ((ViewGroup.MarginLayoutParams) subEmptyText.getLayoutParams()).topMargin = DensityUtils.dp2px(context, 10);
        if (showSendButton && !RuntimeUtils.getDebugBuild()) {
            statusView.setEmptyText("发布动态让大家看到宝藏的你~");
            statusView.setEmptyStatusIVAlpha(255);
            subEmptyText.setBackgroundResource(R.drawable.xufei_button_bg);
            subEmptyText.setTextColor(app.restrictions.con.b(context, R.color.app_text_secondary_color));
            subEmptyText.setPadding(DensityUtils.dp2px(context, 22), DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 22), DensityUtils.dp2px(context, 6));

            subEmptyText.setText("发布动态");
            subEmptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The publish button refuses to open the publish page during a one-to-one call
                    // (dialog) or while live (toast); otherwise it opens the publish guide with
                    // action id 1.
                    if (QXRoute.is1V1Call) {
                        new CommonTipDialog.CommonTipBuilder().setContent("当前正在通话中，无法进行该操作！").show(getChildFragmentManager());
                    } else if (QXRoute.isOnShow) {
                        ToastHelper.show("直播中不能发动态哦~");
                    } else {
                        openPublishGuide(1);
                    }
                }
            });
            DrawableUtils.setVisibilityCompat(subEmptyText, true);
        } else if (dataType == 1) {
            statusView.setEmptyText("你还没关注的人，先去认识新朋友吧～");
            statusView.setEmptyImageUrl("https://images.example/empty/img_kong_guanzhu.png");
            subEmptyText.setText("去广场看看");
            subEmptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The two action strings differ only in their tab and sub_tab values, chosen
                    // by whether this is a test build.
                    ActionRouter.getInstance().openAction(context, RuntimeUtils.getTestBuild()
                            ? "{\"actionType\":\"60075\",\"tab\":\"2\",\"sub_tab\":1,\"top\":true}"
                            : "{\"actionType\":\"60075\",\"tab\":\"1\",\"sub_tab\":2,\"top\":true}");
                }
            });
            DrawableUtils.setVisibilityCompat(subEmptyText, true);
        } else {
            statusView.setEmptyText("每一个低调的人\n都有一段默默奋斗的时光");
            DrawableUtils.setVisibilityCompat(subEmptyText, false);
        }
        // The status view is 240dp tall and pinned to the top, and is centred instead only when
        // both jsonParam and sourceId are blank.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(getContext(), 240);
        layoutParams.gravity = Gravity.TOP;
        if (StringUtils.isBlank(jsonParam) && StringUtils.isBlank(sourceId)) {
            layoutParams.gravity = Gravity.CENTER;
        }
        statusView.setLayoutParams(layoutParams);
    }

    @Override
    public void onLoadFailed(String message, boolean isRefresh) {
        if (isFragmentInvalid()) {
            return;
        }
        finishRefresh();
        if (isRefresh) {
            feedAdapter.setFeedData(null, true);
        }
        boolean needBindPhone = !TextUtils.isEmpty(message) && StringUtils.equalsNullable(message, ForbiddenEnterRoomData.CODE_ROOM_RISK_CONTROL);
        if (needBindPhone && isEmptyNoMore()) {
            statusView.showRetry();

            statusView.setRetryText("技术升级中");
            statusView.setRetrySubMsgVisible(false);
        } else if (isListEmpty()) {
            statusView.showRetry();
        }
    }

    @Override
    public void onMessage(String toast) {
        statusView.showEmpty();
        statusView.setEmptyText(toast);
    }

    @Override
    public void onFeedsLoaded(SquareFeedBean data, Object... extras) {
        if (isFragmentInvalid()) {
            return;
        }
        finishRefresh();
        boolean isRefresh = extras != null && extras.length > 0 && StringUtils.toIntOrDefault(extras[0].toString(), 0) > 0;
        if (isRefresh) {
            // On refresh the location card is inserted into the bean before the adapter sees it,
            // and the list is scrolled to the top so the new first rows are the visible ones.
            removeLocationTip2(data);
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        feedAdapter.setFeedData(data, isRefresh);
        if (isListEmpty()) {
            statusView.showEmpty();
        } else {
            statusView.hide();
        }
        if (isRefresh) {
            // Clearing selectedIndex here means the posted updatePlayPosition below sees a change
            // from -1 to the first fully visible row (say 0) and starts playback there.
            // Notification 2039 is dispatched on every refresh except the first.
            selectedIndex = -1;
            if (!firstLoad) {
                NotificationCenter.getInstance().dispatch(2039);
            }
            firstLoad = false;
        }
        updatePlayPosition(0);
        if (data != null && data.getPicUrlsBean() != null) {
            // Observers of 2193 get the picture urls and tab list only when the response carries
            // picture urls.
            NotificationCenter.getInstance().notifyObservers(2193, data.getPicUrlsBean(), data.getTabItemList());
        }
        reportExposure();
    }

    /**
     * Checks run in this order: the pageInitialized gate, the login gate for data type 1, refresh
     * housekeeping, then the resumed gate. The housekeeping runs even when the resumed gate then
     * stops the load, and that gate clears pageInitialized so checkPermissionAndLoad reloads on
     * the next resume or page show.
     */
    public void loadData(boolean isRefresh) {
        if (!pageInitialized) {
            return;
        }

        if (dataType == 1) {
            // Data type 1 needs a login: the list is cleared, the login container shown, its
            // button bound to the login page, and any pull state completed so the refresh header
            // does not stay open.
            if (!FeedPublisher.getInstance().isLoggedIn()) {
                feedAdapter.setFeedData(null, true);
                DrawableUtils.setVisibilityCompat(noLoginContainer, true);
                noLoginContainer.findViewById(R.id.btn_login)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServiceConfig.getInstance().getPageRouter().openLogin(getActivity());
                            }
                        });
                statusView.hide();
                finishRefresh();
                return;
            }
            DrawableUtils.setVisibilityCompat(noLoginContainer, false);
        }
        // A refresh clears completed publish entries and resets the loader's paging state before
        // requesting the first page again.
        if (isRefresh) {
            FeedPublisher.getInstance().clearCompletedFeed();
            if (feedHelper != null) {
                feedHelper.resetState();
            }
        }
        if (!resumed) {
            pageInitialized = false;
            return;
        }
        // The loading indicator is shown only on an empty list; with rows present the pull header
        // already shows progress.
        if (isListEmpty()) {
            statusView.showLoading();
        }
        if (tabListener != null) {
            tabListener.onDataTypeChanged(dataType);
        }
        if (feedHelper != null) {
            // Each request carries the current location string wrapped in a Tag.
            feedHelper.loadFeeds(new Tag(LocationUtils.getLocationString()), isRefresh);
        }
    }

    /**
     * Both pull directions are completed whichever one was running, which is harmless for the idle
     * one.
     */
    private void finishRefresh() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.onPullUpRefreshComplete();
        refreshLayout.onPullDownRefreshComplete();
    }

    /**
     * 打开动态发布页
     *
     * @param actionId 发布类型
     */
    public void openPublishGuide(int actionId) {
        // Opens the publish page with request code 0 and a PublishIntentBase built from actionId,
        // then records the guide click under the current rpage key.
        ServiceConfig.getInstance().getPageRouter().openPublish(context, this, 0,
                new PublishIntentBase(actionId), null, null, null);
        EventTracker.sendEvent(getRpageKey(), "guide_blk", "pub_guide_clk");
    }

    /**
     * The card is inserted into the passed bean's own list, so it must run before the adapter
     * takes the bean; onFeedsLoaded calls it only for refreshes, where the list starts from
     * scratch.
     */
    public void removeLocationTip2(SquareFeedBean data) {
        // 附近页未授予定位权限时在列表顶部插入定位卡片
        if (dataType == 5 && data != null && data.getFeedItemList() != null) {
            if (PermissionHelper.isGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                return;
            }
            data.getFeedItemList().add(0, FeedItem.CARD_LOCATION);
        }
    }

    /**
     * Runs when the page becomes visible or shown and when returning from app settings. It acts
     * only if location permission is now granted and the first adapter item has type -4; it drops
     * that row, republishes the data, and requests a location whose callback refreshes the list.
     */
    public void removeLocationTip() {
        if (isFragmentInvalid()) {
            return;
        }
        // 已获得定位权限时移除定位卡片
        if (PermissionHelper.isGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (feedAdapter == null || feedAdapter.getSquareFeedBean() == null ||
                    feedAdapter.getSquareFeedBean().getFeedItemList() == null) {
                return;
            }
            SquareFeedBean data = feedAdapter.getSquareFeedBean();
            if (data.getFeedItemList().size() > 0 &&
                    data.getFeedItemList().get(0).getType() == -4) {
                data.getFeedItemList().remove(0);
                feedAdapter.setFeedData(data, true);
                feedAdapter.notifyDataSetChanged();
                LocationUtils.requestLocation(getContext(), permissionCallback);
            }
        }
    }


    @Override
    public void onAvatarClick(FeedItem item, int position) {
        if (item.isLiving() || item.isOnMic()) {
            if (dataType == 1 || dataType == 5 || dataType == 7) {
                ActionRouter.getInstance().openAction(getContext(), item.getAction());
            } else {
                LiveRoomIntent liveRoomIntent = new LiveRoomIntent();
                if (item.isLiving() && item.isOnMic()) {
                    liveRoomIntent.setRoom_id(item.getRoom_id());
                    liveRoomIntent.setE(AppUtils.buildJumpJson("private_chat_list", item.getPublish_user_id()));
                } else if (!item.isLiving() && item.isOnMic()) {
                    liveRoomIntent.setRoom_id(item.getRoom_id());
                    liveRoomIntent.setE(AppUtils.buildJumpJson("private_chat_list", item.getPublish_user_id()));
                } else {
                    liveRoomIntent.setUser_id(item.getPublish_user_id());
                    liveRoomIntent.setE(SchemeUtils.buildFilterJson("follow_fvfollow", "follow_fvfollow_tx"));
                }
                liveRoomIntent.setBlock("follow_fvfollow");
                liveRoomIntent.setFrom(getRpageKey());
                QXRoute.toLiveRoomActivity(getContext(), liveRoomIntent);
            }
        } else {
            if (StringUtils.equalsNullable(jsonParam, item.getPublish_user_id())) {
                return;
            }
            ServiceConfig.getInstance().getPageRouter().openUserProfile(getContext(), item.getPublish_user_id());
        }
    }

    @Override
    public void onFeedItemClick(final FeedItem item, final int position) {
        if (item != null && item.getIncomplete() <= 0) {
            if (item.getType() == 0) {
                ActionRouter.getInstance().openAction(getContext(), item.getAction());
            } else if (item.getStatus() == 1) {
                SimplePlayerIntent intent = new SimplePlayerIntent();
                intent.setRtmp(item.getWp_url());
                intent.setIs_fullscreen("1");
                intent.setCloud(true);
                QXRoute.toVideoPlayerActivity(getActivity(), intent, 0);
            } else {
                openShortVideo(item, position);
            }
            EventTracker.sendEvent(getRpageKey(), "follow_fvfollow", "follow_fvfollow_bfrq");
        }
    }

    @Override
    public boolean onFeedDetailClick(FeedItem item, int position) {
        if (item != null && item.getIncomplete() <= 0 && item.getStatus() != 1 && item.getType() != 0) {
            resetPlayback();
            BaseMomentItem.MomentDetailIntent detailIntent = new BaseMomentItem.MomentDetailIntent(
                    item.getMomentDetailId(), "", item);
            boolean isRank = dataType == 8 || dataType == 9;
            QXRoute.toMomentDetailAty(context, this, detailIntent, isRank, 103);
            return true;
        }
        return false;
    }

    /**
     * Passes the current play position as start time only when the tapped row is the one playing,
     * so the full player continues from there. Request 101 returns a start_time that
     * onActivityResult feeds back into updatePlayPosition.
     */
    private void openShortVideo(final FeedItem item, final int position) {
        ShortVideoIntent shortVideoIntent = new ShortVideoIntent(10010);
        shortVideoIntent.setQipu_id(item.getQipu_id());
        shortVideoIntent.setVideo_id(item.getVideo_id());
        if (position == selectedIndex) {
            shortVideoIntent.setStart_time((int) playerController.getPosition());
        }
        QXRoute.toShortVideoPlayerActivity(this, shortVideoIntent, 101);
        // The local copy is taken before resetPlayback sets the field to -1.
        int playingIndex = selectedIndex;
        resetPlayback();
        // When another row was tapped, the list scrolls to it after 500ms with pendingState 1, so
        // the scroll-idle listener does not start playback behind the player; onActivityResult for
        // 101 clears the flag and recomputes.
        if (playingIndex != position) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingState = 1;
                    recyclerView.smoothScrollToPosition(position);
                }
            }, 500);
        }
    }

    public boolean isListEmpty() {
        // Counts all adapter items, including inserted cards such as the location card, so a list
        // holding only that card is not empty here.
        return feedAdapter == null || feedAdapter.getItemCount() <= 0;
    }

    public boolean isEmptyNoMore() {
        // Also true when the adapter has rows but none of them is a content feed, for example only
        // cards.
        return feedAdapter == null || feedAdapter.getItemCount() <= 0 || !feedAdapter.hasContentFeeds();
    }

    @Override
    public void onCommentClick(FeedItem item, boolean focusInput) {
        if (isFragmentInvalid() || getActivity() == null) {
            return;
        }
        if (commentDialog == null) {
            commentDialog = new CommentSheetView(getContext(), (ViewGroup) getActivity().findViewById(android.R.id.content));
            commentDialog.setContainerTheme(CommentContainerTheme.THEME_LIGHT);
        }
        commentDialog.show(BaseFeedLoader.toCommentSource(item), focusInput);
    }

    @Override
    public boolean isBackEnabled() {
        if (commentDialog != null && commentDialog.isShown()) {
            commentDialog.onReset();
            return true;
        }
        return super.isBackEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (pendingState == 1) {
                pendingState = 0;
            }
            updatePlayPosition(data != null ? data.getIntExtra("start_time", 0) : 0);
        } else if (requestCode == 102) {
            updatePlayPosition(0);
        } else if (requestCode == 103) {
            updatePlayPosition(0);
        } else if (requestCode == 10001) {
            removeLocationTip();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataType = bundle.getInt("data_type");
            jsonParam = bundle.getString("json_param", "");
        }

    }

    @Override
    public void onDestroyView() {
        playerController.onDetachView();
        super.onDestroyView();
        pageInitialized = false;
        noLoginContainer = null;
        refreshLayout = null;
        recyclerView = null;
        layoutManager = null;
        commentDialog = null;
        feedAdapter = null;
        statusView = null;
        if (playerController != null) {
            playerController.onDetachView();
        }
        playerController = null;
        coverView = null;
        subEmptyText = null;
        feedHelper = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (playerController != null) {
            playerController.onHiddenChanged(hidden);
        }
        if (!hidden) {
            removeLocationTip();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // playerController is created in onInitView and cleared in onDestroyView, so this call
        // depends on that ordering.
        playerController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerController.onResume();
        resumed = true;
        checkPermissionAndLoad();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerController.onAttachView();
    }

    @Override
    public String getRpageKey() {
        if (dataType == 2) {
            return "follow_square";
        } else if (dataType == 1) {
            return "follow";
        } else if (dataType == 3) {
            return "torvotix";
        } else if (dataType == 4) {
            return "htxqy";
        } else if (dataType == 5) {
            return "near_content";
        } else if (dataType == 7) {
            return "world";
        } else if (dataType == 9 || dataType == 8) {
            return "world_rank";
        }
        return super.getRpageKey();
    }

    /**
     * Only acts when the view is ready and visible. For data type 5 on API 23+ without location
     * permission, the permission is asked once, since the stored flag is cleared before asking and
     * never set back here. The first-load step runs independently of that prompt, and a later
     * grant requests a location whose callback refreshes again.
     */
    private void checkPermissionAndLoad() {
        if (viewReady && rootView != null) {
            if (isVisibleToUser()) {
                if (dataType == 5 && AppPreferences.getInstance().getBooleanValue("IS_ALLOW_REQUEST_PERM", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionHelper.isGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    AppPreferences.getInstance().putBooleanValue("IS_ALLOW_REQUEST_PERM", false);
                    PermissionHelper.requestWithReason(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, StringUtils.getStringSafe(context, R.string.perm_tips_location), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            if (isFragmentInvalid()) {
                                return;
                            }
                            LocationUtils.requestLocation(getActivity(), permissionCallback);
                        }
                    });
                }
                if (!pageInitialized) {
                    // The flag is set before the context check, so an early return there still
                    // counts as initialized until onDestroyView or loadData clears it.
                    pageInitialized = true;

                    if (getContext() == null) {
                        return;
                    }
                    if (statusView != null) {
                        statusView.showLoading();
                    }
                    loadData(true);
                }
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2035 || id == 2040) {
            // Shows the broken-file dialog on the row holding this item, when that row is on
            // screen.
            if (args != null && args.length > 0 && args[0] instanceof FeedItem) {
                FeedItemViewHolder holder = findHolderOf((FeedItem) args[0]);
                if (holder != null) {
                    holder.showBrokenFileDialog();
                }
            }
        } else if (id == 2036) {
            if (args != null && args.length > 0 && args[0] != null && args[0] instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) args[0];
                // Like sync: the loop stops at the same object without copying, since it already
                // holds the new state, or at the first other item with the same detail id and a
                // stat, copying is_like and like_count into it. For example, a match at index 3
                // copies both values and refreshes row 3's actions.
                List<?> datas = feedAdapter != null ? feedAdapter.getFeedItems() : null;
                if (datas == null || StringUtils.isBlank(feedItem.getMomentDetailId())
                        || feedItem.getStat() == null) {
                    return;
                }
                int index = -1;
                for (int i = 0; i < datas.size(); i++) {
                    if (feedItem != datas.get(i)) {
                        if (!feedItem.getMomentDetailId().equals(((FeedItem) datas.get(i)).getMomentDetailId())) {
                            continue;
                        }
                        FeedActionStat stat = ((FeedItem) datas.get(i)).getStat();
                        if (stat == null) {
                            continue;
                        }
                        stat.setIs_like(feedItem.getStat().getIs_like());
                        stat.setLike_count(feedItem.getStat().getLike_count());
                    }
                    index = i;
                    break;
                }
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                if (holder instanceof FeedItemViewHolder) {
                    ((FeedItemViewHolder) holder).updateActions();
                }
            }
        } else if (id == 2162 || id == 2167) {
            if (args != null && args.length > 0 && feedAdapter != null && recyclerView != null) {
                // Id 2167 marks the user as followed and 2162 as unfollowed; the adapter data is
                // updated, then every attached row is told that user's info changed.
                boolean isFollow = id == 2167;
                String userId = args[0].toString();
                feedAdapter.updateFollowState(userId, isFollow);
                int count = recyclerView.getChildCount();
                for (int i = 0; i < count; i++) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (holder != null && holder instanceof FeedItemViewHolder) {
                        ((FeedItemViewHolder) holder).onUserInfoChanged(userId);
                    }
                }
            }
        } else if (id == 2237) {
            loadData(true);
        } else if (id == 2273) {
            if (args != null && args.length > 0 && feedAdapter != null && recyclerView != null) {
                // The map must carry qipuId, liked and count with a non-empty qipuId; the adapter
                // updates the like state for that id and every attached row is notified.
                Map<String, String> map = (Map<String, String>) args[0];
                if (map == null || !map.containsKey("qipuId") || !map.containsKey("liked") ||
                        !map.containsKey("count") || TextUtils.isEmpty(map.get("qipuId"))) {
                    return;
                }
                feedAdapter.updateLikeState(map.get("qipuId"), map.get("liked"), map.get("count"));
                int count = recyclerView.getChildCount();
                for (int i = 0; i < count; i++) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (holder instanceof FeedItemViewHolder) {
                        ((FeedItemViewHolder) holder).onQipuChanged(map.get("qipuId"));
                    }
                }
            }
        } else if (id == 2319 || id == 2321) {
            loadData(true);
        } else if (id == 2100006) {
            if (args != null && args.length > 1 && feedAdapter != null) {
                // Error code 3 refreshes the list, code 100 removes the item and shows the empty
                // state if nothing is left, and any other code inserts an incomplete item into the
                // list when FeedPublisher reports this list as the owner's feed, then refreshes
                // the row's texts and actions.
                int errCode = StringUtils.toIntOrDefault(args[0].toString(), 0);
                FeedItem item = args[1] != null && args[1] instanceof FeedItem ? (FeedItem) args[1] : null;
                if (errCode == 3) {
                    loadData(true);
                } else if (item != null) {
                    if (errCode == 100) {
                        removeItem(item);
                        if (isListEmpty()) {
                            if (statusView != null) {
                                statusView.showEmpty();
                            }
                        }
                    } else if (FeedPublisher.getInstance().isFeedOwner(dataType, jsonParam)
                            && item.getIncomplete() > 0) {
                        boolean isFirst = feedAdapter.insertFeedItem(item);
                        FeedItemViewHolder holder = findHolderOf(item);
                        if (holder != null) {
                            holder.updateLocationText();
                            holder.updateOperatorVisibility();
                            holder.updateActions();
                        }
                        // insertFeedItem's return value decides whether the empty state should
                        // give way to the newly inserted row.
                        if (isFirst && !isListEmpty() && statusView != null) {
                            statusView.hide();
                        }
                    }
                }
            }
        } else if (id == 2041) {
            if (args != null && args.length > 0 && args[0] instanceof FeedItem) {
                // Upload progress is redrawn only on the row holding this exact item, found
                // through findHolderOf.
                FeedItemViewHolder holder = findHolderOf((FeedItem) args[0]);
                if (holder != null) {
                    holder.updateUploadProgress();
                }
            }
        } else if (id == 2042) {
            if (args != null && args.length > 0 && args[0] instanceof FeedItem) {
                // Marks the matching on-screen row as publishing; off-screen rows are left for
                // their next bind.
                FeedItemViewHolder holder = findHolderOf((FeedItem) args[0]);
                if (holder != null) {
                    holder.markPublishing();
                }
            }
        }
    }

    @Override
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        startActivityForResult(intent, 10001);
    }

    /**
     * Posted so it runs after pending layout. Example: with row 2 selected and row 4 now the first
     * fully visible playable row, the cover moves to 4, row 2 becomes playingIndex and gets
     * show(), the player stops and row 4 plays from currentPosition. An unchanged selection leaves
     * playback alone, and -1 resets it.
     */
    private void updatePlayPosition(final int currentPosition) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int tempPosition = selectedIndex;
                selectedIndex = findFullyVisiblePosition();
                if (tempPosition != selectedIndex) {
                    attachCoverView(selectedIndex);
                    playingIndex = tempPosition;
                    pauseCellAt(playingIndex);
                    if (playerController != null) {
                        playerController.stopIfPlaying();
                    }
                }
                if (selectedIndex != -1 && tempPosition != selectedIndex) {
                    playVideoAt(currentPosition);
                } else if (selectedIndex == -1) {
                    resetPlayback();
                }
            }
        });

    }

    /**
     * Skipped unless the fragment is attached and the list is idle, both when called and again
     * when the posted task runs. Layout positions are mapped to feed items by subtracting the
     * header count; for example with one header and rows 0 to 3 visible, row 0 is skipped and rows
     * 1 to 3 give feed items 0 to 2.
     */
    private void reportExposure() {
        if (!viewReady || StringUtils.isBlank(getRpageKey())
                || !isAdded() || isDetached() || getActivity() == null || context == null) {
            return;
        }
        if (recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null
                        || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                        || layoutManager == null
                        || feedAdapter == null || feedAdapter.getFeedItems() == null || feedAdapter.getFeedItems().size() <= 0) {
                    return;
                }
                int startIndex = layoutManager.findFirstVisibleItemPosition();
                int endIndex = layoutManager.findLastVisibleItemPosition();
                // The visible range is dropped when its start is negative, its start exceeds its
                // end, or its end is not below getItemCount().
                if (startIndex <= -1 || startIndex > endIndex || endIndex >= layoutManager.getItemCount()) {
                    return;
                }
                List<FeedItem> exposureList = new ArrayList<>();
                for (int i = startIndex; i < endIndex + 1; i++) {
                    if (!(recyclerView.findViewHolderForLayoutPosition(i) instanceof FeedItemViewHolder)
                            || i >= feedAdapter.getFeedItems().size()
                            || i - feedAdapter.getHeaderCount() < 0) {
                        continue;
                    }
                    exposureList.add(feedAdapter.getFeedItems().get(i - feedAdapter.getHeaderCount()));
                }
                if (exposureList.isEmpty()) {
                    return;
                }
                if (feedHelper != null) {
                    // The loader decides which of the visible items are new; only those are
                    // reported asynchronously, together with sourceId.
                    List<FeedItem> newItems = feedHelper.filterNewItems(exposureList);
                    String rPageKey = getRpageKey();
                    if (newItems != null && !newItems.isEmpty() && !StringUtils.isBlank(rPageKey)) {
                        FeedPingback.reportFeedExposureAsync(rPageKey, newItems, sourceId);
                    }
                }
            }
        });
    }

    /**
     * position is the start offset, not a row; the row is selectedIndex. Nothing happens when the
     * item is invalid both as video and as live. Type 0 plays its rtmp url, type 2 converts the
     * item through the loader, and other types pass an empty bean; the cover is 200x200 for type 0
     * and 150x200 otherwise, and mute follows the row's media view.
     */
    private void playVideoAt(int position) {
        FeedItem item = feedAdapter.getFeedItemAt(selectedIndex);
        if (BaseFeedLoader.isInvalidVideoItem(item) && BaseFeedLoader.isInvalidLiveItem(item)) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (holder instanceof FeedItemViewHolder && item != null) {
            playerController.setPlayerMute(((FeedItemViewHolder) holder).mediaView.getPlayerMute());
            BaseVideoBean cloudVideoBean = new BaseVideoBean();
            if (item.getType() == 0) {
                cloudVideoBean.setWp_url(item.getRtmp());
                cloudVideoBean.setShowType("2");
                cloudVideoBean.setStatus("4");
            } else if (item.getType() == 2) {
                cloudVideoBean = BaseFeedLoader.toVideoBean(item);
            }
            playerController.setCoverSize(item.getType() == 0 ? 200 : 150, 200);
            playerController.getPlayer().bindProxy(playerController);
            playerController.playVideo(cloudVideoBean, position);
        }
        // This step runs even when no row holder was found, sending the selected item as a
        // one-entry list to ValueHolder's value whenever one is set.
        if (ValueHolder.getInstance().getValue() != null) {
            ShortVideoEntity entity = BaseFeedLoader.toShortVideoEntity(item);
            if (entity == null) {
                return;
            }
            shortVideoList.clear();
            shortVideoList.add(entity);
            ValueHolder.getInstance().getValue().refreshVideos(shortVideoList, 0, 0);
        }

    }

    /**
     * Returns a holder only when the item is in the adapter list, its view is laid out, and
     * isSameFeed confirms the match; otherwise null, so callers update nothing for off-screen
     * items.
     */
    private FeedItemViewHolder findHolderOf(FeedItem item) {
        if (item == null) {
            return null;
        }
        if (layoutManager != null && feedAdapter != null
                && feedAdapter.getFeedItems() != null && !feedAdapter.getFeedItems().isEmpty()) {
            int position = feedAdapter.getFeedItems().indexOf(item);
            if (position > -1) {
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof FeedItemViewHolder) {
                        FeedItemViewHolder baseViewHolder = (FeedItemViewHolder) holder;
                        if (baseViewHolder.isSameFeed(item)) {
                            return baseViewHolder;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The index comes from the on-screen holder before removal; when the row is off screen it
     * stays -1 and both playback indices are left unchanged after the adapter drops the item.
     */
    private void removeItem(FeedItem item) {
        int indexToRemove = -1;
        RecyclerView.ViewHolder holder = findHolderOf(item);
        if (holder != null) {
            indexToRemove = holder.getAdapterPosition();
        }
        feedAdapter.removeFeedItem(item);
        if (indexToRemove == -1) {
            return;
        }
        // Indices above the removed row shift down by one. For example, removing 2 while 5 is
        // selected makes the selection 4. playingIndex shifts only when it lies above the removed row.
        if (indexToRemove == selectedIndex) {
            resetPlayback();
        } else if (indexToRemove < selectedIndex) {
            selectedIndex--;
            if (playingIndex > indexToRemove) {
                playingIndex--;
            }
        } else if (playingIndex > indexToRemove) {
            playingIndex--;
        }
        // Recomputing after the shift lets a new fully visible row take over when the removed row
        // was the selected one.
        updatePlayPosition(0);
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2321);
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2100006);
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 2041);
        NotificationCenter.getInstance().addObserver(this, 2167);
        NotificationCenter.getInstance().addObserver(this, 2273);
        NotificationCenter.getInstance().addObserver(this, 2042);
        NotificationCenter.getInstance().addObserver(this, 2035);
        NotificationCenter.getInstance().addObserver(this, 2040);
        NotificationCenter.getInstance().addObserver(this, 2036);
        NotificationCenter.getInstance().addObserver(this, 2237);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2100006);
        NotificationCenter.getInstance().removeObserver(this, 2321);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 2041);
        NotificationCenter.getInstance().removeObserver(this, 2167);
        NotificationCenter.getInstance().removeObserver(this, 2273);
        NotificationCenter.getInstance().removeObserver(this, 2042);
        NotificationCenter.getInstance().removeObserver(this, 2035);
        NotificationCenter.getInstance().removeObserver(this, 2040);
        NotificationCenter.getInstance().removeObserver(this, 2036);
        NotificationCenter.getInstance().removeObserver(this, 2237);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (playerController != null) {
            playerController.onVisibleToUser(isVisibleToUser);
        }
        if (isVisibleToUser) {
            removeLocationTip();
        }
    }

    @Override
    public void onPageHidden(boolean isHidden) {
        super.onPageHidden(isHidden);
        resumed = false;
    }

    @Override
    public void reportPageShow(boolean onStart, boolean fromResume) {
        super.reportPageShow(onStart, fromResume);
        resumed = true;
        checkPermissionAndLoad();
    }

    /**
     * Called with selectedIndex as the position. A negative selection is normalised to -1 and
     * resets playback; otherwise the cover is detached from any earlier parent and added full size
     * to the row's view, which must be a FeedItemViewHolder that is also a PlaybackController.
     */
    private void attachCoverView(int position) {
        if (selectedIndex < 0) {
            selectedIndex = -1;
        }
        if (recyclerView == null || coverView == null) {
            return;
        }
        if (selectedIndex == -1) {
            resetPlayback();
        } else {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof FeedItemViewHolder) {
                removeFromParent(coverView);
                ((ViewGroup) ((PlaybackController) holder).getView())
                        .addView(coverView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));
            }
        }
    }

    /**
     * Order matters: pauseCellAt needs both indices, so they are cleared to -1 only after both
     * rows have had show() called on them.
     */
    public void resetPlayback() {
        if (playerController != null) {
            playerController.pausePlayback();
        }
        removeFromParent(coverView);
        if (coverView != null) {
            coverView.setVisibility(View.INVISIBLE);
        }
        pauseCellAt(playingIndex);
        pauseCellAt(selectedIndex);
        playingIndex = -1;
        selectedIndex = -1;
    }

    /**
     * Returns the first visible row whose item is a valid video or live item and whose view lies
     * fully inside the list in window coordinates, or -1. For example with the list spanning 100
     * to 1100, a row at 80 to 600 is skipped and one at 600 to 1000 is chosen.
     */
    private int findFullyVisiblePosition() {
        int result = -1;
        if (getView() == null || layoutManager == null) {
            return result;
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int[] listLocation = new int[2];
        int[] itemLocation = new int[2];
        recyclerView.getLocationInWindow(listLocation);
        int listTop = listLocation[1];
        int listBottom = listTop + recyclerView.getHeight();
        for (int i = first; i <= last; i++) {
            FeedItem item = feedAdapter.getFeedItemAt(i);
            if (!BaseFeedLoader.isInvalidVideoItem(item) || !BaseFeedLoader.isInvalidLiveItem(item)) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof PlaybackController) {
                    PlaybackController baseViewHolder = (PlaybackController) holder;
                    baseViewHolder.getView().getLocationInWindow(itemLocation);
                    int itemTop = itemLocation[1];
                    int itemBottom = itemTop + baseViewHolder.getView().getHeight();
                    if (itemTop >= listTop && itemBottom <= listBottom) {
                        result = i;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Implemented by the host that needs to know which data type this list is loading; set through
     * setTabListener.
     */
    public interface FeedTabListener {
        void onDataTypeChanged(int dataType);
    }
}
