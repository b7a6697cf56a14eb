/*
 * Runs a vertically paged short-video feed: a RecyclerView with a PagerSnapHelper shows one video
 * per page, and one shared FeedCoverPlayer plays the video at currentPosition above its cover
 * view. bindViews builds the presenter from the JSON argument and then wires the loading view,
 * list, refresh layout and player, in that order. loadShortVideoList moves presenter pages into
 * the adapter. Scroll-idle events and load results update lastPosition/currentPosition and call
 * updateCurrentItem, which starts playback. Notification-center events keep follow state, comment
 * counts and the task panel in step, and static accessors give the inner listeners the fields.
 */
package shortvideo.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.comment.CommentContainerTheme;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.card.view.LivingCoverView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.shortvideo.PlayerLayoutManager;
import com.iqiyi.ishow.shortvideo.presenters.BaseShortVideoPresenter;
import com.iqiyi.ishow.shortvideo.presenters.GeneralShortVideoPresenter;
import com.iqiyi.ishow.shortvideo.view.PullToRefreshLayout;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.LogoLoadingView;

import ui.fragment.BaseFragment;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.shortvideo.comment.CommentSheetView;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.widget.DensityUtils;
import app.account2.ValueHolder;
import shortvideo.feed.ShortVideoAdapter2;
import feedback.ClickDebouncer;
import app.notify.NotificationCenter;
import pager.FragmentPageListener;
import app.pingback3.FeedCoverPlayer;
import app.pingback3.PlaybackListener;
import app.pingback3.ShortVideoPingback;
import share.ShareSuccessDialog;
import shortvideo.RetryCallback;
import shortvideo.ShortVideoActions;
import app.shorttask.OverlayPanel;
import app.shorttask.ShortVideoTaskControl;
import taskview.TaskViewHolder;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import app.shortvideo.CountFormatter;
import app.shortvideo.ShortVideoListState;
import app.shortvideo.WatchTaskRequest;
import app.feed.ShortVideoHolder;
import app.youth.YouthModeManager;

import java.util.List;

/**
 * 短视频视频播放
 */
public class ShortVideoPlayerFragment extends BaseFragment implements ShortVideoActions, FragmentPageListener, NotificationCenter.Observer {
    private static final String LOG_TAG = "ShortVideoPlayerFragment";
    /**
     * Bundle key for the JSON parameters; initPresenter reads it and reloadWithParams writes it.
     */
    public static final String JSON_PARAM_KEY = "json_param";
    /**
     * Default playMode; the player listener's onEnd resets playMode to this value after it runs.
     */
    public static final int STYLE_CONTINUE = 0;

    //UI
    public RecyclerView recyclerView;
    /**
     * Cover handed to FeedCoverPlayer; ScrollListener sets its translationY so it follows the
     * current item while scrolling.
     */
    public LivingCoverView coverView;
    /**
     * First-run guide overlay; showGuide makes it visible at most once, controlled by a stored
     * preference flag.
     */
    public LinearLayout guideLayout;
    public LogoLoadingView loadingView;
    public PullToRefreshLayout refreshLayout;
    public AppCompatImageView backButton;
    public AppCompatTextView statusText;

    public PlayerLayoutManager layoutManager;
    public PagerSnapHelper snapHelper;

    /**
     * Shared handler that the share-dialog notification and scheduleStat pass shareDialogRunnable
     * and statTask to.
     */
    public WeakHandler handler = new WeakHandler();

    // 控制变量
    public int currentPosition = 0;
    /**
     * Page that was current before the latest change. It is -1 right after a refresh or list
     * setup, which makes updateCurrentItem skip its item-played dispatch for that first play.
     */
    public int lastPosition = 0;
    /**
     * Passed to playVideo in updateCurrentItem. It starts as presenter.getStartTime() in
     * initPresenter and goes back to STYLE_CONTINUE in onEnd, so only the first play uses the
     * presenter value.
     */
    public int playMode = STYLE_CONTINUE;
    /**
     * Taken from presenter.isReplay() and passed to the task panel's setReplayWithId in
     * setupPlayer.
     */
    public boolean autoPlay = false;
    public FeedCoverPlayer videoController;
    /**
     * Called by both back buttons, and by initPresenter when the presenter has no videos and is
     * not initialised.
     */
    public RetryCallback backListener;
    /**
     * Tag sent with feed-view reports. onPageSelected sets it to "xy_hua" when another page is
     * selected, a fling to a different page sets it to "xs_hua", and otherwise it is the presenter
     * block key.
     */
    public String sourceTag = "";

    // 数据
    public ShortVideoPingback sessionInfo;
    public BaseShortVideoPresenter presenter;
    public ShortVideoAdapter2 adapter;
    /**
     * Listener taken from ShortVideoListState before that state is reset; it is told about every
     * loaded page.
     */
    public ShortVideoListState.ListListener pageCallback;

    // ui
    public CommentSheetView commentPanel;//评论panel
    /**
     * Task overlay panel. setupPlayer rebuilds it and leaves it null in youth mode, so every use
     * checks for null.
     */
    public OverlayPanel playerController;

    /**
     * The callback is stored as a field, not in the arguments bundle, so only this instance holds
     * it.
     */
    public static ShortVideoPlayerFragment newInstance(Bundle args, RetryCallback callback) {
        ShortVideoPlayerFragment fragment = new ShortVideoPlayerFragment();
        fragment.setArguments(args);
        fragment.backListener = callback;

        return fragment;
    }

