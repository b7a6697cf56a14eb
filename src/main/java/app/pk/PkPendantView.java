/*
 * Draws the live-room PK pendant that overlays the video during a contest between two anchors. It
 * inflates its layout, hands itself to a PkController as callback, and updates the score bar,
 * countdowns, task box, kill progress, first-blood tip and result panels as the overridden
 * callback methods receive data. Timed steps run through a WeakHandler: integer message codes go
 * to the callback switch, and Runnables carry one-off delays. Three CountDownTimer2 fields
 * (pkTimer, taskTimer, killTimer) drive the countdown texts. The latest MisaNexResult is kept in
 * pkResult, and flags such as pkEnded, firstBloodEnded and aheadScore gate later updates.
 * addPkPendantView adds the view to a parent; attach and detach start and stop the controller, and
 * detach cancels the pending work.
 */
package app.pk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.beans.MisaNexResult;
import com.iqiyi.ishow.beans.chat.ChatMessagePKTaskState;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.pk.view.PKCountDownEffectTextView;
import com.iqiyi.ishow.liveroom.pk.view.PKCountDownTextView;
import com.iqiyi.ishow.liveroom.pk.view.PKEffectView;
import com.iqiyi.ishow.liveroom.pk.view.PKExtraScoreView;
import com.iqiyi.ishow.liveroom.pk.view.PKMarqueeTextView;
import com.iqiyi.ishow.liveroom.pk.view.PKProgressView;
import com.iqiyi.ishow.liveroom.pk.view.PKRankListView;
import com.iqiyi.ishow.liveroom.pk.view.PKStartAnimView;
import com.iqiyi.ishow.web.js.QXJsAction;

import app.util4.CountDownTimer2;
import app.util4.ToastHelper;

import app.log10.DrawableUtils;
import app.log10.Logger2;

import pkdialog.BasePlugin;
import app.pk2.PkAndKillResultDialog;
import pkdialog.PkContributionDialog;
import app.pk2.PkMvpDialog;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;

import jalsaria.JalsaRiaDialogs;

import device.util.PreferenceStore;

import app.widget.DensityUtils;

import app.notify.AppHelper;

import app.cache2.PreloadManager;

import image3.ImageHelper;
import image3.ImageOptions;

import app.imageresize.NoOpAnimationListener;
import app.imageresize.ResizingControllerListener;

/**
 * Implements the controller's callback interface plus the start-animation end listener. Fields are
 * public and are read across the anonymous listeners and timers created below.
 */
public class PkPendantView extends RelativeLayout implements PkViewCallback, PKStartAnimView.OnPkStartAnimEndListener {
    /** 结束PK，把自己从父容器中移除 */
    public final int msgPkEnd = 0;
    /**
     * Despite the name, the case for this code shows firstBloodTipView, and msgHideBoxProgress
     * hides it again.
     */
    public final int msgShowBoxProgress = 1;
    public final int msgHideBoxProgress = 2;
    /** 刷新PK计时器 */
    public final int msgPkTimer = 3;
    /** PK额外加分的提示 */
    public final int msgHideExtraPercent = 4;
    /** PK活动时间的提示 */
    public final int msgHideActivityCountdown = 5;
    /**
     * Its case swaps the "check result" button for a pulsing "start another PK" button. Only
     * showPunishCountdown queues it, and only on the anchor side.
     */
    public final int msgShowAddPkButton = 6;
    /**
     * Its case hides the red and blue win-streak panels; onPkStateChange queues it 30 s after
     * showing them.
     */
    public final int msgHideStreakPanels = 7;

    /**
     * ARGB colors that onPkStateChange passes to updateExtraScore: colorPositive when
     * pkLeft.extraPercentStyle is "up", colorNegative otherwise.
     */
    public final int colorPositive = 0xffd351ff;
    public final int colorNegative = 0xff0ac8a5;

    /**
     * Delay in ms before showPkResult runs when the result has source 1, giving the result image
     * time to play first.
     */
    public final int animDelayMillis = 3000;
    public final int noneValue = -1;

    public final int stateNone = 0;
    public final int stateActive = 1;

    /**
     * This viewer's room. onPkStateChange swaps the two sides so that pkLeft is always the side
     * whose roomId equals this value, and refreshPkState does nothing while it is empty.
     */
    public String roomId;
    public PkController pkController;

    /**
     * Anchor side only: the mute button is visible, the mute is toggled back when the PK ends, the
     * again button is offered, and the join-group dialog is never shown.
     */
    public boolean isAnchor = false;

    /**
     * Id of the last PK whose opening animation was played. A server id that differs from it
     * (source 0) counts as a new PK; the initial "0" makes the first real id count as new.
     */
    public String lastPkId = "0";
    /**
     * Drives the main PK countdown and is later reused for the punishment countdown, so each of
     * those paths cancels it before replacing it.
     */
    public CountDownTimer2 pkTimer = null;

    /** 任务开启倒计时、任务领取倒计时、绝杀可触发倒计时 */
    public CountDownTimer2 taskTimer = null;
    /**
     * Counts down the kill-activation tip shown in killTipText; started by startKillAheadCountdown
     * and cancelled by hideKillAhead and clearState.
     */
    public CountDownTimer2 killTimer = null;

    /**
     * Polling period in seconds for refreshPkState. It is replaced by a positive pkResult.interval
     * that differs from it, which also restarts the poll.
     */
    public int pkInterval = 10;


    /** PK活动状态 */
    public MisaNexResult pkResult;
    /** 当前任务对象 */
    public MisaNexResult.TaskInfo currentTask;
    /** 打开宝箱弹框，回调中还有个弹框需要打开 */
    public Pair<String, Integer> pendingBoxReward;
    /**
     * Receives every message code declared above. Each case touches only views and state of this
     * pendant, and most guard against views that failed to bind.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A null message is not handled, so false is returned without logging.
            if (msg == null) {
                return false;
            }
            Logger2.logOff("PK", "##handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case msgPkEnd:
                    // An anchor who still has the opponent muted when the PK ends gets the mute
                    // toggled back for pkRight's anchor before teardown.
                    if (isAnchor && pkResult != null
                            && pkResult.pkRight != null && pkController.muteOpen) {
                        pkController.toggleMute(pkResult.pkRight.anchorId);
                    }
                    // Timers, pending messages and the pulse animation are stopped before removal,
                    // so none of them run against a detached view.
                    clearState();
                    //把自己从父容器中拿掉
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(PkPendantView.this);
                    }
                    break;
                case msgShowBoxProgress:
                    // The first-blood tip is suppressed once first blood has happened or the PK is
                    // over, even if this message was queued earlier.
                    if (firstBloodTipView == null || firstBloodEnded || pkEnded) {
                        return false;
                    }
                    // 首血提示不为空才显示
                    if (!TextUtils.isEmpty(firstBloodTipView.getText())) {
                        firstBloodTipView.setVisibility(View.VISIBLE);
                        firstBloodTipView.resetMarquee();
                    }
                    break;
                case msgHideBoxProgress:
                    if (firstBloodTipView == null) {
                        return false;
                    }
                    firstBloodTipView.setVisibility(View.GONE);
                    firstBloodTipView.stopScroll();
                    break;
                case msgPkTimer:
                    // Polling loop: load fresh state now, then queue the next msgPkTimer after
                    // pkInterval seconds through restartPkTimer.
                    refreshPkState();
                    restartPkTimer();
                    break;
                case msgHideExtraPercent:
                    if (extraPercentLayout == null) {
                        return false;
                    }
                    extraPercentLayout.setVisibility(View.GONE);
                    break;
                case msgHideActivityCountdown:
                    if (activityCountDownText == null) {
                        return false;
                    }
                    activityCountDownText.setVisibility(View.GONE);
                    break;
                case msgShowAddPkButton:
                    checkResultButton.setVisibility(View.GONE);
                    startNewPkButton.setVisibility(View.VISIBLE);
                    //pk类型： 1:随机PK   0：指定PK
                    startNewPkButton.setImageResource((pkResult.pkType == 0 ? R.drawable.bg_pk_add_assign_pk : R.drawable.bg_pk_add_random_pk));
                    startNewPkButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pkController.startNewPk(pkResult);
                        }
                    });
                    // Pulses from 100% to 109% around the button's centre. With REVERSE and
                    // INFINITE repeats each grow-and-shrink cycle takes 1.2 s (2 × 600 ms) until
                    // clearState clears the animation.
                    ScaleAnimation animation = new ScaleAnimation(1.0f, 1.09f, 1.0f, 1.09f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setDuration(600);
                    startNewPkButton.startAnimation(animation);
                    break;
                // This case has no break of its own and continues into default, which only breaks.
                case msgHideStreakPanels:
                    redStreakLayout.setVisibility(View.GONE);
                    blueStreakLayout.setVisibility(View.GONE);
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Single dispatcher for this view's delayed work. Message codes are passed through its f, g
     * and h methods, and Runnables through c.
     */
    public WeakHandler handler = new WeakHandler(callback);
    /**
     * Mirrors pkResult.firstBloodEnd == 1; while true, showFirstBloodTipDelayed and
     * msgShowBoxProgress do nothing.
     */
    public boolean firstBloodEnded = false;
    /**
     * Stays null when the context is not a FragmentActivity; every dialog opened from this view is
     * shown with it.
     */
    public FragmentManager fragmentManager;
    /**
     * Set only in handlePkEnd. Once true, handlePkEnd returns at once, refreshPkState stops
     * loading, the first-blood tip stays hidden, and msgPkEnd is queued with no delay when play
     * stops.
     */
    public boolean pkEnded = false;

