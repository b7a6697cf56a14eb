package com.iqiyi.ishow.littlevideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.LittleVideoItem;
import com.iqiyi.ishow.beans.LiveBackInfo;
import com.iqiyi.ishow.beans.RetryVideoItem;
import com.iqiyi.ishow.core.aroute.intent.VideoReplayIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.swipelayout.SwipeLayout;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.PlayerExceptionView;

import swipe.SwipeActivity;

import app.widget.DensityUtils;

import feedback.LittleVideoTipsDialog;
import feedback.ReportPayload;

import app.follow2.FollowRequests;

import freeflow.FreeFlowHelper;

import imageloader.ImageLoader2;

import java.util.ArrayList;

import app.net2.ApiHolder;

import app.notify.NotificationCenter;

import app.player.base.BasePlayer;
import app.player.base.PlayerManager;

import app.player5.PlayerExtensionsKt;

import app.player.listener.PlayerListenerAdapter;

import app.player.model.PlayerConfig;
import app.player.model.PlayerError;

import app.net3.ShowRequests;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;

import app.util4.AppPreferences;
import app.util4.NetworkUtils;
import app.util4.ShareUtils;
import app.util4.ToastHelper;

/**
 * Acts as its own click listener for the player area, the close button and the bottom bar, and as
 * a NotificationCenter observer.
 */
public class RetryVideoActivity extends SwipeActivity implements View.OnClickListener, NotificationCenter.Observer {

    //视频播放组件
    public RelativeLayout videoPlayerLayout;
    public BasePlayer player;
    //底部进度条
    public ProgressBar progressBar;
    //底部进度条拖动
    public LittleVideoSeekLayout seekLayout;
    //视频底部内容布局
    public RetryVideoBottomLayout bottomLayout;
    //手势
    public GestureDetector gestureDetector;
    //播放回放信息
    public ArrayList<RetryVideoItem> items = new ArrayList<>();
    /**
     * Anchor name and avatar shown in the bottom layout; filled from the intent in list mode, or
     * from the live or video info response in single mode.
     */
    public String nickname;
    public String anchorIcon;
    /**
     * Index into items of the video now showing; loadIntentData resets it to 0 when it is out of
     * range, and swipes move it with wrap-around.
     */
    public int currentIndex = 0;
    // 从left to right
    public SwipeLayout swipeLayout2;
    //回退按钮
    public ImageView backIcon;
    //跳回首页按钮
    public ImageView shutDownImg;
    //发送消息
    public WeakHandler handler;
    /**
     * Set in finish so that progressUpdater stops handing itself back to the handler and
     * seekToProgress does nothing after the page starts closing.
     */
    public boolean finished = false;

    /* 是否正在播放 */
    public boolean playing = true;
    /**
     * True after onFinished, i.e. once the current video has ended; while set, drag seeking is
     * ignored, finish and swipes skip the exit report, and the play button or onResume reload the
     * video from the start.
     */
    public boolean seeking = false;

    /**
     * Created on the first onPrepareTime; until then finish, swipes, onFinished and onError send
     * no report.
     */
    public ReportPayload statsReporter;
    /**
     * Block value from the intent, passed along with every stats report and with the follow
     * request.
     */
    public String block2;
    public ViewStub exceptionStub;
    /**
     * Built once by initNetworkView and reused by the offline, no-network and mobile-data tips.
     */
    public PlayerExceptionView networkTipView = null;
    /**
     * Set when the user opens the free-flow page from the tip view, so the mobile-data tip is
     * shown again once the page comes back to the front.
     */
    public boolean showMobileDialogOnResume = false;
    /**
     * Keeps the free-flow notice toast to a single showing per activity instance.
     */
    public boolean trafficTipShown = false;
    /**
     * Read once in onCreate and checked in onPrepareTime before the free-flow notice is shown.
     */
    public boolean mobileDataAllowed = false;