    /**
     * Shows the share-success dialog only while the fragment is visible to the user; create may
     * return null, and then nothing is shown.
     */
    public Runnable shareDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFragmentReady(ShortVideoPlayerFragment.this)) return;
            ShareSuccessDialog shareSuccessDialog = ShareSuccessDialog.create(getContext());
            if (shareSuccessDialog != null) {
                shareSuccessDialog.show(getChildFragmentManager(), "ShortVideoShareDialog");
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_short_video_play;
    }

    /**
     * initPresenter must run first because every setup step reads presenter. setupRecyclerView
     * comes before setupRefreshLayout, which hands snapHelper to the refresh layout. refreshList,
     * run inside setupRecyclerView, posts updateCurrentItem, so videoController is created by
     * setupVideoController before that posted playback runs.
     */
    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        initPresenter();
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        coverView = view.findViewById(R.id.video_cover);
        guideLayout = view.findViewById(R.id.short_video_guide_layout);
        refreshLayout = view.findViewById(R.id.swipe_layout);
        backButton = view.findViewById(R.id.iv_shortvideo_back);
        statusText = view.findViewById(R.id.status_text);

        setupLoadingView();
        setupRecyclerView();
        setupRefreshLayout();
        setupVideoController();

        // Regular back button shows only when the presenter allows preload and youth mode is off;
        // youth mode uses its own button below.
        backButton.setVisibility(((presenter.canPreload()) && !YouthModeManager.getInstance().isYouthOpen()) ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onRetry();
                }
            }
        });

        View ivYouthBack = view.findViewById(R.id.iv_shortvideo_back_youth);
        ivYouthBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onRetry();
                }
            }
        });
        // Youth back button is visible only while youth mode is on.
        DrawableUtils.setVisibilityCompat(ivYouthBack, YouthModeManager.getInstance().isYouthOpen());
    }

    @Override
    public void updateFollow(ShortVideoEntity entity, boolean fetchNextWindow) {
        if (getContext() == null || getActivity() == null) {
            return;
        }
        if (commentPanel == null) {
            commentPanel = new CommentSheetView(getContext(), getActivity().findViewById(R.id.root));
            commentPanel.setContainerTheme(CommentContainerTheme.THEME_DARK);
            commentPanel.setCommentDataCallback(new CommentSheetView.CommentVeProvider() {
                @Override
                public String getTrackingVe() {
                    return getSessionInfo(ShortVideoPlayerFragment.this).getVeCode();
                }
            });
        }
        commentPanel.showForEntity(entity, fetchNextWindow);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 2167: {
                // Both follow events carry a user id in args[0]; this one marks the author
                // unfollowed and the next marks them followed.
                if (args == null || args.length <= 0) {
                    return;
                }
                updateFollowState((String) args[0], false);
                break;
            }
            case 2162: {
                if (args == null || args.length <= 0) {
                    return;
                }
                String follow_userid = (String) args[0];
                updateFollowState(follow_userid, true);
                break;
            }
            case 2214: {
                // This event needs two arguments: an Integer count in args[0] and a String id in
                // args[1]. Any other type in args[1] is ignored.
                if (args == null || args.length <= 1) {
                    return;
                }
                if (args[1] == null) {
                    return;
                }
                if (args[1] instanceof String) {
                    int newCount = (int) args[0];
                    String qipuId = (String) args[1];
                    List<ShortVideoEntity> list = presenter.getShortVideos();
                    for (int i = 0; i < list.size(); i++) {
                        // Every entry with a matching getQipuId is updated, both the on-screen
                        // count text and the stat model, so a later rebind also shows the new
                        // count.
                        if (StringUtils.equalsNullable(qipuId, list.get(i).getQipuId())) {
                            ShortVideoHolder holder = (ShortVideoHolder) recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.commentNum.setText(CountFormatter.format2(newCount));
                            }
                            ShortVideoEntity.StatModel statModel = list.get(i).getStat();
                            if (statModel != null) {
                                statModel.setCommentCount(String.valueOf(newCount));
                            }
                        }
                    }
                }
                break;
            }
            case 2213: {
                // Skipped while the fragment is invalid; shareDialogRunnable checks visibility
                // again when it runs.
                if (isFragmentInvalid()) {
                    return;
                }
                handler.d(shareDialogRunnable);
                handler.c(shareDialogRunnable, 500);
                break;
            }
            case 2321: {
                // Resets task progress and shows the panel's login tip when a panel exists.
                ShortVideoTaskControl.resetProgress();
                if (playerController != null) {
                    playerController.setLoginTipVisible(View.VISIBLE);
                }
                break;
            }
            case 2319: {
                if (playerController != null) {
                    playerController.onResume();
                }
                break;
            }
        }
    }

    @Override
    public boolean isSelected(String qipuId) {
        if (presenter.isSameUser(qipuId) && null != getActivity()) {
            //离开当前Activity
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPageSelected(Fragment fragment, int index) {
        if (fragment != this) {
            sourceTag = "xy_hua";
        }
        if (videoController != null) {
            videoController.onVisibleToUser(fragment == this);
        }
    }

    @Override
    public boolean isBackEnabled() {
        if (commentPanel != null && commentPanel.isShown()) {
            commentPanel.onReset();
            return true;
        }
        return false;
    }

    /**
     * True only when a task panel exists and it reports replay.
     */
    public boolean isPlayerActive() {
        return null != playerController && playerController.isReplay();
    }

    @Override
    public String getRpageKey() {
        // Only the general presenter has a page key; other presenters give null.
        if (null != presenter && presenter instanceof GeneralShortVideoPresenter) {
            return "xiufv";
        }
        return null;
    }

    public int getPlaybackTime() {
        // Player position cast to int; 0 before the player is built.
        return null != videoController ? (int) videoController.getPosition() : 0;
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
    }

    @Override
    public String getTopicId() {
        // VE code of the current session, or an empty string when there is none.
        return null != sessionInfo ? this.sessionInfo.getVeCode() : "";
    }

    /**
     * Pull-to-refresh follows presenter.isSeekEnabled and load-more scrolling follows
     * isAutoPlayEnabled. Does nothing before the layout is bound.
     */
    public final void updateRefreshState() {
        if (refreshLayout == null) return;
        refreshLayout.setEnabled(presenter.isSeekEnabled());
        refreshLayout.setScrollEnabled(presenter.isAutoPlayEnabled());
    }

    /**
     * Set once the first-page load starts so later visibility changes do not start it again; only
     * initPresenter clears it.
     */
    public boolean pendingAutoLoad = false;

    /**
     * Example: visible fragment, presenter ready and initialised, flag false, so the flag is set,
     * loading shows, a refresh load starts and true is returned. A second call returns false, and
     * setUserVisibleHint then falls back to refreshOnVisible.
     */
    public final boolean tryLoadFirstPage() {
        if (!getUserVisibleHint()
                || presenter == null
                || !presenter.isReady()
                || !presenter.isInitialized()
                || pendingAutoLoad) {
            return false;
        }

        pendingAutoLoad = true;
        loadingView.showLoading();
        loadShortVideoList(true);
        return true;
    }

    public final void refreshOnVisible() {
        if (isFragmentInvalid() || !getUserVisibleHint() || presenter == null) {
            return;
        }

        // The two expiry checks are independent: a list expiry reloads from the first page, and
        // the other sends notification 1925 with true. Both can happen in one call.
        if (presenter.isExpired(false)) {
            loadShortVideoList(true);
        }
        if (presenter.isExpired(true)) {
            NotificationCenter.getInstance().notifyObservers(1925, true);
        }
    }

    /**
     * Blank params are ignored. Otherwise the arguments are replaced by a bundle holding only the
     * new JSON, and the view is re-initialised. The refresh flags, list contents and task panel
     * are then rebuilt from the new presenter, in that order.
     */
    public void reloadWithParams(String params) {
        if (StringUtils.isBlank(params)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(JSON_PARAM_KEY, params);
        setArguments(bundle);
        onInitView();
        updateRefreshState();
        refreshList();
        setupPlayer();
    }

    @Override
    public void registerNotifications() {
        // Registers the same six ids that didReceivedNotification handles and
        // unRegisterNotifications removes; keep the three lists in step.
        NotificationCenter.getInstance().addObserver(this, 2214);
        NotificationCenter.getInstance().addObserver(this, 2167);
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 2321);
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2213);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2214);
        NotificationCenter.getInstance().removeObserver(this, 2167);
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 2321);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2213);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            NotificationCenter.getInstance().notifyObservers(2150);
        } else {
            NotificationCenter.getInstance().notifyObservers(2151);
        }

        if (!tryLoadFirstPage()) {
            refreshOnVisible();
        }
        if (videoController != null) {
            videoController.onVisibleToUser(isVisibleToUser);
        }
    }

    /**
     * Blank ids are ignored. A match requires a non-null author, because entries without one give
     * a null userId that never equals a non-blank id, so getAuthor() below cannot be null. The
     * followed flag is stored as "1"/"0" in the data, and a visible holder is updated at once.
     */
    public final void updateFollowState(String follow_userid, boolean isFollow) {
        if (StringUtils.isBlank(follow_userid)) {
            return;
        }
        List<ShortVideoEntity> list = presenter.getShortVideos();
        for (int i = 0; i < list.size(); i++) {
            ShortVideoEntity entity = list.get(i);
            String userId = entity.getAuthor() != null ? entity.getAuthor().getUserId() : null;
            if (follow_userid.equals(userId)) {
                entity.getAuthor().setFollowed(isFollow ? "1" : "0");
                ShortVideoHolder holderForAdapterPosition = (ShortVideoHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holderForAdapterPosition != null) {
                    if (isFollow) {
                        // On follow, the icon is hidden right away only when the holder's
                        // animation has not started.
                        if (!holderForAdapterPosition.isAnimationStarted()) {
                            holderForAdapterPosition.followIcon.setVisibility(View.GONE);
                        }
                    } else {
                        //如果不是直播状态
                        if (entity.getOnLive() != 1) {
                            holderForAdapterPosition.followIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the load flag and both positions, then builds the presenter from the JSON argument,
     * using an empty string when there are no arguments. The adapter is created once and reused
     * across re-inits. An empty, uninitialised presenter triggers backListener.onRetry.
     */
    public final void initPresenter() {
        pendingAutoLoad = false;
        currentPosition = 0;
        lastPosition = 0;
        String jsonParams = getArguments() != null ? getArguments().getString(JSON_PARAM_KEY) : "";
        presenter = BaseShortVideoPresenter.createPresenter(this, jsonParams);
        // Only a blank tag is replaced, so a tag set by paging survives re-initialisation.
        if (StringUtils.isBlank(sourceTag)) {
            sourceTag = presenter.getBlockKey();
        }

        if (adapter == null) {
            adapter = new ShortVideoAdapter2(getContext(), this);
        }
        adapter.setDetailsHidden(presenter.isNonRecommendFlow());
        if (presenter.getShortVideos().size() == 0 && !presenter.isInitialized()) {
            if (backListener != null) {
                backListener.onRetry();
            }
        }
        // parse params
        playMode = presenter.getStartTime();
        autoPlay = presenter.isReplay();

        sessionInfo = ShortVideoListState.getInstance().getTopicInfo();
        if (sessionInfo == null) {
            sessionInfo = ShortVideoPingback.create(new ShortVideoPingback.PageIdProvider() {
                @Override
                public String getId() {
                    return getSourceTag(ShortVideoPlayerFragment.this);
                }
            }, presenter.getVe());
        }

        // Listener and topic info are both read from ShortVideoListState before reset is called on
        // it.
        pageCallback = ShortVideoListState.getInstance().getListener();
        ShortVideoListState.getInstance().reset();
    }

    public final void setupLoadingView() {
        // Retry shows the loading state and reloads from the first page; the view starts hidden.
        loadingView.setTipsTextColor(Color.WHITE).setTipsTextSize(14).setRetryText("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u9875\u9762\u91cd\u8bd5").setRetrySubClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingView(ShortVideoPlayerFragment.this).showLoading();
                requestLoad(ShortVideoPlayerFragment.this, true);
            }
        });
        loadingView.hide();
    }

    /**
     * With refresh, the adapter contents are replaced, the list jumps to 0, lastPosition becomes
     * -1 and item 0 is played. Otherwise the page is appended: with 10 items and a page of 5,
     * notifyItemRangeInserted(10, 5). If the comment feature is on, the sheet opens for the first
     * result.
     */
    public final void loadShortVideoList(final boolean refresh) {
        Logger2.logInfo(LOG_TAG, "getShortVideoList");
        presenter.loadData(refresh, new ResponseCallback<List<ShortVideoEntity>>() {
            @Override
            public void response(List<ShortVideoEntity> result) {
                getLoadingView(ShortVideoPlayerFragment.this).hide();
                finishRefreshFor(ShortVideoPlayerFragment.this);
                if (getPresenterFor(ShortVideoPlayerFragment.this) != null && getPresenterFor(ShortVideoPlayerFragment.this).isCommentEnabled() && result != null && result.size() > 0) {
                    ShortVideoPlayerFragment.this.updateFollow(result.get(0), false);
                }
                if (refresh) {
                    getAdapter(ShortVideoPlayerFragment.this).addVideos(result, true);
                    getRecyclerView(ShortVideoPlayerFragment.this).scrollToPosition(0);
                    getAdapter(ShortVideoPlayerFragment.this).notifyDataSetChanged();

                    setLastPosition(ShortVideoPlayerFragment.this, -1);
                    setCurrentPosition(ShortVideoPlayerFragment.this, 0);
                    notifySelectedItem(ShortVideoPlayerFragment.this);
                } else {
                    int oldItemCount = getAdapter(ShortVideoPlayerFragment.this).getItemCount();
                    getAdapter(ShortVideoPlayerFragment.this).addVideos(result, false);
                    getAdapter(ShortVideoPlayerFragment.this).notifyItemRangeInserted(oldItemCount, getAdapter(ShortVideoPlayerFragment.this).getItemCount() - oldItemCount);
                }
                // 回调监听
                if (getPageCallback(ShortVideoPlayerFragment.this) != null) {
                    getPageCallback(ShortVideoPlayerFragment.this).onLoaded(result, refresh, getPresenterFor(ShortVideoPlayerFragment.this).getPage());
                }

                // An empty list after any successful load shows the retry view.
                if (getAdapter(ShortVideoPlayerFragment.this).getItemCount() == 0) {
                    getLoadingView(ShortVideoPlayerFragment.this).showRetry();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable throwable) {
                // An empty list shows retry. If items are already present, only a failed refresh
                // toasts, so a failed load-more is silent. The refresh spinner is finished in
                // every case.
                if (getAdapter(ShortVideoPlayerFragment.this) == null || getAdapter(ShortVideoPlayerFragment.this).getItemCount() == 0) {
                    getLoadingView(ShortVideoPlayerFragment.this).showRetry();
                } else if (ShortVideoPlayerFragment.this.getContext() != null && refresh) {
                    ToastHelper.showText(ShortVideoPlayerFragment.this.getContext().getString(R.string.msg_response_error));
                }
                finishRefreshFor(ShortVideoPlayerFragment.this);
            }
        });
    }

    /**
     * A running refresh spinner is stopped after a 500 ms post, and the layout is checked for null
     * when the post runs. Load-more is finished at once.
     */
    public final void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getRefreshLayout(ShortVideoPlayerFragment.this) != null) {
                        getRefreshLayout(ShortVideoPlayerFragment.this).setRefreshing(false);
                    }
                }
            }, 500);
        }
        refreshLayout.finishLoadMore();
    }

    public final void setupVideoController() {
        // Player is built over coverView with the presenter back flag; setupPlayer at the end
        // attaches it and its panel.
        videoController = new FeedCoverPlayer(this, coverView, presenter.getBackFlag());
        videoController.setListener(new PlaybackListener() {
            @Override
            public void onEnd() {
                getStatusText(ShortVideoPlayerFragment.this).setVisibility(View.GONE);
                if (getRecyclerView(ShortVideoPlayerFragment.this).findViewHolderForAdapterPosition(getLastPosition(ShortVideoPlayerFragment.this)) instanceof ShortVideoHolder) {
                    ShortVideoHolder holder = (ShortVideoHolder) getRecyclerView(ShortVideoPlayerFragment.this).findViewHolderForAdapterPosition(getLastPosition(ShortVideoPlayerFragment.this));
                    if (holder != null) {
                        holder.cover.setVisibility(View.VISIBLE);
                    }
                }

                if (getRecyclerView(ShortVideoPlayerFragment.this).findViewHolderForAdapterPosition(getCurrentPosition(ShortVideoPlayerFragment.this)) instanceof ShortVideoHolder) {
                    ShortVideoHolder holder = (ShortVideoHolder) getRecyclerView(ShortVideoPlayerFragment.this).findViewHolderForAdapterPosition(getCurrentPosition(ShortVideoPlayerFragment.this));
                    if (holder != null) {
                        holder.cover.setVisibility(View.GONE);
                    }
                }

                WatchTaskRequest.requestWatchTask(getPresenterFor(ShortVideoPlayerFragment.this).getShortVideos(),
                        getCurrentPosition(ShortVideoPlayerFragment.this),
                        (int) getVideoControllerFor(ShortVideoPlayerFragment.this).getPosition(),
                        "", 0, getPlayerController(ShortVideoPlayerFragment.this));
                if (getCurrentPosition(ShortVideoPlayerFragment.this) != getLastPosition(ShortVideoPlayerFragment.this)) {
                    scheduleStatFor(ShortVideoPlayerFragment.this, getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(getCurrentPosition(ShortVideoPlayerFragment.this)));
                }
                setPlayMode(ShortVideoPlayerFragment.this, STYLE_CONTINUE);
            }

            //出错，显示封面
            @Override
            public void onPlayError(boolean hitPoint) {
                // With hitPoint true nothing happens. Otherwise lastPosition equals
                // currentPosition, so a later idle scroll on the same page that finds the player
                // stopped plays it again. The cover and guide show only if the holder is on
                // screen.
                if (!hitPoint) {
                    setLastPosition(ShortVideoPlayerFragment.this, getCurrentPosition(ShortVideoPlayerFragment.this));
                    ShortVideoHolder holder = (ShortVideoHolder) getRecyclerView(ShortVideoPlayerFragment.this).findViewHolderForAdapterPosition(getCurrentPosition(ShortVideoPlayerFragment.this));
                    if (holder == null) {
                        return;
                    }
                    holder.cover.setVisibility(View.VISIBLE);
                    showGuide(true);
                }
            }
        });
        setupPlayer();
    }

    public final void setupRecyclerView() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        layoutManager = new PlayerLayoutManager(context);
        // Prefetches up to four items so neighbouring pages are bound before a swipe reaches them.
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int pos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                int snapPos = getRecyclerView(ShortVideoPlayerFragment.this).getChildAdapterPosition(getSnapHelper(ShortVideoPlayerFragment.this).findSnapView(layoutManager));
                if (pos != snapPos) {
                    setSourceTag(ShortVideoPlayerFragment.this, "xs_hua");
                }
                getVideoControllerFor(ShortVideoPlayerFragment.this).reportSwitch(snapPos,
                        pos,
                        getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(snapPos),
                        getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(pos));
                return pos;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Each attached child asks the presenter whether its position should trigger
                // preload; if so, the next page is appended.
                if (getPresenterFor(ShortVideoPlayerFragment.this).shouldPreload(getRecyclerView(ShortVideoPlayerFragment.this).getChildAdapterPosition(view))) {
                    requestLoad(ShortVideoPlayerFragment.this, false);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the current item's view leaves the window, the player is hidden, and if its
                // holder is still found, the cover and exception view are shown.
                if (getRecyclerView(ShortVideoPlayerFragment.this).getChildAdapterPosition(view) == getCurrentPosition(ShortVideoPlayerFragment.this)) {
                    getVideoControllerFor(ShortVideoPlayerFragment.this).hidePlayer();
                    //展现重试界面
                    if (getRecyclerView(ShortVideoPlayerFragment.this).findViewHolderForAdapterPosition(getCurrentPosition(ShortVideoPlayerFragment.this)) instanceof ShortVideoHolder) {
                        ShortVideoHolder holder = (ShortVideoHolder) getRecyclerView(ShortVideoPlayerFragment.this).findViewHolderForAdapterPosition(getCurrentPosition(ShortVideoPlayerFragment.this));
                        holder.cover.setVisibility(View.VISIBLE);
                        holder.exceptionView.show();
                    }
                }
            }
        });
        // refreshList must follow setAdapter because it fills that adapter.
        recyclerView.addOnScrollListener(new ScrollListener());
        refreshList();
    }

    public final void setupRefreshLayout() {
        // Snap helper and list are given to the refresh layout; pull-to-refresh reloads from the
        // first page and load-more appends.
        refreshLayout.setRecyclerView(recyclerView);
        refreshLayout.setPagerSnapHelper(snapHelper);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestLoad(ShortVideoPlayerFragment.this, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new PullToRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestLoad(ShortVideoPlayerFragment.this, false);
            }
        });
        // Refresh spinner travels between 20 dp and 100 dp from the top.
        refreshLayout.setProgressViewOffset(false, DensityUtils.dpToPx(context, 20.0f), DensityUtils.dpToPx(context, 100.0f));
        updateRefreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only while the activity is finishing, the current item's cover is shown before the
        // player pauses.
        if (getActivity() != null && getActivity().isFinishing()
                && recyclerView.findViewHolderForAdapterPosition(currentPosition) instanceof ShortVideoHolder) {
            ShortVideoHolder holder = (ShortVideoHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
            holder.cover.setVisibility(View.VISIBLE);
        }
        videoController.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Player attach here pairs with the detach in onDestroyView.
        videoController.onAttachView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoController.onDetachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen reloads or notifies when the presenter reports expiry, then
        // resumes the player.
        refreshOnVisible();
        videoController.onResume();
    }

    /**
     * Posted so it runs after the layout triggered by scrollToPosition or notifyDataSetChanged has
     * bound the holder. With no holder at currentPosition, nothing plays. The holder's exception
     * view goes to the player, and the current video plays with playMode.
     */
    public final void updateCurrentItem() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ShortVideoHolder holder = (ShortVideoHolder) getRecyclerView(ShortVideoPlayerFragment.this).
                        findViewHolderForAdapterPosition(getCurrentPosition(ShortVideoPlayerFragment.this));
                if (null == holder) {
                    return;
                }

                // 重置view
                getVideoControllerFor(ShortVideoPlayerFragment.this).setPlayerException(holder.exceptionView);
                // 播放
                getVideoControllerFor(ShortVideoPlayerFragment.this).playVideo(getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(getCurrentPosition(ShortVideoPlayerFragment.this)), getPlayMode(ShortVideoPlayerFragment.this));
                // The item-played dispatch and the pageCallback onError call happen only when both
                // positions are non-negative, so the first play after a refresh (lastPosition -1)
                // skips them.
                if (getLastPosition(ShortVideoPlayerFragment.this) >= 0 && getCurrentPosition(ShortVideoPlayerFragment.this) >= 0) {
                    //增加分发的动作.
                    if (ValueHolder.getInstance().getValue() != null){
                        ValueHolder.getInstance().getValue().onItemPlayed(getPresenterFor(ShortVideoPlayerFragment.this).getShortVideos(), getLastPosition(ShortVideoPlayerFragment.this), getCurrentPosition(ShortVideoPlayerFragment.this));
                    }

                    if (getPageCallback(ShortVideoPlayerFragment.this) != null) {
                        getPageCallback(ShortVideoPlayerFragment.this).onError(getCurrentPosition(ShortVideoPlayerFragment.this));
                    }
                }
            }
        });
    }

    /**
     * statTask is one shared instance. Each call replaces its entity and passes it to handler only
     * while the fragment is visible to the user, so only the latest entity can be reported.
     */
    public final void scheduleStat(ShortVideoEntity entity) {
        handler.d(statTask);
        statTask.setEntity(entity);
        if (getUserVisibleHint()) {
            handler.c(statTask, 500);
        }
    }

    public StatTask statTask = new StatTask();

    public class StatTask implements Runnable {
        public ShortVideoEntity entity;

        void setEntity(ShortVideoEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            // Reports only if the stored entity is still the same object at currentPosition; a
            // page scrolled away meanwhile produces no report.
            if (entity != null && entity == getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(getCurrentPosition(ShortVideoPlayerFragment.this))) {
                ShortVideoPingback.reportFeedView(getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(getCurrentPosition(ShortVideoPlayerFragment.this)),
                        getSourceTag(ShortVideoPlayerFragment.this));
            }
        }
    }

    /**
     * onScrolled keeps the cover aligned with the current item's top. State changes hide the guide
     * when dragging, cancel like animations when settling, and pick and play the snapped page when
     * idle.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            View view = getLayoutManager(ShortVideoPlayerFragment.this).findViewByPosition(getCurrentPosition(ShortVideoPlayerFragment.this));
            if (view != null) {
                getCoverView(ShortVideoPlayerFragment.this).setTranslationY(view.getTop());
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING: {
                    showGuide(false);
                    break;
                }
                case RecyclerView.SCROLL_STATE_SETTLING: {
                    ShortVideoAdapter2 adapter = getAdapter(ShortVideoPlayerFragment.this);
                    if (null != adapter) {
                        getAdapter(ShortVideoPlayerFragment.this).cancelLikeAnimation();
                    }
                    break;
                }
                case RecyclerView.SCROLL_STATE_IDLE: {
                    // lastPosition is recorded before the snap lookup, so if no snap view or
                    // position is found, both positions stay equal.
                    setLastPosition(ShortVideoPlayerFragment.this, getCurrentPosition(ShortVideoPlayerFragment.this));
                    View snapView = getSnapHelper(ShortVideoPlayerFragment.this).findSnapView(getLayoutManager(ShortVideoPlayerFragment.this));
                    if (snapView == null) {
                        return;
                    }
                    int realCurrentPosition = recyclerView.getChildAdapterPosition(snapView);
                    if (realCurrentPosition < 0) {
                        return;
                    }
                    setCurrentPosition(ShortVideoPlayerFragment.this, realCurrentPosition);
                    getCoverView(ShortVideoPlayerFragment.this).setTranslationY(snapView.getTranslationY());
                    // Example: on page 3 a swipe settles on page 4, so last=3, current=4 and the
                    // new page plays. On the same page, a playing video resumes with the item
                    // cover hidden, and a stopped one is played again.
                    if (getLastPosition(ShortVideoPlayerFragment.this) != getCurrentPosition(ShortVideoPlayerFragment.this)) {
                        notifySelectedItem(ShortVideoPlayerFragment.this);
                    } else if (getVideoControllerFor(ShortVideoPlayerFragment.this).isPlaying()) {
                        getCoverView(ShortVideoPlayerFragment.this).setVisibility(View.VISIBLE);
                        getVideoControllerFor(ShortVideoPlayerFragment.this).resumePlayback();
                        ShortVideoHolder holder = (ShortVideoHolder) recyclerView.getChildViewHolder(snapView);
                        holder.cover.setVisibility(View.GONE);
                    } else {
                        notifySelectedItem(ShortVideoPlayerFragment.this);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Does nothing before the player exists. The previous task panel is stopped and detached
     * before a new one is built, and in youth mode no panel is built. The pingback reporter is set
     * in every mode.
     */
    public final void setupPlayer() {
        if (videoController == null) return;
        videoController.attachPlayer();
        videoController.setStatsListener(presenter);
        videoController.setBackFlag(presenter.getBackFlag());
        FrameLayout controllerContainer = rootView.findViewById(R.id.root);
        if (playerController != null) {
            playerController.stop();
            playerController.detachView();
        }
        if (!YouthModeManager.getInstance().isYouthOpen()) {
            playerController = new OverlayPanel(new TaskViewHolder(controllerContainer, true).getTaskView(), controllerContainer, getContext(), 1, true, false);
            playerController.attachFragment(this);
            playerController.setReplayWithId(autoPlay, presenter.getQipuId());
            videoController.setTaskControl(playerController);
        }
        videoController.setPingbackReporter(sessionInfo);
    }

    /**
     * Refills the adapter from the presenter's cached list and installs the tap handlers. An empty
     * list shows loading and tries the first-page load. Otherwise it jumps to
     * presenter.getCurrentIndex when in range: with 5 items, index 2 plays item 2, and index 5
     * plays nothing.
     */
    public final void refreshList() {
        if (adapter != null && recyclerView != null) {
            Logger2.logInfo(LOG_TAG, "updateRecyclerView  appendList-->" + presenter.getShortVideos().size());
            adapter.addVideos(presenter.getShortVideos(), true);
            adapter.setItemClickListener(new ClickDebouncer() {
                @Override
                public void onDoubleClick() {
                    // A like needs a prepared player, a current video with status "1", stats, and
                    // a visible holder. Any other status shows the in-audit toast.
                    if (getContext() == null) return;
                    if (!getVideoControllerFor(ShortVideoPlayerFragment.this).isPlayerPrepared()) {
                        return;
                    }
                    ShortVideoEntity shortVideo = getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(getCurrentPosition(ShortVideoPlayerFragment.this));
                    if (shortVideo == null) {
                        return;
                    }
                    if (!StringUtils.equalsNullable(shortVideo.getStatus(), "1")) {
                        ToastHelper.showShortRes(R.string.toast_shortvideo_in_audit);
                        return;
                    }
                    ShortVideoEntity.StatModel stat = shortVideo.getStat();
                    if (stat == null) {
                        return;
                    }
                    ShortVideoHolder holder = (ShortVideoHolder) getRecyclerView(ShortVideoPlayerFragment.this).
                            findViewHolderForAdapterPosition(getCurrentPosition(ShortVideoPlayerFragment.this));
                    if (holder == null) {
                        return;
                    }
                    getAdapter(ShortVideoPlayerFragment.this).
                            toggleLike(ShortVideoPlayerFragment.this.getContext(),
                                    shortVideo,
                                    holder.likeAnimation,
                                    holder.favoriteNum,
                                    holder.favoriteIcon,
                                    true);
                }

                @Override
                public void onSingleClick() {
                    // Ignored while the player has a non-zero exception code. A prepared player
                    // gets reportStart then a pause; otherwise reportEnd then a resume.
                    if (getVideoControllerFor(ShortVideoPlayerFragment.this).getExceptionCode() != 0) return;
                    if (getVideoControllerFor(ShortVideoPlayerFragment.this).isPlayerPrepared()) {
                        getSessionInfo(ShortVideoPlayerFragment.this).reportStart(getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(getCurrentPosition(ShortVideoPlayerFragment.this)));
                        getVideoControllerFor(ShortVideoPlayerFragment.this).pausePlayback();
                    } else {
                        getSessionInfo(ShortVideoPlayerFragment.this).reportEnd(getPresenterFor(ShortVideoPlayerFragment.this).getShortVideo(getCurrentPosition(ShortVideoPlayerFragment.this)));
                        getVideoControllerFor(ShortVideoPlayerFragment.this).resumePlayback();
                    }
                }
            });
            if (adapter.getItemCount() == 0) {
                loadingView.showLoading();
                tryLoadFirstPage();
            } else {
                adapter.notifyDataSetChanged();
                int startPosition = presenter.getCurrentIndex();
                if (adapter.getItemCount() > startPosition && startPosition >= 0) {
                    recyclerView.scrollToPosition(presenter.getCurrentIndex());
                    lastPosition = -1;
                    currentPosition = startPosition;
                    //手动通知播放逻辑start
                    updateCurrentItem();
                }
            }
        }
    }

    /**
     * The stored flag defaults to true and is cleared the first time the guide shows, so the guide
     * appears at most once. Hiding it, for example on drag, also clears the flag.
     */
    public void showGuide(boolean show) {
        if (show) {
            boolean isFristShow = AppPreferences.getInstance().getBooleanValue("IS_FIRST_ENTER_SHORT_VIDEO_PLAYER", true);
            if (isFristShow){
                guideLayout.setVisibility(View.VISIBLE);
                AppPreferences.getInstance().putBooleanValue("IS_FIRST_ENTER_SHORT_VIDEO_PLAYER", false);
            }else {
                guideLayout.setVisibility(View.GONE);
            }
        } else {
            guideLayout.setVisibility(View.GONE);
            AppPreferences.getInstance().putBooleanValue("IS_FIRST_ENTER_SHORT_VIDEO_PLAYER", false);
        }
    }

    /**
     * Static accessors below let the anonymous listeners and inner classes read and write this
     * fragment's fields; the setters return the value they store.
     */
    public static boolean isFragmentReady(ShortVideoPlayerFragment fragment) {
        return fragment.isVisibleToUser();
    }

    public static ShortVideoPingback getSessionInfo(ShortVideoPlayerFragment fragment) {
        return fragment.sessionInfo;
    }

    public static ShortVideoAdapter2 getAdapter(ShortVideoPlayerFragment fragment) {
        return fragment.adapter;
    }

    public static LogoLoadingView getLoadingView(ShortVideoPlayerFragment fragment) {
        return fragment.loadingView;
    }

    public static AppCompatTextView getStatusText(ShortVideoPlayerFragment fragment) {
        return fragment.statusText;
    }

    public static int getLastPosition(ShortVideoPlayerFragment fragment) {
        return fragment.lastPosition;
    }

    public static int setLastPosition(ShortVideoPlayerFragment fragment, int pos) {
        fragment.lastPosition = pos;
        return pos;
    }

    public static OverlayPanel getPlayerController(ShortVideoPlayerFragment fragment) {
        return fragment.playerController;
    }

    public static void scheduleStatFor(ShortVideoPlayerFragment fragment, ShortVideoEntity entity) {
        fragment.scheduleStat(entity);
    }

    public static int getPlayMode(ShortVideoPlayerFragment fragment) {
        return fragment.playMode;
    }

    public static int setPlayMode(ShortVideoPlayerFragment fragment, int playMode) {
        fragment.playMode = playMode;
        return playMode;
    }

    public static void finishRefreshFor(ShortVideoPlayerFragment fragment) {
        fragment.finishRefresh();
    }

    public static RetryCallback getBackListener(ShortVideoPlayerFragment fragment) {
        return fragment.backListener;
    }

    public static void notifySelectedItem(ShortVideoPlayerFragment fragment) {
        fragment.updateCurrentItem();
    }

    public static ShortVideoListState.ListListener getPageCallback(ShortVideoPlayerFragment fragment) {
        return fragment.pageCallback;
    }

    public static PullToRefreshLayout getRefreshLayout(ShortVideoPlayerFragment fragment) {
        return fragment.refreshLayout;
    }

    public static PlayerLayoutManager getLayoutManager(ShortVideoPlayerFragment fragment) {
        return fragment.layoutManager;
    }

    public static LivingCoverView getCoverView(ShortVideoPlayerFragment fragment) {
        return fragment.coverView;
    }

    public static String getSourceTag(ShortVideoPlayerFragment fragment) {
        return fragment.sourceTag;
    }

    public static String setSourceTag(ShortVideoPlayerFragment fragment, String tag) {
        fragment.sourceTag = tag;
        return tag;
    }

    public static void requestLoad(ShortVideoPlayerFragment fragment, boolean refresh) {
        fragment.loadShortVideoList(refresh);
    }

    public static PagerSnapHelper getSnapHelper(ShortVideoPlayerFragment fragment) {
        return fragment.snapHelper;
    }

    public static RecyclerView getRecyclerView(ShortVideoPlayerFragment fragment) {
        return fragment.recyclerView;
    }

    public static BaseShortVideoPresenter getPresenterFor(ShortVideoPlayerFragment fragment) {
        return fragment.presenter;
    }

    public static FeedCoverPlayer getVideoControllerFor(ShortVideoPlayerFragment fragment) {
        return fragment.videoController;
    }

    public static int getCurrentPosition(ShortVideoPlayerFragment fragment) {
        return fragment.currentPosition;
    }

    public static int setCurrentPosition(ShortVideoPlayerFragment fragment, int pos) {
        fragment.currentPosition = pos;
        return pos;
    }
}