    /**
     * The controller must exist before initViews, because initViews reads pkController.muteOpen to
     * choose the mute icon.
     */
    public PkPendantView(Context context, String roomId, boolean isAnchor, boolean muteOpen) {
        super(context);
        this.roomId = roomId;
        this.isAnchor = isAnchor;

        pkController = new PkController(getContext(), this, this.roomId);
        pkController.muteOpen = muteOpen;

        initViews();
    }

    /**
     * Sizes the pendant over the video and adds it to parent. Anchors get a top margin of 118 dp
     * minus the parent's Y and a height of displayWidth·16/18 + 22 dp; for example, a 1080 px
     * display gives 960 px + 22 dp. Viewers get a 52 dp margin and the video height + 23 dp.
     */
    public static void addPkPendantView(Context context, RelativeLayout parent, String roomId, boolean isAnchor, boolean muteOpen) {
        Logger2.logOff("PK", "##addPkPendantView isAnchor = " + isAnchor);
        PkPendantView pendantView = new PkPendantView(context, roomId, isAnchor, muteOpen);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isAnchor) {
            params.topMargin = DensityUtils.dip2px(context, 118.0f) - (int) parent.getY();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.getDisplayWidth() * 16 / 18 + DensityUtils.dip2px(context, 22.0f);
        } else {
            params.topMargin = DensityUtils.dip2px(context, 52.0f);
            int videoHeight;
            // When the screen type is not "1", the height comes from the smaller screen side so
            // the result does not depend on orientation. Otherwise it is 3/4 of the display width.
            if (!TextUtils.equals("1", LiveRoomState.getInstance().getScreenType())) {
                int min = Math.min(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
                videoHeight = min * 3 / 4;
                //按视频比例计算高度
                if (!TextUtils.isEmpty(LiveRoomState.getInstance().getVideoRatio()) && !"4:3".equals(LiveRoomState.getInstance().getVideoRatio())) {
                    // The ratio must be "w:h" with integer parts and a non-zero w, because both
                    // parts go straight into Integer.parseInt and a division. For example, "16:9"
                    // with min 1080 gives 9·1080/16 = 607 px.
                    String[] ratio = LiveRoomState.getInstance().getVideoRatio().split(":");
                    if (ratio != null && ratio.length > 1) {
                        videoHeight = Integer.parseInt(ratio[1]) * min / Integer.parseInt(ratio[0]);
                    }
                }
            } else {
                videoHeight = DensityUtils.getDisplayWidth() * 3 / 4;
            }
            params.height = videoHeight + DensityUtils.dip2px(context, 23.0f);
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        parent.addView(pendantView, params);
    }

    /**
     * View references below are all bound by initViews right after inflation. Most listeners and
     * callbacks use them without null checks, so they rely on the layout containing every id.
     */
    public PKStartAnimView startAnimView;
    public PKCountDownTextView pkCountDownTextView;
    public TextView activityCountDownText;
    public LinearLayout ruleBubble;
    public PKRankListView rankListView;

    public View pkResultContainer;
    public SimpleDraweeView leftResultImage;
    public SimpleDraweeView rightResultImage;
    public SimpleDraweeView leftStreakBadge;
    public SimpleDraweeView rightStreakBadge;
    public TextView leftStreakText;
    public TextView rightStreakText;

    public View redStreakLayout;
    public TextView redStreakText;
    public View blueStreakLayout;
    public TextView blueStreakText;

    public ImageView startNewPkButton;
    public SimpleDraweeView animView;
    public PKMarqueeTextView firstBloodTipView;

    public View activityContainer;
    public View pkBoxContainer;
    public SimpleDraweeView pkBoxImage;
    public ProgressBar boxProgressBar;
    public TextView boxProgressText;

    public View killProgressContainer;
    public TextView killTipText;
    public ProgressBar killProgressBar;
    public TextView killProgressText;
    public TextView killBehindTipText;

    public PKCountDownEffectTextView countDownEffectView;
    public PKEffectView effectView;
    public PKExtraScoreView extraScoreView;
    public TextView extraPercentText;
    public LinearLayout extraPercentLayout;
    public View triangleView;
    public ImageView checkResultButton;
    public ImageView muteButton;

    public SimpleDraweeView pkResultImage;
    public PKProgressView progressView;

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this
     * RelativeLayout. It then binds the views, wires the click and score listeners, and applies
     * the initial tint.
     */
    public final void initViews() {
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        LayoutInflater.from(getContext()).inflate(R.layout.view_layout_pk_show, this, true);

        muteButton = findViewById(R.id.iv_mute);
        rankListView = (PKRankListView) findViewById(R.id.pk_syradex_list);
        ruleBubble = (LinearLayout) findViewById(R.id.rule_bubble);
        startAnimView = (PKStartAnimView) findViewById(R.id.pk_start_anim);
        progressView = (PKProgressView) findViewById(R.id.pk_progress);
        pkCountDownTextView = (PKCountDownTextView) findViewById(R.id.tv_pk_count_down);
        activityCountDownText = findViewById(R.id.tv_activity_count_down);

        pkResultImage = (SimpleDraweeView) findViewById(R.id.sdv_pk_result);
        effectView = (PKEffectView) findViewById(R.id.pk_effect_view);

        pkResultContainer = findViewById(R.id.fl_pk_result_show);
        leftResultImage = (SimpleDraweeView) findViewById(R.id.iv_left_pk_result);
        rightResultImage = (SimpleDraweeView) findViewById(R.id.iv_right_pk_result);
        leftStreakBadge = (SimpleDraweeView) findViewById(R.id.iv_left_pk_result_win_streak);
        rightStreakBadge = (SimpleDraweeView) findViewById(R.id.iv_right_pk_result_win_streak);
        leftStreakText = findViewById(R.id.tv_left_pk_result_win_streak);
        rightStreakText = findViewById(R.id.tv_right_pk_result_win_streak);

        // 查看结果
        checkResultButton = findViewById(R.id.iv_check_pk_result);
        redStreakLayout = findViewById(R.id.ll_red_win_streak_count);
        redStreakText = findViewById(R.id.tv_red_win_streak_count);
        blueStreakLayout = findViewById(R.id.ll_blue_win_streak_count);
        blueStreakText = findViewById(R.id.tv_blue_win_streak_count);

        //活动类型
        activityContainer = findViewById(R.id.fl_activity_container);
        pkBoxContainer = findViewById(R.id.fl_pk_box);
        pkBoxImage = (SimpleDraweeView) findViewById(R.id.sdv_pk_box);
        boxProgressBar = (ProgressBar) findViewById(R.id.pb_box);
        boxProgressText = findViewById(R.id.tv_box_progress);

        killProgressContainer = findViewById(R.id.fl_pk_kill_progress);
        killTipText = findViewById(R.id.tv_pk_kill_tip);
        killProgressBar = (ProgressBar) findViewById(R.id.pb_pk_kill_progress);
        killProgressText = findViewById(R.id.tv_gift_kill_progress);
        killBehindTipText = findViewById(R.id.tv_pk_kill_behind_tip);

        startNewPkButton = findViewById(R.id.iv_start_new_pk);
        animView = (SimpleDraweeView) findViewById(R.id.sdv_anim);
        firstBloodTipView = (PKMarqueeTextView) findViewById(R.id.iv_first_blood_tip);

        countDownEffectView = (PKCountDownEffectTextView) findViewById(R.id.pk_count_down_text_view);
        extraScoreView = (PKExtraScoreView) findViewById(R.id.pk_extra_score);
        extraPercentText = findViewById(R.id.tv_extra_percent);
        extraPercentLayout = (LinearLayout) findViewById(R.id.ll_extra_percent);
        triangleView = findViewById(R.id.iv_triangle);

        startAnimView.setOnPkStartAnimEndListener(this);

        rankListView.setRandItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rank items carry a Boolean tag. Clicks on views without a tag, or before any PK
                // state has arrived, are ignored.
                if (view.getTag() == null) {
                    return;
                }
                boolean isOpenButton = (boolean) view.getTag();
                int openTab = isOpenButton ? 1 : 0;
                if (pkResult == null) {
                    return;
                }
                String leftAnchorId = pkResult.pkLeft.anchorId;
                String rightAnchorId = pkResult.pkRight.anchorId;
                String pkId = pkResult.id;

                // openTab ^ 1 inverts the flag: the open button (tag true) gives mode 0, and any
                // other tagged item gives mode 1.
                showContributionDialog(pkId, leftAnchorId, rightAnchorId, openTab ^ 1);
            }
        });

        checkResultButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPkResultDialog();
            }
        });

        extraScoreView.setOnAnimStartListener(new PKExtraScoreView.ScoreCallback() {
            @Override
            public void onScore(String scoreText, int offlyScore) {
                // Fired by PKExtraScoreView when a bonus starts. An empty score text changes
                // nothing; otherwise the triangle and label are tinted with the received color and
                // "x" + text is shown.
                if (!TextUtils.isEmpty(scoreText)) {
                    tintBackground(offlyScore);
                    extraPercentLayout.setVisibility(View.VISIBLE);
                    extraPercentText.setText("x" + scoreText);

                    // msgHideExtraPercent, whose case hides extraPercentLayout, is handed to the
                    // handler through f and then through h with 2300 ms.
                    handler.f(msgHideExtraPercent);
                    handler.h(msgHideExtraPercent, 2300);
                }
            }
        });

        findViewById(R.id.sdv_pk_rule).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rules page differs by environment. The boolean "debug_enviroment" in the
                // private "debug_mode" preferences chooses the test page; a missing key means
                // production.
                SharedPreferences debugMode = AppHelper.context.getSharedPreferences("debug_mode", Context.MODE_PRIVATE);
                boolean debugEnviroment = debugMode.getBoolean("debug_enviroment", false);
                if (debugEnviroment) {
                    //测试环境
                    QXJsAction.getInstance().DoQXShowFullCoverWeb(getContext(), "https://test-m.live.example/html/zt/misaNexIntro.html");
                } else {
                    //正式环境
                    QXJsAction.getInstance().DoQXShowFullCoverWeb(getContext(), "https://m.live.example/html/zt/misaNexIntro.html");
                }
            }
        });

        pkBoxImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTask == null) {
                    return;
                }
                // Tapping an unfinished box only shows a hint; a finished box does nothing here.
                if (currentTask.progress < currentTask.total) {
                    ToastHelper.showText("宝箱开启后才能领取，快去送礼开宝箱~");
                }
            }
        });

        muteButton.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        muteButton.setImageResource((pkController.muteOpen ? R.drawable.ic_mute_open : R.drawable.ic_mute_normal));
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pkResult == null || pkResult.pkRight == null) {
                    return;
                }
                pkController.toggleMute(pkResult.pkRight.anchorId);
            }
        });

        // 先用蓝色默认初始色
        tintBackground(0xff0ac8a5);
    }

    /**
     * 绝杀Progressbar
     */
    public int aheadScore = -1;
    public int killRemainTime = -1;

    /**
     * Kill phase start pushed by the controller. It stores the remaining time before
     * showKillProgress reads it for the activity countdown, then restarts the polling cycle
     * through resetPkTimer.
     */
    @Override
    public void onKillRemainTime(int killRemainTime) {
        this.killRemainTime = killRemainTime;
        playStartAnimation();
        showKillProgress();
        resetPkTimer();
    }

    /**
     * Plays the preloaded "pk_002_new.webp" in animView and hides the view when the animation
     * stops. The extra Runnable hides it after 1680 ms either way, which also covers a missing
     * preload path where nothing is loaded.
     */
    public final void playStartAnimation() {
        String startAnimPath = PreloadManager.INSTANCE.getImagePath("pk_002_new.webp");
        DrawableUtils.setVisibilityCompat(animView, true);
        if (startAnimPath != null) {
            ImageHelper.displayUrlWithOptions(animView, startAnimPath,
                    new ImageOptions.ImageOptionsBuilder()
                            .setFadeDuration(1)
                            .setListener(new ResizingControllerListener(new NoOpAnimationListener() {
                                @Override
                                public void onAnimationStop(AnimatedDrawable2 drawable) {
                                    super.onAnimationStop(drawable);
                                    DrawableUtils.setVisibilityCompat(animView, false);
                                }
                            }))
                            .build());
        }
        handler.c(new Runnable() {
            @Override
            public void run() {
                DrawableUtils.setVisibilityCompat(animView, false);
            }
        }, 1680);
    }

    /**
     * 刷新绝杀进度
     */
    public void updateKillProgress(int defeat, int receivedScore, MisaNexResult.KillInfo killInfo) {
        Logger2.logOff("PK", "##updateKillProgress diffScore = " + receivedScore);
        //没有绝杀任务，并且当前绝杀进度条隐藏，直接返回
        if (View.GONE == killProgressContainer.getVisibility() && killInfo == null) {
            return;
        }
        int aheadTime = -1;
        //如果绝杀任务不为空，先展示进度条，再刷新数据
        if (killInfo != null) {
            //绝杀进度条第一次展示，需要记录超越多少分
            if (-1 == aheadScore) {
                aheadScore = killInfo.kill_score;
                killRemainTime = killInfo.remain_time;
                showKillProgress();
            }

            // A negative ahead_time leaves aheadTime at -1, so no activation countdown starts
            // below.
            if (killInfo.ahead_time >= 0) {
                aheadTime = killInfo.ahead_time;
            }
            Logger2.logDetail("PK", "updateKillProgress killInfo.ahead_time = " + killInfo.ahead_time);
            startTaskCountdown(killInfo.remain_time);
        }

        boolean isActivited = receivedScore > aheadScore;
        Logger2.logDetail("PK", "##updateKillProgress aheadScore = " + aheadScore);
        Logger2.logDetail("PK", "##updateKillProgress isActivited = " + isActivited);
        Logger2.logDetail("PK", "##updateKillProgress aheadTime = " + aheadTime);
        // Not activated: a tie counts as ahead for the text. Progress is the gap as a percentage
        // of the threshold; for example, gap 200 of 500 gives (int)(100·0.4) = 40.
        if (!isActivited) {
            //未激活
            if (defeat >= 0) {
                killProgressText.setText(getContext().getString(R.string.pk_kill_progress_ahead, receivedScore, aheadScore));
            } else {
                killProgressText.setText(getContext().getString(R.string.pk_kill_progress_behind, receivedScore, aheadScore));
            }
            killTipText.setText(getContext().getString(R.string.pk_kill_tip, aheadScore));
            //转成百分比
            int progress = (int) (100 * (receivedScore / (float) aheadScore));
            killProgressBar.setProgress(progress);
            killProgressContainer.setBackgroundResource(R.drawable.bg_pk_kill_not_activite);
            hideKillAhead();
            killTipText.setVisibility(View.VISIBLE);
        } else {
            //超越逻辑
            if (1 == defeat) {
                //领先xx分
                killTipText.setTextColor(Color.parseColor("#46d7ff"));
                killProgressText.setText("领先" + receivedScore);
                killProgressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progress_pk_kill_activited));
                killProgressBar.setProgress(100);
                killProgressBar.setVisibility(View.VISIBLE);
                killBehindTipText.setVisibility(View.GONE);
                killProgressContainer.setBackgroundResource(R.drawable.bg_pk_kill_activite_ahead);
            } else {
                killTipText.setTextColor(Color.parseColor("#ff1450"));
                //落后xx分，隐藏进度条
                killProgressText.setText("落后" + receivedScore);
                killBehindTipText.setVisibility(View.VISIBLE);
                killBehindTipText.setText(getContext().getString(R.string.pk_kill_activite_behind_tip, aheadScore));
                killProgressBar.setVisibility(View.GONE);
                killProgressContainer.setBackgroundResource(R.drawable.bg_pk_kill_activite_behind);
            }
            // The activation countdown runs only when the server sent a non-negative ahead_time;
            // startKillAheadCountdown itself also ignores zero.
            if (aheadTime >= 0) {
                startKillAheadCountdown(aheadTime, defeat == 1);
            }
        }
    }

    /**
     * Hides the kill-activation tip and stops its countdown if running; the kill progress
     * container itself stays visible.
     */
    public final void hideKillAhead() {
        killTipText.setVisibility(View.GONE);
        if (killTimer != null && killTimer.isCountDownning()) {
            killTimer.cancel();
        }
    }

    /**
     * 贡献榜弹框
     *
     * @param id          PKid
     * @param leftAnchor  主播1
     * @param rightAnchor 主播2
     */
    public void showContributionDialog(String id, String leftAnchor, String rightAnchor, int currentTab) {
        PkContributionDialog dialog = PkContributionDialog.newInstance(id, leftAnchor, rightAnchor);
        dialog.setMode(currentTab);
        dialog.show(fragmentManager, "LiveRoomPkContributionFragmentDialog");
    }

    /**
     * The dialog uses the tag "PkAndKillResultDialogFragment", which dismissResultDialog later
     * looks up to close it.
     */
    public final void showPkResultDialog() {
        // 结果
        PkAndKillResultDialog fragmentDialog = PkAndKillResultDialog.newInstance(roomId, isAnchor);
        fragmentDialog.show(fragmentManager, "PkAndKillResultDialogFragment");
    }

    /**
     * 背景颜色
     */
    public final void tintBackground(int offlyScore) {
        try {
            LayerDrawable triangStyle = (LayerDrawable) this.triangleView.getBackground();
            RotateDrawable shape = (RotateDrawable) triangStyle.findDrawableByLayerId(R.id.shape_id);
            GradientDrawable drawable = (GradientDrawable) shape.getDrawable();
            if (drawable != null) {
                //这里传入颜色
                drawable.setColor(offlyScore);
            }

            GradientDrawable bg = (GradientDrawable) extraPercentText.getBackground();
            if (bg != null) {
                bg.setColor(offlyScore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the regular countdown text with the animated effect view for the last seconds.
     */
    public void showFinalCountdown(int countdownValue) {
        pkCountDownTextView.hide();
        countDownEffectView.setVisibility(View.VISIBLE);
        countDownEffectView.setCount(countdownValue);
    }

    /**
     * Shows the task box and remembers the task for the box click hint. taskType 1 uses the silver
     * image and every other type the gold one. The image URL is stored as the view's tag so
     * onTaskUpdate can skip reloading the same image.
     */
    public void showTaskBox(MisaNexResult.TaskInfo task) {
        if (task == null) {
            return;
        }
        currentTask = task;
        pkBoxContainer.setVisibility(View.VISIBLE);

        String pkboxImage = "https://static.example/live/fix/sc/pk/goldbox_3x.png";
        if (1 == task.taskType) {
            pkboxImage = "https://static.example/live/fix/sc/pk/silverbox_3x.png";
        }

        ImageHelper.displayUrl(pkBoxImage, pkboxImage);
        pkBoxImage.setTag(pkboxImage);
        boxProgressBar.setMax(task.total);
        boxProgressBar.setProgress(task.progress);

        String taskProgresss = getContext().getString(R.string.pk_task_progress, task.progress, task.total);
        SpannableString spannableString = new SpannableString(taskProgresss);
        // Colors the text before the first "/", that is the progress part of "progress/total". The
        // formatted pk_task_progress string must contain "/", because indexOf returns -1 otherwise
        // and setSpan rejects that end.
        int lash = taskProgresss.indexOf("/");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdc5f")), 0, lash, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        boxProgressText.setText(spannableString);
        // The box now occupies the area, so pending first-blood tip messages are dropped.
        cancelDelayedToasts();

        startTaskCountdown(task.remainTime);
    }

    /**
     * 倒计时提示
     */
    public final void startTaskCountdown(int time) {
        Logger2.logInfo("PK", "##showTaskCountDownTimer time = " + time);
        if (time <= 0) {
            return;
        }
        activityCountDownText.setVisibility(View.VISIBLE);
        if (taskTimer != null && taskTimer.isCountDownning()) {
            if (!isTimeGapLarge(time * 1000, taskTimer.getLeftTime()))  //如果两个时间差小于目标误差，则不再启动新的计时器;
                return;

            taskTimer.cancel();
        }
        activityCountDownText.setText(time + "s");

        // Ticks every second and shows whole seconds, truncated. On finish it shows "0s" and
        // queues msgHideActivityCountdown with 1000 ms.
        taskTimer = new CountDownTimer2(time * 1000, 1000) {
            @Override
            public void onFinish() {
                activityCountDownText.setText("0s");
                handler.h(msgHideActivityCountdown, 1000);
            }

            @Override
            public void onTick(long time) {
                long millis = time / 1000;
                activityCountDownText.setText(millis + "s");
            }
        };
        taskTimer.start();
    }

    /**
     * Counterpart of startTaskCountdown: hides the text and cancels the countdown only if it is
     * still running.
     */
    public final void hideTaskCountdown() {
        activityCountDownText.setVisibility(View.GONE);
        if (taskTimer != null && taskTimer.isCountDownning()) {
            taskTimer.cancel();
        }
    }

    /**
     * 清除消息和计时器
     */
    public final void clearState() {
        Logger2.logOff("PK", "##clear()");
        handler.e(null);
        if (pkTimer != null) {
            pkTimer.cancel();
        }
        if (taskTimer != null) {
            taskTimer.cancel();
        }
        if (startNewPkButton != null) {
            startNewPkButton.clearAnimation();
        }
        if (killTimer != null) {
            killTimer.cancel();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller's work is tied to window attachment: onAttach here, onDetach in
        // onDetachedFromWindow.
        pkController.onAttach();
    }

    /**
     * Order on detach: stop the controller, mark the room as no longer in a PK, stop timers and
     * queued messages, then close any open result dialog before the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        Logger2.logOff("PK", "##onDetachedFromWindow()");
        pkController.onDetach();
        PkStateHolder.inPk = false;
        clearState();

        if (pkTimer != null) {
            pkTimer.cancel();
        }

        dismissResultDialog();
        super.onDetachedFromWindow();
    }

    /**
     * Looks up the result dialog by the tag used in showPkResultDialog. dismissAllowingStateLoss
     * is used because detach can come after the activity's state is saved, when a plain dismiss
     * would throw.
     */
    public final void dismissResultDialog() {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag("PkAndKillResultDialogFragment");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onMuteChanged(boolean muteOpen) {
        if (muteButton != null) {
            muteButton.setImageResource((muteOpen ? R.drawable.ic_mute_open : R.drawable.ic_mute_normal));
        }
    }

    /**
     * When play resumes, a queued end is passed to handler.f and polling restarts. When it stops,
     * msgPkEnd is handed over with 0 ms if the PK already ended, or with a 5000 ms grace
     * otherwise.
     */
    @Override
    public void onPkPlayingChanged(boolean playing) {
        if (playing) {
            handler.f(msgPkEnd);
            resetPkTimer();
        } else {
            int delay = pkEnded ? 0 : 5000;  //如果是PK结束了,则立即销毁
            handler.h(msgPkEnd, delay);
        }
    }

    /**
     * Runs once per view, guarded by pkEnded. Polling, queued tips, the countdown and the running
     * effects are stopped even when a side is missing; the result panels are shown only when both
     * sides exist.
     */
    public void handlePkEnd(MisaNexResult result) {
        Logger2.logOff("PK", "##onPkEnd");
        if (pkEnded) {
            return;
        }

        handler.f(msgPkTimer);
        cancelDelayedToasts();
        pkEnded = true;
        if (pkTimer != null) {
            pkTimer.cancel();
        }
        effectView.reset();
        extraScoreView.clearAll();
        if (result.pkLeft == null || result.pkRight == null) {
            return;
        }

        // Kill endings wait 3000 ms before results appear. With source 1 the result image plays
        // first and showPkResult adds animDelayMillis, so a kill with source 1 shows the panels
        // after about 6 s.
        handler.c(new Runnable() {
            @Override
            public void run() {
                activityCountDownText.setVisibility(View.GONE);
                activityContainer.setVisibility(View.GONE);
                if (1 == result.source) {
                    //播放PK结束图片
                    ImageHelper.displayUrl(pkResultImage, getResultImageUrl(result.pkLeft.pkResultLevel));
                }
                //source为1时延迟3秒播放结果，否则直接播放结果
                showPkResult(result.pkLeft, result.pkRight, (1 == pkResult.source ? animDelayMillis : 0));
                showPunishCountdown(result.punishTimeLength, result.pkAgainShowTime);
            }
        }, (1 == result.isKill ? 3000L : 0L));
    }

    /**
     * state 0 means kill success, 1 failure, and any other value an ended kill. The banner stays
     * for 3000 ms, and only state 2 brings back the first-blood tip afterwards. The activity and
     * activation countdowns stop immediately.
     */
    @Override
    public void showKillResult(int state) {
        Logger2.logOff("PK", "##showKillResult status = " + state);
        killProgressContainer.setVisibility(View.GONE);
        View killResultView = findViewById(R.id.fl_pk_kill_result);
        killResultView.setVisibility(View.VISIBLE);
        TextView killResultText = (TextView) findViewById(R.id.tv_kill_result);
        killResultText.setText(getContext().getString((0 == state ? R.string.pk_kill_sucess : 1 == state ? R.string.pk_kill_fail : R.string.pk_kill_over)));
        killResultView.setBackgroundResource((0 == state ? R.drawable.bg_pk_kill_sucess : 1 == state ? R.drawable.bg_pk_kill_fail : R.drawable.bg_pk_kill_over));
        handler.c(new Runnable() {
            @Override
            public void run() {
                killResultView.setVisibility(View.GONE);
                //绝杀任务异常结束，显示首血
                if (2 == state) {
                    showFirstBloodTipDelayed(0);
                }
            }
        }, 3000L);
        //隐藏活动时间
        hideTaskCountdown();
        hideKillAhead();
    }

    /**
     * Main entry for each new state. In order it: shows the toast bubble, updates the in-PK flag,
     * orients the two sides, starts the opening animation for a new PK, shows streaks, adjusts
     * polling, updates the bar, extra score, task and effects, updates kill progress, and then
     * either ends the PK or syncs the countdown.
     */
    @Override
    public void onPkStateChange(MisaNexResult pkResult, boolean isNeedToast) {
        if (pkResult == null) {
            return;
        }
        Logger2.logOff("PK", "##onPkStateChange pkResult = " + pkResult);
        if (isNeedToast) {
            if (pkResult.toastMsg != null && !TextUtils.isEmpty(pkResult.toastMsg.toast)) {
                //气泡动作
                ruleBubble.setVisibility(View.VISIBLE);
                TextView contentText = (TextView) ruleBubble.findViewById(R.id.ll_content);
                if (contentText != null) {
                    contentText.setText(pkResult.toastMsg.toast);
                }
                // The bubble hides after toastMsg.timeLength seconds.
                handler.c(new Runnable() {
                    @Override
                    public void run() {
                        DrawableUtils.setVisibilityCompat(ruleBubble, false);
                    }
                }, pkResult.toastMsg.timeLength * 1000L);
            }
        }

        PkStateHolder.inPk = pkResult.isPk == 1;

        // A state without an id is treated as a lost connection: the user is told, msgPkEnd is
        // passed to handler.g and the rest is skipped.
        if (TextUtils.isEmpty(pkResult.id)) {
            ToastHelper.showText("网络异常，PK已断开");
            handler.g(msgPkEnd);
            return;
        }
        // The server's left side may be the opponent. Swapping makes pkLeft this room's side for
        // everything that follows, including which score counts as this side's lead.
        boolean shouldReversePk = pkResult.pkLeft != null && !TextUtils.equals(roomId, pkResult.pkLeft.roomId);
        if (shouldReversePk) {
            MisaNexResult.PkBean right = pkResult.pkLeft;
            pkResult.pkLeft = pkResult.pkRight;
            pkResult.pkRight = right;
        }
        this.pkResult = pkResult;

        // 新的PK，播放开始动画
        if (pkResult.source == 0 && !TextUtils.equals(pkResult.id, lastPkId)) {
            lastPkId = pkResult.id;
            startPkAnim(pkResult.pkLeft, pkResult.pkRight);
            // gap is the number of seconds already played. The first-blood tip waits until 10 s
            // into the PK. For example, pkTimeLength 300 and remainTime 295 give a 5 s delay, and
            // 12 s already played gives 0.
            int gap = pkResult.pkTimeLength - pkResult.remainTime;
            int delaySeconds = gap > 10 ? 0 : 10 - gap;
            firstBloodTipView.setText(pkResult.firstBloodGuide);
            showFirstBloodTipDelayed(delaySeconds);
        }
        if (pkResult.isPk != 0) {
            int leftAnchorWinCnt = pkResult.pkLeft.winStreakCount;
            // Streak panels appear only when at least one side has more than one win, showing at
            // most "999+连胜". They are hidden again 30 000 ms later through msgHideStreakPanels.
            if (leftAnchorWinCnt > 1 || pkResult.pkRight.winStreakCount > 1) {
                if (leftAnchorWinCnt > 1) {
                    redStreakLayout.setVisibility(View.VISIBLE);
                    redStreakText.setText(pkResult.pkLeft.winStreakCount > 999 ? "999+连胜" : pkResult.pkLeft.winStreakCount + "连胜");
                } else {
                    redStreakLayout.setVisibility(View.GONE);
                }
                if (pkResult.pkRight.winStreakCount > 1) {
                    blueStreakLayout.setVisibility(View.VISIBLE);
                    blueStreakText.setText(pkResult.pkRight.winStreakCount > 999 ? "999+连胜" : pkResult.pkRight.winStreakCount + "连胜");
                } else {
                    blueStreakLayout.setVisibility(View.GONE);
                }
                handler.h(msgHideStreakPanels, 30000);
            }
        }
        // Zero or negative intervals keep the current period; a new positive one restarts polling
        // at once.
        if (pkResult.interval > 0 && pkInterval != pkResult.interval) {
            pkInterval = pkResult.interval;
            restartPkTimer();
        }
        this.firstBloodEnded = pkResult.firstBloodEnd == 1;
        if (!TextUtils.isEmpty(pkResult.bgUrl)) {
            progressView.setStripeUrl(pkResult.bgUrl);
        }
        rankListView.setRankData(
                pkResult.pkLeft != null ? pkResult.pkLeft.rankList : null,
                pkResult.pkRight != null ? pkResult.pkRight.rankList : null,
                pkResult.mvpInfo);
        updateExtraScore(pkResult.pkLeft.extraScore, pkResult.pkLeft.extraPercent, TextUtils.equals("up", pkResult.pkLeft.extraPercentStyle) ? colorPositive : colorNegative);

        showTaskBox(pkResult.pkLeft.taskInfos);

        // 首血
        showBloodEffects(pkResult.pkLeft, pkResult.pkRight);
        // Scores fall back to 0 for a missing side so the comparisons below still work.
        int leftScore = (pkResult.pkLeft != null ? pkResult.pkLeft.score : 0);
        int rightScore = (pkResult.pkRight != null ? pkResult.pkRight.score : 0);
        //isKill: 1 绝杀结束
        if (1 == pkResult.isKill && pkResult.isPk == 0) {
            // Kill finished and PK over: success (0) only when this side leads; a tie counts as
            // failure (1).
            int isSuccess = leftScore > rightScore ? 0 : 1;
            showKillResult(isSuccess);
        } else {
            // For example, left 800 and right 500 give defeat 1 and receiveScore 300; 500 vs 800
            // gives defeat -1 with the same 300.
            int defeat = leftScore == rightScore ? 0 : (leftScore > rightScore ? 1 : -1);
            int receiveScore = leftScore > rightScore ? leftScore - rightScore : rightScore - leftScore;
            updateKillProgress(defeat, receiveScore, pkResult.killInfo);
        }
        progressView.setGiftNums(leftScore, rightScore);
        if (pkResult.isPk == 0) {
            handlePkEnd(pkResult);
        } else {
            // 正在倒计时的时间和服务端剩余时间相差3秒以上时，时间重新复位
            if (pkTimer != null && pkTimer.isCountDownning()) {
                long realGap = pkResult.remainTime * 1000;
                long countDownCurrentTime = pkTimer.getLeftTime();
                if (!isTimeGapLarge(realGap, countDownCurrentTime)) {  //如果两个时间差小于目标误差，则不再启动新的计时器;
                    return;
                }

                pkTimer.cancel();
            }
            // Ten seconds or less left: go straight to the final countdown effect instead of
            // creating a timer.
            if (10 >= pkResult.remainTime) {
                showFinalCountdown(pkResult.remainTime);
                return;
            }

            // pkType 2 makes setPkType receive false; every other type receives true.
            pkCountDownTextView.setPkType(2 == pkResult.pkType ? false : true);
            pkCountDownTextView.setVisibility(View.VISIBLE);
            pkCountDownTextView.setText(pkResult.remainTime);
            // Counts the remaining seconds down. At 50 s it checks the join dialog and at 10 s it
            // switches to the final effect. The onFinish check reads the captured state object,
            // and when it passes, the next poll is queued after that state's interval in seconds.
            pkTimer = new CountDownTimer2(pkResult.remainTime * 1000, 1000) {
                @Override
                public void onFinish() {
                    if (pkResult.isPk == 0 || pkResult.remainTime <= 0) {
                        handler.f(msgPkTimer);
                        // 开始倒计时时间是单位是秒
                        handler.h(msgPkTimer, pkResult.interval * 1000);
                    }
                }

                @Override
                public void onTick(long time) {
                    int sec = (int) (time / 1000);
                    pkCountDownTextView.setText(sec);
                    if (50 == sec) {
                        checkJalsaRiaDialog(sec);
                    }
                    if (10 == sec) {
                        showFinalCountdown(sec);
                    }
                }
            };
            pkTimer.start();
        }
    }

    /**
     * Shows the join-group prompt at most while the stored preference flag is unset. It requires
     * time 50, a viewer (not anchor), getUserRoles() true and isActive() false, plus a left side
     * and extraScoreDesc. Writing the flag true afterwards makes later checks fail.
     */
    public final void checkJalsaRiaDialog(long time) {
        if (pkResult != null && pkResult.pkLeft != null && pkResult.extraScoreDesc != null) {
            //是否显示一次检查开关
            boolean isShow = PreferenceStore.getInstance(getContext()).getBoolean("is_show_love_group_join_pk_peldetra", false);
            if (ServiceConfig.getInstance().getConSource().getUserRoles() && time == 50 && !isShow && !ServiceConfig.getInstance().getConSource().isActive() && !isAnchor) {
                JalsaRiaDialogs.getInstance().showJalsaRiaJoinPk(fragmentManager, pkResult.pkLeft.anchorId, pkResult.pkLeft.nickName, pkResult.extraScoreDesc);
                //设置一个showed为true，避免每次都提示
                PreferenceStore.getInstance(getContext()).putBoolean("is_show_love_group_join_pk_peldetra", true);
            }
        }
    }

    /**
     * Levels above 4 (draw 4, losses 5–7 per getResultImageUrl) show nothing. If the logged-in
     * user is the MVP and a punish choice exists, the punish dialog opens; otherwise the MVP
     * effect plays. mvpInfo must be non-null, which both callers check.
     */
    public void showMvpDialog(String pkId, MisaNexResult.MvpInfo mvpInfo, MisaNexResult.PunishSelect punishSelect, int level) {
        if (level > 4) {
            return;
        }
        //本人是mvp
        if (TextUtils.equals(mvpInfo.userId, ServiceConfig.getInstance().getConSource().getLoginUserId()) && punishSelect != null) {
            PkMvpDialog mvpDialog = PkMvpDialog.newInstance(pkId, punishSelect);
            mvpDialog.show(fragmentManager, "PkMVPDialogFragment");
        } else {
            effectView.showEffect(mvpInfo, true);
        }
    }

    /**
     * Like showTaskBox, but it assumes the box is already visible and task is non-null. Pending
     * first-blood messages are left alone, and the image is reloaded only when the tagged URL
     * differs.
     */
    @Override
    public void onTaskUpdate(MisaNexResult.TaskInfo task) {
        currentTask = task;
        boxProgressBar.setMax(task.total);
        boxProgressBar.setProgress(task.progress);
        String taskProgresss = getContext().getString(R.string.pk_task_progress, task.progress, task.total);
        SpannableString spannableString = new SpannableString(taskProgresss);
        int lash = taskProgresss.indexOf("/");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdc5f")), 0, lash, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        boxProgressText.setText(spannableString);

        String pkboxImage = "https://static.example/live/fix/sc/pk/goldbox_3x.png";
        if (1 == task.taskType) {
            pkboxImage = "https://static.example/live/fix/sc/pk/silverbox_3x.png";
        }
        final String imgUrl = pkboxImage;
        String currentImgUrl = pkBoxImage.getTag() instanceof String ? (String) pkBoxImage.getTag() : "";
        if (TextUtils.isEmpty(currentImgUrl) || !TextUtils.equals(pkboxImage, currentImgUrl)) {
            ImageHelper.displayUrl(pkBoxImage, imgUrl);
            pkBoxImage.setTag(imgUrl);
        }
        startTaskCountdown(task.remainTime);
    }

    /**
     * Ends the task: the box and its countdown go away and the first-blood tip is queued at once.
     * A reward dialog opens only for a non-empty boxId.
     */
    @Override
    public void onTaskEnd(boolean showBoxDialog, int boxType, String boxId) {
        currentTask = null;
        pkBoxContainer.setVisibility(View.GONE);
        showFirstBloodTipDelayed(0);
        hideTaskCountdown();
        if (showBoxDialog && !TextUtils.isEmpty(boxId)) {
            //已有宝箱弹框时，等它关闭后再打开
            if (fragmentManager.findFragmentByTag("PkShowBoxDialog") != null) {
                pendingBoxReward = new Pair<>(boxId, boxType);
                return;
            }
            openBoxDialog(boxId, boxType);
        }
    }

    /**
     * Needs a current room id from LiveRoomState; without one no dialog is opened. The dismiss
     * listener opens the pending reward, if any, and then clears the slot.
     */
    public final void openBoxDialog(String boxId, int boxType) {
        String currentRoomId = LiveRoomState.getInstance() != null ? LiveRoomState.getInstance().getCurrentRoomId() : null;
        if (TextUtils.isEmpty(currentRoomId)) {
            return;
        }
        pkController.showBoxDialog(currentRoomId, boxId, boxType, fragmentManager, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Pair<String, Integer> pending = pendingBoxReward;
                if (pending != null) {
                    openBoxDialog(pending.first, pending.second);
                    pendingBoxReward = null;
                }
            }
        });
    }

    /**
     * The operation's box appears after waitTime seconds, converted to ms for the handler.
     */
    @Override
    public void onTaskOpInfo(final ChatMessagePKTaskState.OpInfoBean opInfo) {
        handler.c(new Runnable() {
            @Override
            public void run() {
                showTaskBox(opInfo.taskData);
            }
        }, opInfo.waitTime * 1000);
    }

    @Override
    public void onShowRankList() {
        rankListView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the "stop" action is handled, by passing msgPkEnd to handler.g; other actions are
     * ignored.
     */
    @Override
    public void onCommand(final String action) {
        if (TextUtils.equals(action, "stop")) {
            handler.g(msgPkEnd);
        }
    }

    /**
     * 惩罚倒计时
     */
    public void showPunishCountdown(int punishTime, int pkAgainShowTime) {
        Logger2.logOff("PK", "##showPunish punishTimeLength = " + punishTime);
        //主播侧延时显示再来一局按钮
        if (isAnchor) {
            int pkAgainShow = pkAgainShowTime > 0 ? pkAgainShowTime * 1000 : 30 * 1000;
            handler.h(msgShowAddPkButton, pkAgainShow);
        }

        if (punishTime == 0) {
            handler.h(msgPkEnd, 1000);
            return;
        }

        countDownEffectView.setVisibility(View.GONE);
        pkCountDownTextView.setVisibility(View.VISIBLE);
        if (pkTimer != null) {
            pkTimer.cancel();
        }
        //红色展示，去掉PK图标，显示互动
        pkCountDownTextView.hideIcon();
        pkCountDownTextView.setTextColor(Color.parseColor("#FF6E6E"));
        String barrageText = "互动 ";
        pkCountDownTextView.setTime(punishTime, barrageText);
        pkTimer = new CountDownTimer2(punishTime * 1000, 1000) {
            @Override
            public void onFinish() {
                pkCountDownTextView.setVisibility(View.GONE);
                handler.h(msgPkEnd, 1000);
            }

            @Override
            public void onTick(long time) {
                if (pkResult != null) {
                    // The remaining seconds are written back into the state object so that later
                    // reads see the shortened punishment.
                    pkResult.punishTimeLength = (int) time / 1000;
                }
                pkCountDownTextView.setTime((int) time / 1000, barrageText);
            }
        };
        pkTimer.start();
    }

    /**
     * Called whenever another element takes over the tip area (task box, kill progress,
     * first-blood effect, PK end): msgShowBoxProgress goes to handler.f and msgHideBoxProgress to
     * handler.g.
     */
    public void cancelDelayedToasts() {
        // 取消等待显示的消息
        handler.f(msgShowBoxProgress);
        handler.g(msgHideBoxProgress);
    }

    /**
     * delay is in seconds; nothing is queued once first blood has ended.
     */
    public void showFirstBloodTipDelayed(int delay) {
        if (firstBloodEnded) {
            return;
        }

        handler.h(msgShowBoxProgress, delay * 1000);
    }

    /**
     * Together with the msgPkTimer case this forms the polling loop. With the default pkInterval
     * of 10 the next poll is handed over with 10 000 ms.
     */
    public void restartPkTimer() {
        handler.f(msgPkTimer);
        // 开始倒计时时间是单位是秒
        handler.h(msgPkTimer, pkInterval * 1000);
    }

    /**
     * Re-arms the loop, then passes msgPkTimer to handler.g as well.
     */
    public void resetPkTimer() {
        restartPkTimer();
        handler.g(msgPkTimer);
    }

    /** The start animation hides itself when it ends; the pendant has nothing to add then. */
    @Override
    public void onPkStartAnimEnd() {
    }

    /**
     * Makes the start animation visible and gives it both sides; it reports back through
     * onPkStartAnimEnd.
     */
    public void startPkAnim(MisaNexResult.PkBean pkLeft, MisaNexResult.PkBean pkRight) {
        startAnimView.setVisibility(View.VISIBLE);
        startAnimView.bindData(pkLeft, pkRight);
    }

    /**
     * The third argument is the tint color picked in onPkStateChange, not a score. An empty
     * extraScore adds nothing.
     */
    public void updateExtraScore(String extraScore, String extraPercent, int leftScore) {
        if (TextUtils.isEmpty(extraScore)) {
            return;
        }
        extraScoreView.addScore(extraScore, extraPercent, leftScore);
    }

    /**
     * Loads nothing for an empty room id or after the PK ended, so the polling loop goes quiet
     * once pkEnded is set.
     */
    public final void refreshPkState() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        if (pkEnded) {
            return;
        }
        pkController.load();
    }

    /**
     * Resets the kill panel to 0 of aheadScore and restarts the activity countdown from
     * killRemainTime. It clears pending first-blood messages since the kill panel now uses that
     * space.
     */
    public void showKillProgress() {
        Logger2.logOff("PK", "##showKillProgress aheadScore = " + aheadScore);
        killProgressContainer.setVisibility(View.VISIBLE);
        killTipText.setText(getContext().getString(R.string.pk_kill_tip, aheadScore));
        killProgressBar.setProgress(0);
        killProgressText.setText(getContext().getString(R.string.pk_kill_progress_ahead, 0, aheadScore));
        cancelDelayedToasts();
        startTaskCountdown(killRemainTime);
    }

    /**
     * time is in seconds; isAhead chooses between the ahead and behind wording. The same 3 s
     * resync rule as the task countdown keeps a running timer. On finish the tip is formatted with
     * 0.
     */
    public final void startKillAheadCountdown(int time, final boolean isAhead) {
        Logger2.logOff("PK", "##showKillAheadTimeCountDownTimer time = " + time + "\tisAhead = " + isAhead);
        if (time <= 0) {
            return;
        }
        killTipText.setVisibility(View.VISIBLE);
        if (killTimer != null && killTimer.isCountDownning()) {
            if (!isTimeGapLarge(time * 1000, killTimer.getLeftTime()))  //如果两个时间差小于目标误差，则不再启动新的计时器;
                return;

            killTimer.cancel();
        }

        killTimer = new CountDownTimer2(time * 1000, 1000) {
            @Override
            public void onFinish() {
                String killTipInfo = isAhead ? getContext().getString(R.string.pk_kill_activite_ahead, 0) : getContext().getString(R.string.pk_kill_activite_behind, 0);
                killTipText.setText(killTipInfo);
            }

            @Override
            public void onTick(long time) {
                long millis = time / 1000;
                String killTip = isAhead ? getContext().getString(R.string.pk_kill_activite_ahead, millis) : getContext().getString(R.string.pk_kill_activite_behind, millis);
                killTipText.setText(killTip);
            }
        };
        killTimer.start();
    }

    /**
     * True when the two millisecond values differ by 3000 or more. For example, 45 000 vs 42 000
     * gives true, and 45 000 vs 42 500 gives false.
     */
    public final boolean isTimeGapLarge(long time1, long time2) {
        long gap = time1 > time2 ? time1 - time2 : time2 - time1;
        boolean isLarge = gap >= 3 * 1000;
        return isLarge;
    }

    /**
     * Each first-blood effect flies to its side's rank-list centre. Y is made relative to
     * effectView by subtracting its Y; for example, a centre at 400 and an effectView at 120 give
     * endY 280. Thump effects first receive the anchor flag.
     */
    public void showBloodEffects(MisaNexResult.PkBean left, MisaNexResult.PkBean right) {
        if (left != null) {
            if (left.firstBlood != null) {
                Point point = rankListView.getRankCenter(true);
                left.firstBlood.endX = point.x;
                left.firstBlood.endY = point.y - (int) effectView.getY();
                effectView.showEffect(left.firstBlood, true);
                cancelDelayedToasts();
            }

            if (left.thumpInfo != null) {
                effectView.setIsAnchor(isAnchor);
                effectView.showEffect(left.thumpInfo, true);
            }
        }

        if (right != null) {
            if (right.firstBlood != null) {
                Point point = rankListView.getRankCenter(false);
                right.firstBlood.endX = point.x;
                right.firstBlood.endY = point.y - (int) effectView.getY();
                effectView.showEffect(right.firstBlood, false);
                cancelDelayedToasts();
            }
            if (right.thumpInfo != null) {
                effectView.setIsAnchor(isAnchor);
                effectView.showEffect(right.thumpInfo, false);
            }
        }
    }

    /**
     * Levels 1–3 are wins, 4 a draw and 5–7 losses. Kill endings (isKill or pkEndType equal to 1)
     * use the kill images; a non-kill win and any other level keep the default. Reads the field
     * pkResult, which must be set.
     */
    public final String getResultImageUrl(int level) {
        String path = "https://static.example/live/fix/sc/ic_pk_result_full_win.png";
        // 1-3 胜，4 平，5-7 负
        switch (level) {
            case 1:
            case 2:
            case 3:
                //是不是绝杀
                if (1 == pkResult.isKill || 1 == pkResult.pkEndType) {
                    //绝杀胜利
                    path = "https://static.example/live/fix/sc/ic_pk_kill_result_win.png";
                }
                break;
            case 4:
                path = "http://static.example/live/20191230/fix/ic_pk_result_draw.png";
                break;
            case 5:
            case 6:
            case 7:
                //是不是绝杀
                if (1 == pkResult.isKill || 1 == pkResult.pkEndType) {
                    //绝杀失败
                    path = "http://static.example/live/20191230/fix/ic_pk_kill_result_fail.png";
                } else {
                    path = "http://static.example/live/20191230/fix/ic_pk_result_little_fail.png";
                }
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * After delay ms, swaps the result image for the two-sided result panel and sets the badges. A
     * streak of 0 shows "连胜中断" on the blue background, more than 1 shows the count on red, and
     * exactly 1 hides the badge.
     */
    public final void showPkResult(final MisaNexResult.PkBean left, final MisaNexResult.PkBean right, int delay) {
        handler.c(new Runnable() {
            @Override
            public void run() {
                pkResultImage.setVisibility(View.GONE);
                pkResultContainer.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(leftResultImage, getResultImageUrl(left.pkResultLevel));
                String redBgUrl = "https://static.example/live/fix/sc/pk/red_bg_3x.png";
                String blueBgUrl = "https://static.example/live/fix/sc/pk/blue_bg_3x.png";

                if (left.winStreakCount == 0 || left.winStreakCount > 1) {
                    leftStreakBadge.setVisibility(View.VISIBLE);
                    leftStreakText.setVisibility(View.VISIBLE);
                    ImageHelper.displayUrl(leftStreakBadge, (left.winStreakCount == 0 ? blueBgUrl : redBgUrl));
                    leftStreakText.setText(left.winStreakCount == 0 ? "连胜中断" : (left.winStreakCount > 999 ? "999+连胜" : (left.winStreakCount + "连胜")));
                } else {
                    leftStreakBadge.setVisibility(View.GONE);
                    leftStreakText.setVisibility(View.GONE);
                }
                ImageHelper.displayUrl(rightResultImage, getResultImageUrl(right.pkResultLevel));
                if (right.winStreakCount == 0 || right.winStreakCount > 1) {
                    rightStreakBadge.setVisibility(View.VISIBLE);
                    rightStreakText.setVisibility(View.VISIBLE);
                    ImageHelper.displayUrl(rightStreakBadge, (right.winStreakCount == 0 ? blueBgUrl : redBgUrl));
                    rightStreakText.setText(right.winStreakCount == 0 ? "连胜中断" : (right.winStreakCount > 999 ? "999+连胜" : (right.winStreakCount + "连胜")));
                } else {
                    rightStreakBadge.setVisibility(View.GONE);
                    rightStreakText.setVisibility(View.GONE);
                }
                // A draw leaves the rank list as is; otherwise showDefeat receives true when this
                // side won (level below 4).
                if (left.pkResultLevel != 4) {
                    //从rankLevel判断谁胜利
                    rankListView.showDefeat(left.pkResultLevel < 4);
                }
                checkResultButton.setVisibility(View.VISIBLE);
                //如果是否绝杀 pk 1:绝杀
                if (1 == pkResult.isKill || 1 == pkResult.pkEndType) {
                    checkResultButton.setImageResource(R.drawable.icon_kill_clearing);
                } else {
                    checkResultButton.setImageResource(R.drawable.icon_pk_clearing);
                }

                // A valid common effect plays first and the MVP step waits for it to be dismissed;
                // without one, the MVP step runs at once when mvpInfo exists.
                if (pkResult.commonEffect != null && pkResult.commonEffect.hasValidEffectId()) {
                    final MisaNexResult.MvpInfo mvpInfo = pkResult.mvpInfo;
                    final MisaNexResult.PunishSelect punishSelectInfo = pkResult.punishSelect;
                    BasePlugin pkShowDialogFragment = BasePlugin.newInstance(pkResult.commonEffect);
                    pkShowDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mvpInfo != null) {
                                showMvpDialog(pkResult.id, mvpInfo, punishSelectInfo, left.pkResultLevel);
                            }
                        }
                    });
                    pkShowDialogFragment.show(fragmentManager, "PkLevelEffectDialog");
                } else if (pkResult.mvpInfo != null) {
                    showMvpDialog(pkResult.id, pkResult.mvpInfo, pkResult.punishSelect, left.pkResultLevel);
                }
            }
        }, delay);
    }

}