    /**
     * Called back 5000 ms after playback starts or after the controls are toggled; passing true
     * shows the thin progress bar and hides the full seek layout.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            updateControlsVisibility(true);
        }
    };

    /**
     * The player view is attached again after each stop, so a swipe or a new dispatch always finds
     * it inside videoPlayerLayout.
     */
    public final void layoutPlayerView() {
        if (player != null) {
            player.attachToContainer(videoPlayerLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Refreshes the time label and both progress widgets from the player, then hands itself back
     * to the handler with 500 until the page finishes.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;

            // Positions come in milliseconds and are cut to whole seconds; for example 30000 ms
            // played of 120000 ms gives 30 and 120.
            int currentTime = (int) (player.getCurrentPosition() / 1000);
            int durationTime = (int) (player.getPlayableDuration() / 1000);
            // Returning here also stops the refresh loop, which starts again only from
            // onPrepareTime.
            if (durationTime == 0) return;
            // With 30 s of 120 s, 30 * 100 / 120 gives 25 percent; integer division drops any
            // fraction.
            int percent = currentTime * 100 / durationTime;
            if (seekLayout != null) {
                seekLayout.setCurrentTime(currentTime);
            }
            if (progressBar != null) {
                progressBar.setProgress(percent);
            }
            if (seekLayout != null) {
                seekLayout.setProcess(percent);
            }
            // Once finish has run, or the handler has been cleared, the loop is not handed on
            // again.
            if (!finished && handler != null) {
                handler.c(progressUpdater, 500);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retry_video_layout);
        // Keeps the screen on while the replay is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Captured before any playback so onPrepareTime can decide on the free-flow notice.
        mobileDataAllowed = PlayerExceptionView.isFreeFlowPlay();
        // Views must be found before initSwipeLayout and initListeners, which attach listeners to
        // them.
        findViews();
        registerNotifications();
        initSwipeLayout();
        initListeners();
        // Closes the page at once when list mode arrives with an empty static list, before any
        // player is created or paused.
        if (!loadIntentData()) {
            finish();
            return;
        }
        // Pauses the other registered player while this page plays; onDestroy resumes it.
        PlayerManager.INSTANCE.pausePlayer("LIVE_PLAYER");
        refreshPlaybackByNetwork();
        // The gesture detector feeds onTouchEvent, which uses it to turn horizontal drags into
        // progress changes.
        gestureDetector = new GestureDetector(this, new SwipeGestureListener());
    }

    /**
     * 视频播放结束 不再做任何回调
     */
    @Override
    public void finish() {

        // Set first so a progressUpdater already queued does not hand itself back again.
        finished = true;
        // Sends an exit report with the current position, but not when the video has already
        // ended, since onFinished has reported that.
        if (!seeking && statsReporter != null && player != null && items != null && items.size() > 0) {
            statsReporter.setReportDetail("1");
            statsReporter.setReportTarget("" + player.getCurrentPosition());
            statsReporter.submitReport(items.get(currentIndex).getTvid(), block2, false);
        }
        // Releases the player registered under "PLAYERID_RETRY" and drops the local reference so
        // the listener callbacks return early.
        PlayerManager.INSTANCE.removePlayer("PLAYERID_RETRY");
        player = null;
        if (handler != null) {
            handler.e(null);
        }
        handler = null;
        super.finish();
        // Plays the global slide-out animation on close unless animations are turned off in the
        // app config.
        if (!ServiceConfig.getInstance().getAppConfig().isAnimationDisabled()) {
            overridePendingTransition(ShareUtils.getAnimResId(getActivity(),
                    "0"),
                    ShareUtils.getAnimResId(getActivity(), "slide_out_right_global"));
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        if (!ServiceConfig.getInstance().getAppConfig().isAnimationDisabled()) {
            overridePendingTransition(ShareUtils.getAnimResId(getActivity(),
                    "slide_in_right_global"), ShareUtils.getAnimResId(getActivity(), "slide_out_back_global"));
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (!ServiceConfig.getInstance().getAppConfig().isAnimationDisabled()) {
            overridePendingTransition(ShareUtils.getAnimResId(getActivity(),
                    "slide_in_right_global"), ShareUtils.getAnimResId(getActivity(), "slide_out_back_global"));
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (!ServiceConfig.getInstance().getAppConfig().isAnimationDisabled()) {
            overridePendingTransition(ShareUtils.getAnimResId(getActivity(),
                    "slide_in_right_global"), ShareUtils.getAnimResId(getActivity(), "slide_out_back_global"));
        }
    }

    /**
     * Pauses without touching the playing flag, so onResume resumes the video if it was playing
     * before.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null)
            player.pause();
    }

    /**
     * Returns false only when list mode is requested and the static list is empty; every other
     * path ends with at least one item and binds it to the bottom layout.
     */
    public final boolean loadIntentData() {
        VideoReplayIntent intent = parseIntent(getIntent(), VideoReplayIntent.class);
        if (intent == null)
            intent = new VideoReplayIntent();
        if (intent.isMulti_reply()) {
            // In list mode the items come from a static list on VideoReplayIntent, not from the
            // intent extras.
            if (VideoReplayIntent.getReplyList().isEmpty()) {
                return false;
            }
            items.clear();
            items.addAll(VideoReplayIntent.getReplyList());
            // The static list is cleared after copying so a later launch does not reuse it.
            VideoReplayIntent.clearReplyList();
            nickname = intent.getNickname();
            anchorIcon = intent.getAnchor_icon();
            currentIndex = intent.getCurrent_index();
            block2 = intent.getBlock();
            // A bad index from the caller, such as 5 for a list of 3, falls back to the first
            // item.
            if (currentIndex < 0 || currentIndex >= items.size()) {
                currentIndex = 0;
            }

            bindItemToUi(items.get(currentIndex));
        } else {
            // In single mode one item is built from the tv id and user id; anchor details arrive
            // later through loadVideoInfo or loadLiveInfo, which fill the same item.
            String video_id = intent.getVideo_id();
            if (!StringUtils.isBlank(video_id)) {
                RetryVideoItem item = new RetryVideoItem();
                item.setTvid(intent.getTv_id());
                item.setUserId(intent.getUser_id());
                items.add(item);
                // The video id takes priority; the live id is only used when the video id is
                // blank.
                loadVideoInfo(video_id);
            } else {
                RetryVideoItem item = new RetryVideoItem();
                item.setTvid(intent.getTv_id());
                item.setUserId(intent.getUser_id());
                items.add(item);
                // With both ids blank the item keeps only the tv id and user id from the intent.
                if (!StringUtils.isBlank(intent.getLiveId())) {
                    loadLiveInfo(intent.getLiveId());
                }
            }
            // In single mode currentIndex keeps its initial 0, so the check below always passes
            // and the one item is bound.
            block2 = intent.getBlock();
            if (currentIndex < 0 || currentIndex >= items.size()) {
                currentIndex = 0;
            }
            bindItemToUi(items.get(currentIndex));
        }
        return true;
    }

    /**
     * Turns a horizontal drag into a progress change measured from the progress the bar had when
     * the finger went down.
     */
    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            float x1 = e1.getX();
            float x2 = e2.getX();
            // Every 20 pixels of drag is one percent; a drag of 200 pixels to the right adds 10
            // and a drag to the left subtracts.
            seekByOffset((x2 - x1) / 20);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Records the starting progress so each scroll event works out the offset from the
            // start of the drag rather than adding up.
            seekBaseProgress = progressBar.getProgress();
            return true;
        }

    }

    /**
     * Progress, from 0 to 100, captured on touch down and used as the base for the drag.
     */
    public int seekBaseProgress = 0;

    /**
     * Only moves the widgets; the player is told the new position by seekToProgress when the
     * finger lifts.
     */
    public final void seekByOffset(float offsetProgress) {
        if (seeking) {
            return;
        }
        // Truncates toward zero, so 9.9 becomes 9 and -9.9 becomes -9.
        int step = (int) (offsetProgress);
        int progress = seekBaseProgress + step;
        // Keeps the value in 0 to 100; a base of 95 plus 10 stops at 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        if (seekLayout != null) {
            seekLayout.setProcess(progress);
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public final void initSwipeLayout() {
        swipeLayout2 = getSwipeLayout();
        swipeLayout2.setStatusBarVisible(true);

        // Edge tracking is set from the flag value 12, and gestures stay off until onPrepareTime
        // turns them on.
        swipeLayout2.setEdgeTrackingEnabled(12);
        // Swiping is disabled until the first video is prepared, so the user cannot switch before
        // playback has started.
        swipeLayout2.setEnableGesture(false);
        swipeLayout2.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onSwipe(int edge) {
                // Ignores swipes that arrive before the player exists or after finish has cleared
                // it.
                if (items == null || bottomLayout == null || player == null) {
                    return;
                }
                // Disabled again right away so a second swipe cannot start until the next video
                // reports it is prepared.
                swipeLayout2.setEnableGesture(false);
                int size = items.size();
                // Reports leaving the old video with its position, except when it had already
                // ended.
                if (!seeking && statsReporter != null) {
                    //report exit page
                    statsReporter.setReportDetail("1");
                    statsReporter.setReportTarget("" + player.getCurrentPosition());
                    statsReporter.submitReport(items.get(currentIndex).getTvid(), block2, false);
                }
                player.stop();
                //需要重新attch playView
                layoutPlayerView();
                if (edge == 0) {
                    // Edge 0 moves back one item, wrapping from the first to the last; with 3
                    // items, index 0 becomes 2.
                    currentIndex = (currentIndex != 0 ? currentIndex : size) - 1;
                } else if (edge == 1) {
                    // Edge 1 moves forward one item, wrapping from the last to the first; with 3
                    // items, index 2 becomes 0.
                    currentIndex = (currentIndex != size - 1 ? currentIndex + 1 : 0);
                }

                bottomLayout.setData(items.get(currentIndex));
                playing = true;
                seeking = false;
                // Resets the flags so the new video starts as playing even if the old one had
                // ended.
                seekLayout.setPlayerImageStatus(playing);

                if (handler != null) {
                    // The new tvid is dispatched through the handler with 500, and only if the
                    // player still exists at that point.
                    handler.c(new Runnable() {
                        @Override
                        public void run() {
                            if (player != null) {
                                player.dispatch(new PlayerConfig(items.get(currentIndex).getTvid(), 0, ""));
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public boolean canSwipe(float xVelocity, float yVelocity) {
                // Swipes are allowed at any speed; whether a swipe can happen at all is controlled
                // by setEnableGesture.
                return true;
            }

        });
    }

    /**
     * The handler is created here and used for the progress loop, the control auto-hide and the
     * delayed dispatch after a swipe.
     */
    public final void initListeners() {
        handler = new WeakHandler();
        videoPlayerLayout.setOnClickListener(this);
        shutDownImg.setOnClickListener(this);
        // Following needs a logged-in user; otherwise the tap sends the user to the login page
        // instead.
        bottomLayout.setOnListener(new RetryVideoBottomLayout.AttentionListener() {
            @Override
            public void onAttentionClick() {
                if (ServiceConfig.getInstance().getUserInfo().isLogin()) {
                    sendPlayReport();
                } else {
                    ServiceConfig.getInstance().getPageRouter().toLogin(getActivity());
                }
            }
        });
        bottomLayout.setOnClickListener(this);

        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        if (seekLayout != null) {
            // The seek layout shows full controls; a drag on it moves the bar live and sets the
            // player position on release.
            seekLayout.setOnSeekListenser(new LittleVideoSeekLayout.SeekListener() {
                @Override
                public void onPlayerButtonClick(View view) {
                    if (player == null) return;
                    // After a video ended, the play button reloads it from position 0 instead of
                    // resuming.
                    if (seeking) {
                        seeking = false;
                        playing = true;
                        if (player != null) {
                            player.dispatch(new PlayerConfig(items.get(currentIndex).getTvid(), 0, ""));
                        }
                    } else {
                        if (playing) {
                            player.pause();
                            playing = false;
                        } else {
                            player.resume();
                            playing = true;
                        }
                    }
                    seekLayout.setPlayerImageStatus(playing);
                }

                @Override
                public void onSeekProgress(int seekProgress) {
                    // Updates only the progress bar while the user drags; the player is not
                    // touched until onSeekEnd.
                    progressBar.setProgress(seekProgress);
                }

                @Override
                public void onSeekEnd(int seekProgress) {
                    if (player == null) return;
                    progressBar.setProgress(seekProgress);
                    // Turns percent into milliseconds: 50 percent of 120000 ms seeks to 60000;
                    // with an unknown duration of 0 the seek is skipped.
                    int duration = (int) player.getPlayableDuration();
                    if (duration > 0) {
                        player.seekTo(duration * seekProgress / 100);
                    }
                    // Seeking from a paused state also resumes playback, so the video always plays
                    // after a seek.
                    if (!playing) {
                        player.resume();
                    }
                    playing = true;
                    seekLayout.setPlayerImageStatus(playing);
                }
            });
            seekLayout.setCurrentTime(0);
            seekLayout.setdurationTime(0);
        }
    }

    /**
     * Builds the tip view only once; its retry action replays the current item whatever the
     * network state is, but hides the tip only when a network is available.
     */
    public final void initNetworkView() {
        if (networkTipView == null && getActivity() != null) {
            networkTipView = new PlayerExceptionView(new PlayerExceptionView.ExceptionActionListener() {
                @Override
                public void onExceptionAction(int exceptionCode) {
                    // Without a network, a toast is shown and the tip stays visible, though
                    // playback is still attempted.
                    if (DensityUtils.isNetworkAvailable(getActivity())) {
                        networkTipView.hide();
                    } else {
                        ToastHelper.showText(getString(R.string.net_not_connect));
                    }
                    playItem(items.get(currentIndex));
                }

                @Override
                public void onFreeFlowClick() {
                    // Marks the pending return so onResume can show the mobile-data tip again
                    // after the free-flow page.
                    showMobileDialogOnResume = true;
                    FreeFlowHelper.openFreeFlowPage(getActivity(), FreeFlowHelper.getFreeFlowH5Url());
                }
            });
        }
    }

    /**
     * The three show methods differ only in the exception code passed to the tip view, which is
     * inflated from the stub on first use.
     */
    public void showOfflineDialog() {
        if (getActivity() == null) {
            return;
        }
        initNetworkView();
        networkTipView.inflateFromStub(exceptionStub, getActivity())
                .showException(getActivity(), 12289);
    }

    public final void showNoNetworkDialog() {
        if (getActivity() == null) {
            return;
        }
        initNetworkView();
        networkTipView.inflateFromStub(exceptionStub, getActivity())
                .showException(getActivity(), 12291);
    }

    public final void showMobileDataDialog() {
        if (getActivity() == null) {
            return;
        }
        initNetworkView();
        networkTipView.inflateFromStub(exceptionStub, getActivity())
                .showException(getActivity(), 12292);
    }

    public void dismissNetworkTip() {
        if (networkTipView != null) {
            networkTipView.hide();
        }
    }

    /**
     * Stops any current playback, then decides from the network type whether to play or show a
     * tip; an unknown type does neither.
     */
    public final void refreshPlaybackByNetwork() {
        if (player != null) {
            player.stop();
        }
        switch (getNetworkType()) {
            case Offline:
                showOfflineDialog();
                break;
            case Mobile:
                // Hides the cover image on mobile data before deciding whether to play.
                backIcon.setVisibility(View.GONE);
                // With free flow set up and the free-flow url in place, playing needs the
                // free-flow play flag; otherwise the mobile-data tip is shown.
                if (FreeFlowHelper.hasFreeFlowList() && FreeFlowHelper.isFreeFlowOpened() && FreeFlowHelper.isFreeFlowUrl(FreeFlowHelper.getFreeFlowParamsText())) {
                    if (PlayerExceptionView.isFreeFlowPlay()) {
                        playCurrentItem();
                    } else {
                        showMobileDataDialog();
                    }
                } else {
                    // Without free flow, playing on mobile needs the no-tip flag; otherwise the
                    // tip with code 12291 is shown.
                    if (PlayerExceptionView.isFlowPlayNoTip()) {
                        playCurrentItem();
                    } else {
                        showNoNetworkDialog();
                    }
                }
                break;
            case WIFI:
                playCurrentItem();
                break;
            default:
                break;
        }
    }

    public final NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType(getActivity());
    }

    /**
     * Does nothing if items is empty or currentIndex is past the end.
     */
    public final void playCurrentItem() {
        if (items != null && items.size() > 0) {
            if (currentIndex < items.size()) {
                // Loads the item's live image into the cover view, which stays until onPrepareTime
                // hides it.
                ImageLoader2.with(this).load(items.get(currentIndex).getLiveImage()).centerCrop().into(backIcon);
                playItem(items.get(currentIndex));
            }
        }
    }

    /**
     * Resets the flags and hides any tip, creates the player with its listener on the first call
     * only, then attaches its view and dispatches the item's tvid from position 0.
     */
    public final void playItem(RetryVideoItem retryVideoItem) {
        playing = true;
        seeking = false;
        dismissNetworkTip();
        // The listener is added only when the player is created, so later calls reuse the same
        // callbacks.
        if (player == null) {
            player = PlayerExtensionsKt.
                    createPlayer(PlayerManager.INSTANCE, this, "PLAYERID_RETRY", false, false);
            player.addListener(new PlayerListenerAdapter() {

                // Runs when a video is ready: sends the start report, may show the free-flow
                // notice, hides the cover, allows swipes, shows the times and starts the progress
                // loop and the auto-hide timer.
                @Override
                public void onPrepareTime(double time) {
                    super.onPrepareTime(time);
                    if (player == null) {
                        return;
                    }
                    // The reporter is created on the first preparation and reused for every later
                    // report.
                    if (statsReporter == null) {
                        statsReporter = new ReportPayload();
                    }
                    statsReporter.setReportType(String.valueOf(time));
                    statsReporter.setReportStatus("1");
                    statsReporter.setReportTarget(String.valueOf(player.getPlayableDuration()));
                    statsReporter.setReportDetail("2");
                    statsReporter.submitReport(items.get(currentIndex).getTvid(), block2, true);

                    // The free-flow notice is toasted at most once, only on mobile data with free
                    // flow on and allowed.
                    if (!trafficTipShown && NetworkUtils.getNetworkType(getActivity()) == NetworkUtils.NetworkType.Mobile
                            && FreeFlowHelper.hasFreeFlowList() && FreeFlowHelper.isFreeFlowOpened() && mobileDataAllowed) {
                        trafficTipShown = true;
                        ToastHelper.showLongText(FreeFlowHelper.getFreeFlowNoticeUrl());
                    }

                    backIcon.setVisibility(View.GONE);
                    // Swiping to the next or previous video is enabled only after a video has been
                    // prepared.
                    swipeLayout2.setEnableGesture(true);

                    seekLayout.setCurrentTime((int) (player.getCurrentPosition() / 1000));
                    seekLayout.setdurationTime((int) (player.getPlayableDuration() / 1000));
                    if (handler != null) {
                        // Both the progress loop and the control auto-hide are handed to the
                        // handler here.
                        handler.c(progressUpdater, 500);
                        handler.c(hideControlsTask, 5000);
                    }
                }

                @Override
                public void onVideoSizeChanged(int v1, int v2) {
                    super.onVideoSizeChanged(v1, v2);
                    if (player != null) {
                        // Sizes the player view to the full screen whenever the video size
                        // changes.
                        player.adjustLayout(new RelativeLayout.LayoutParams(DimenUtils.getScreenWidth(RetryVideoActivity.this), DimenUtils.getScreenHeight(RetryVideoActivity.this)), false, true);
                    }
                }

                // On end of playback the UI is set to 100 percent, the full seek layout is shown,
                // and seeking is set so later actions restart the video.
                @Override
                public void onFinished(boolean success) {
                    if (player == null) return;
                    if (statsReporter != null) {
                        statsReporter.setReportDetail("2");
                        statsReporter.submitReport(items.get(currentIndex).getTvid(), block2, false);
                    }
                    // Setting seeking here makes drag seeks and seekToProgress ignore input until
                    // the video is replayed.
                    seeking = true;
                    playing = false;
                    seekLayout.setPlayerImageStatus(playing);
                    if (progressBar != null) {
                        progressBar.setProgress(100);
                    }
                    if (seekLayout != null) {
                        seekLayout.setProcess(100);
                        seekLayout.setCurrentTime((int) (player.getCurrentPosition() / 1000));
                        seekLayout.setdurationTime((int) (player.getPlayableDuration() / 1000));

                    }
                    {
                        // The tips dialog is shown only the first time any video ends on this
                        // device; the preference is then set to true.
                        if (!AppPreferences.getInstance().getBooleanValue("RetryVideoActivity", false)) {
                            LittleVideoTipsDialog.showTips(getActivity());
                            AppPreferences.getInstance().putBooleanValue("RetryVideoActivity", true);
                        }
                    }
                    // Leaves the full seek layout showing so the user can press play to start
                    // again.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (seekLayout != null) {
                        seekLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Reports the error type with position 0, but only if a reporter already exists
                // from an earlier preparation.
                @Override
                public void onError(PlayerError codeMessage) {
                    if (statsReporter != null) {
                        statsReporter.setReportDetail("0");
                        statsReporter.setReportTarget("0");
                        statsReporter.setReportContent(String.valueOf(codeMessage.getType()));
                        statsReporter.submitReport(items.get(currentIndex).getTvid(), block2, false);
                    }
                }

            });
        }
        // If the layout was never found, the player is created but nothing is dispatched.
        if (videoPlayerLayout != null) {
            layoutPlayerView();
            player.dispatch(new PlayerConfig(retryVideoItem.getTvid(), 0, ""));
        }
    }

    /**
     * Follows the anchor of the current item, passing block2 as the source.
     */
    public final void sendPlayReport() {
        final String value = items.get(currentIndex).getUserId();
        FollowRequests.followUserWithSource(value, 1, block2, null, null);
    }

    /**
     * Resumes a paused video, reloads one that had ended, and shows the mobile-data tip again
     * after a return from the free-flow page.
     */
    @Override
    public void onResume() {
        // Broadcasts notification 2150 before the player is touched.
        NotificationCenter.getInstance().notifyObservers(2150);
        if (player != null && playing) {
            player.resume();
        }
        // An ended video is loaded again from the start when the page returns, and the play button
        // icon follows.
        if (player != null && seeking) {
            replayCurrent();
            seekLayout.setPlayerImageStatus(playing);
        }

        // The flag is cleared before the tip is shown so it appears only once for each visit to
        // the free-flow page.
        if (showMobileDialogOnResume
                && NetworkUtils.getNetworkType(getActivity()) == NetworkUtils.NetworkType.Mobile
                && FreeFlowHelper.hasFreeFlowList() && FreeFlowHelper.isFreeFlowOpened() && FreeFlowHelper.isFreeFlowUrl(FreeFlowHelper.getFreeFlowParamsText())) {
            showMobileDialogOnResume = false;
            showMobileDataDialog();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.destroy();
        }
        // Lets the other registered player resume once this page is gone.
        PlayerManager.INSTANCE.resumePlayer("LIVE_PLAYER");
    }

    /**
     * Starts the current item again from position 0 with the same player and clears the ended
     * state.
     */
    public final void replayCurrent() {
        //重新加载视频
        seeking = false;
        playing = true;
        player.dispatch(new PlayerConfig(items.get(currentIndex).getTvid(), 0, ""));
    }

    /**
     * The gesture detector gets each event first; when it does not handle the event, lifting the
     * finger commits the dragged progress to the player.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Masking removes the pointer index bits so the action is matched for any finger.
        int active = event.getAction() & MotionEvent.ACTION_MASK;
        switch (active) {
            case MotionEvent.ACTION_UP:
                seekToProgress();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public final void seekToProgress() {
        if (player == null || seeking || finished)
            return;
        // Turns the bar's percent into a player position; 25 percent of 120000 ms seeks to 30000.
        player.seekTo(progressBar.getProgress() * player.getPlayableDuration() / 100);
    }

    public final void findViews() {
        videoPlayerLayout = (RelativeLayout) findViewById(R.id.video_player);
        progressBar = (ProgressBar) findViewById(R.id.little_video_progressBar);
        bottomLayout = (RetryVideoBottomLayout) findViewById(R.id.retry_video_bottom_layout);
        seekLayout = (LittleVideoSeekLayout) findViewById(R.id.little_video_seek_layout);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        shutDownImg = (ImageView) findViewById(R.id.shut_down_img);
        this.exceptionStub = (ViewStub) findViewById(R.id.viewstub_exception);
    }

    /**
     * 加载数据
     */
    public void loadLiveInfo(String liveId) {
        ApiHolder.getInstance().getService(QXApi.class).requestLiveAnchor(liveId).enqueue(new Callback<ApiResponse<LiveBackInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<LiveBackInfo>> call, Response<ApiResponse<LiveBackInfo>> response) {
                // A failed request, or a response without a body, leaves the item as built from
                // the intent with no message; onFailure does nothing either.
                if (response == null || !response.isSuccessful() || response.body() == null) return;
                if (response.body().isSuccessful()) {
                    LiveBackInfo info = response.body().getData();
                    applyLiveInfo(info);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LiveBackInfo>> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the anchor and live details for a single video id; a failure shows a toast and the
     * page keeps the item built from the intent.
     */
    public void loadVideoInfo(String videoId) {
        ApiHolder.getInstance().getService(QXApi.class).getVideoInfo(videoId).enqueue(new Callback<ApiResponse<LittleVideoItem>>() {
            @Override
            public void onResponse(Call<ApiResponse<LittleVideoItem>> call, Response<ApiResponse<LittleVideoItem>> response) {
                if (response != null && response.isSuccessful() && response.body() != null
                        && response.body().isSuccessful()) {
                    LittleVideoItem info = response.body().getData();
                    applyVideoInfo(info);
                } else {
                    ToastHelper.showText("获取视频信息失败");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LittleVideoItem>> call, Throwable t) {
                ToastHelper.showText("获取视频信息失败");
            }
        });
    }

    /**
     * Copies the live info into the first item, the only one in single mode, and binds it again so
     * the bottom layout shows the anchor.
     */
    public final void applyLiveInfo(LiveBackInfo info) {
        if (items == null || items.isEmpty()) return;
        RetryVideoItem item = items.get(0);
        item.setUserId(info.getUser_id());
        item.setLiveImage(info.getUser_icon());
        item.setLiveId(info.getLive_id());
        item.setStartTime(info.getStart_time());
        anchorIcon = info.getUser_icon();
        nickname = info.getNick_name();
        bindItemToUi(item);
    }

    /**
     * Same as applyLiveInfo but takes the fields from a video info response.
     */
    public final void applyVideoInfo(LittleVideoItem info) {
        if (items == null || items.isEmpty()) return;
        RetryVideoItem item = items.get(0);
        item.setUserId(info.getAnchorId());
        item.setLiveImage(info.getAnchorIcon());
        item.setLiveId(info.getLiveId());
        item.setStartTime(info.getStartTime());
        anchorIcon = info.getAnchorIcon();
        nickname = info.getAnchorName();
        bindItemToUi(item);
    }

    /**
     * Shows the item and anchor in the bottom layout and works out the follow button state for the
     * item at currentIndex.
     */
    public final void bindItemToUi(RetryVideoItem item) {
        bottomLayout.setData(item);
        bottomLayout.setAnchorInfo(anchorIcon, nickname);
        // Despite its name, this holds the logged-in user's id, compared below with the item's
        // anchor id.
        String anchorId = ServiceConfig.getInstance().getUserInfo().getUserId();
        String itemId = items.get(currentIndex).getUserId();
        // One's own video, or an unknown anchor, is shown as already followed; otherwise the
        // follow status is requested only when logged in, and its answer arrives through
        // notification 2272.
        if (StringUtils.equalsNullable(anchorId, itemId) || StringUtils.isBlank(itemId)) {
            bottomLayout.setAttention(true);
        } else {
            if (ServiceConfig.getInstance().getUserInfo().isLogin()) {
                ShowRequests.loadFollowStatus(itemId);
            }
        }
    }

    /**
     * True shows the thin progress bar and hides the seek layout; false does the opposite and
     * hands hideControlsTask back to the handler with 5000 so the full controls go again.
     */
    public final void updateControlsVisibility(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (seekLayout != null) {
            seekLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (!visible && handler != null) {
            handler.c(hideControlsTask, 5000);
        }
    }

    /**
     * A tap on the player toggles between the progress bar and the full seek layout; the close
     * button finishes the page; the bottom bar opens the current anchor's user card.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_player) {
            if (handler != null) {
                // The pending auto-hide is handed to the handler before the controls are toggled.
                handler.d(hideControlsTask);
            }
            if (progressBar != null) {
                // If the bar is showing, false is passed and the full controls appear; otherwise
                // the bar comes back.
                updateControlsVisibility(progressBar.getVisibility() != View.VISIBLE);
            }
        } else if (id == R.id.shut_down_img) {
            finish();
        } else if (id == R.id.retry_video_bottom_layout) {
            ServiceConfig.getInstance().getPageRouter().openUserCard(this, items.get(currentIndex).getUserId());
        }
    }

    /**
     * Each id registered here is removed in unRegisterNotifications; a new id must be added to
     * both.
     */
    public void registerNotifications() {
        NotificationCenter.getInstance()
                .addObserver(this, 2272);
        NotificationCenter.getInstance()
                .addObserver(this, 2162);
        NotificationCenter.getInstance()
                .addObserver(this, 2319);
        NotificationCenter.getInstance()
                .addObserver(this, 2017);
        NotificationCenter.getInstance()
                .addObserver(this, 1936);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance()
                .removeObserver(this, 2272);
        NotificationCenter.getInstance()
                .removeObserver(this, 2162);
        NotificationCenter.getInstance()
                .removeObserver(this, 2319);
        NotificationCenter.getInstance()
                .removeObserver(this, 2017);
        NotificationCenter.getInstance()
                .removeObserver(this, 1936);
    }

    /**
     * Dispatches each registered notification; 2272 carries follow status as a string, where "1"
     * means followed.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        switch (id) {
            case 2272:
                // A missing argument array or a null first argument leaves the follow button
                // unchanged.
                if (args == null) return;
                if (args[0] == null) {
                    return;
                }
                if (args[0] instanceof String) {
                    String shareStr = (String) args[0];
                    if (bottomLayout != null) {
                        bottomLayout
                                .setAttention("1".equals(shareStr));
                    }
                }
                break;
            case 1936:
                if (args != null && args.length >= 1) {
                    String msg = args[0].toString();
                    ToastHelper.showLongText(msg);
                }
                break;
            case 2162:
                if (bottomLayout != null) {
                    bottomLayout.setAttention(true);
                }
                break;
            case 2319:
                // Asks again for the follow status of the current item's anchor.
                ShowRequests.loadFollowStatus(items.get(currentIndex).getUserId());
                break;
            case 2017:
                // Re-checks the network and either plays the current item from the start or shows
                // the matching tip.
                refreshPlaybackByNetwork();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the activity itself, so every getActivity null check in this class passes.
     */
    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Ignores the type and passes only the arguments on to the dialog helper.
     */
    @Override
    public void showGlobalDialog(int type, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

}
