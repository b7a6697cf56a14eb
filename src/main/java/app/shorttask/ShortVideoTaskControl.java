/*
 * Drives a timed watch-task widget for short videos (type 1) and live rooms (any other type). It
 * decides when the widget's progress runs, submits finished cycles to the server and shows
 * rewards. The constructor reads cycle lengths from the runtime config and calls attachView, which
 * picks the enabled state from login status and persisted flags, wires one of the two callback
 * objects into the TaskView and restores saved progress. Video switches go through switchVideo and
 * addViewVideo, which collect ids in taskIdList. When a cycle finishes, videoTaskCallback either
 * stores those ids for a guest or, for a logged-in user, posts them after a risk check and trims
 * the list. Progress and the current video id are static and shared by all instances, while guest
 * completion flags, first-tip flags and saved ids live in AppPreferences.
 */
package app.shorttask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.badoo.mobile.WeakHandler;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import analytics.PingbackReporter;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.net2.ApiHolder;
import app.net3.ResponseCallback;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.support.NumberParser;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.player.base.BasePlayer;
import app.player.model.PlayerState;
import app.util4.AppPreferences;
import app.util4.NetworkUtils;

import outcome.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import taskview.TaskView;

public class ShortVideoTaskControl {
    /**
     * Static, so every instance shares one saved progress per task type; stop and a guest finish
     * write it through storeTaskProgress, attachView reads it back, and resetProgress zeroes both.
     */
    public static int videoTaskProgress = 0;
    public static int liveTaskProgress = 0;
    /**
     * AppPreferences keys for the per-type guest completion flags, read by getUnLoginTaskStatus
     * and written by saveUnLoginTaskStatus.
     */
    public static String unLoginLiveTaskDoneKey = "unLoginLiveViewTaskDone";
    public static String unLoginVideoTaskDoneKey = "unLoginVideoViewTaskDone";
    /**
     * Suffix of the preference key, prefixed with the class name, that holds guest-collected video
     * ids joined by commas.
     */
    public static String shortVideoListKey = "shortVideoList";
    public TaskView taskView;
    public Context context;
    public ViewGroup parentView;//浮层的parent View
    /**
     * Methods test only for 1; any other value takes the live branch.
     */
    public int taskType;//1:视频  2:直播
    /**
     * Gates startPlayback and startNow and is pushed to the view through setmEnable at the end of
     * attachView; setLoginTipVisible sets it to true as a side effect.
     */
    public boolean taskEnabled = false;
    /**
     * Length of one task cycle in milliseconds, set in the constructor; used for the first-reward
     * dialog text and for the risk-control delay.
     */
    public int circleTime;
    /**
     * Coins shown after a successful live visitor task; stays 10 unless the constructor overwrites
     * it from config.
     */
    public int liveTaskReward = 10;
    public AlertDialog rewardDialog;
    public boolean showUnLoginTip = true;
    /**
     * Only passed to the click pingbacks in onTaskClick.
     */
    public String userId = "";
    /**
     * Sent as the two pingback fields when a guest taps the video task view.
     */
    public String videoTaskKey = "xc_fvplay_gj";
    public String liveTaskKey = "xc_fvplay_gj_jbydgj";
    /**
     * Player whose state gates startPlayback and onTaskRetry; while it is null both player checks
     * return false, so startPlayback never starts the view.
     */
    public BasePlayer videoPlayer;


    /**
     * Clears the shared progress for both task types, so the next attachView restores from zero.
     */
    public static void resetProgress() {
        videoTaskProgress = 0;
        liveTaskProgress = 0;
    }

    /**
     * Volatile so a write from another thread is seen by startPlayback and startNow, which return
     * at once while it is true.
     */
    public volatile boolean isReplay = false;
    public boolean isStarted = false;
    /**
     * Id last accepted by addViewVideo; also the key for retry counts in viewCountMap.
     */
    public String lastViewVideoId;
    /**
     * Static id read by onTaskTip; set by setTaskVideoId.
     */
    public static String currentVideoId = "";
    /**
     * Retry count per video id for onTaskRetry; cleared when addViewVideo sees a new or repeated
     * id, and by stop and detachView.
     */
    public Map<String, Integer> viewCountMap = new HashMap<>();
    public WeakHandler handler = new WeakHandler();
    /**
     * True while submission is blocked; set just before doWatchVideoTask is sent and cleared by
     * taskRiskRunnable.
     */
    public boolean isTaskRisking = false;

    /**
     * Posted on the TaskView by taskRiskControl to lift the block after the delay.
     */
    public Runnable taskRiskRunnable = new Runnable() {
        @Override
        public void run() {
            isTaskRisking = false;
            Logger2.logInfo("ShortVideoTaskControl", "taskRiskRunable bTaskControl" + isTaskRisking);
        }
    };

    /**
     * Defaults showUnLoginTips to true.
     */
    public ShortVideoTaskControl(TaskView taskView, ViewGroup parentView, Context context, int taskType, boolean showTitle) {
        this(taskView, parentView, context, taskType, showTitle, true);
    }

    /**
     * @param taskView:        控件
     * @param parentView:      浮层的parent View
     * @param context:         上下文
     * @param taskType:        1:视频  2:直播
     * @param showTitle:       是否要根据config的内容显示计时区域（展示任务或展示倒计时）
     * @param showUnLoginTips: 是否要显示登录到引导文案
     */
    public ShortVideoTaskControl(TaskView taskView, ViewGroup parentView, Context context, int taskType, boolean showTitle, boolean showUnLoginTips) {
        this.showUnLoginTip = showUnLoginTips;
        this.taskView = taskView;
        this.parentView = parentView;
        this.context = context;
        this.taskType = taskType;
        // With no parent, context or config the constructor stops here and taskIdList stays null,
        // so attachView returns at once and addViewVideo can never add an id. A live widget is
        // also hidden in this case.
        if (parentView == null || context == null || ServiceConfig.getInstance().getConSource().getConfig() == null) {
            if (taskType == 2) {
                if (taskView != null) {
                    taskView.setVisibility(View.GONE);
                }
            }
            return;
        }

        this.taskView.setType(taskType);
        if (taskType == 1) {
            // The video cycle is configured in seconds: a value of 20 gives 20000 ms, and a parsed
            // value of zero or less falls back to 30 s, i.e. 30000 ms.
            int interval = NumberParser.parseInt(ServiceConfig.getInstance().getConSource().getConfig().task_watch_video);
            if (interval <= 0) {
                interval = 30;
            }
            interval = interval * 1000;
            this.taskView.setmCircleTime(interval);
            circleTime = interval;
            taskView.setVisibility(View.VISIBLE);
            if (showTitle) {
                // Only for video tasks with showTitle; the server answer may hide the view later.
                checkShowTimer();
            }
        } else {
            // The live cycle is configured in minutes: 5 gives 5 * 60 * 1000 = 300000 ms, and zero
            // or less also falls back to 5 minutes.
            int interval = NumberParser.parseInt(ServiceConfig.getInstance().getConSource().getConfig().task_watch_live.minute);
            if (interval <= 0) {
                interval = 5;
            }
            interval = interval * 60 * 1000;
            liveTaskReward = NumberParser.parseInt(ServiceConfig.getInstance().getConSource().getConfig().task_watch_live.reward);//游客观看直播任务所获得的奖励
            this.taskView.setmCircleTime(interval);
            circleTime = interval;
            // The live widget starts hidden; attachView hides it again on both login paths.
            taskView.setVisibility(View.GONE);
        }
        // Created only after the config checks pass, and it must exist before attachView, which
        // returns while it is null.
        taskIdList = new ArrayList<>();
        attachView();
    }


    /**
     * Hides the login tip; through setLoginTipVisible this also sets taskEnabled to true.
     */
    public void onLogin() {
        Logger2.logInfo("ShortVideoTaskControl", "onLogin");
        setLoginTipVisible(View.GONE);
    }

    /**
     * Zeroes the shared progress for both types and the view's bar, then shows the login tip,
     * which also enables the task.
     */
    public void onLogout() {
        Logger2.logInfo("ShortVideoTaskControl", "onLogout");
        resetProgress();
        taskView.setProgress(0);
        setLoginTipVisible(View.VISIBLE);
    }

    /**
     * Re-runs attachView so login changes made while away take effect, then starts the view if the
     * player is playing or paused.
     */
    public void onResume() {
        Logger2.logInfo("ShortVideoTaskControl", "onResume");
        attachView();
        startPlayback();
    }

    public boolean isReplay() {
        return isReplay;
    }

    /**
     * Persists the guest completion flag per type: 1 writes the video key, any other type the live
     * key. Successful and failed submissions write false to clear it.
     */
    public final void saveUnLoginTaskStatus(int taskType, boolean viewTaskFinished) {
        Logger2.logInfo("ShortVideoTaskControl", "setUnLoginViewTask " + viewTaskFinished);
        if (taskType == 1) {
            AppPreferences.getInstance().putBooleanValue(unLoginVideoTaskDoneKey, viewTaskFinished);
        } else {
            AppPreferences.getInstance().putBooleanValue(unLoginLiveTaskDoneKey, viewTaskFinished);
        }
    }

    /**
     * Defaults to false, so a fresh install reports no pending guest completion.
     */
    public final boolean getUnLoginTaskStatus(int taskType) {
        boolean isUnLoginTaskDone;
        if (taskType == 1) {
            isUnLoginTaskDone = AppPreferences.getInstance().getBooleanValue(unLoginVideoTaskDoneKey, false);
        } else {
            isUnLoginTaskDone = AppPreferences.getInstance().getBooleanValue(unLoginLiveTaskDoneKey, false);
        }
        Logger2.logInfo("ShortVideoTaskControl", "getUnLoginViewTaskStatus " + isUnLoginTaskDone);
        return isUnLoginTaskDone;

    }

    /**
     * Returns true until clearFirstTip has written false for that type, i.e. while the first tip
     * is still due.
     */
    public static boolean isFirstTipShown(int taskType) {
        if (taskType == 1) {
            return AppPreferences.getInstance().getBooleanValue("ShortVideoTaskControlfirst_view_video", true);
        } else {
            return AppPreferences.getInstance().getBooleanValue("ShortVideoTaskControlfirst_view_live", true);
        }
    }

    public final void clearFirstTip(int taskType) {
        if (taskType == 1) {
            AppPreferences.getInstance().putBooleanValue("ShortVideoTaskControlfirst_view_video", false);
        } else {
            AppPreferences.getInstance().putBooleanValue("ShortVideoTaskControlfirst_view_live", false);
        }
    }

    public void setReplay(boolean forReplay) {
        Logger2.logInfo("ShortVideoTaskControl", "setForReplay :" + forReplay);
        this.isReplay = forReplay;
    }

    /**
     * A blank id leaves both isReplay and lastViewVideoId untouched; otherwise entering replay
     * remembers the id and leaving it sets the id to an empty string.
     */
    public void setReplayWithId(boolean forReplay, String videoId) {
        if (StringUtils.isBlank(videoId)) {
            return;
        }
        setReplay(forReplay);
        if (forReplay) {
            lastViewVideoId = videoId;
        } else {
            lastViewVideoId = "";
        }
    }

    /**
     * Besides setting the tip visibility, always sets taskEnabled to true, even when taskView is
     * null.
     */
    public void setLoginTipVisible(int visiable) {
        Logger2.logInfo("ShortVideoTaskControl", "setLoginTipVisiable " + visiable);
        if (taskView != null) {
            taskView.setLoginTipVisibility(visiable);
        }
        taskEnabled = true;
    }

    /**
     * time and coin are spliced into the format string and styled by fixed offsets derived from
     * their lengths. For time "30" and coin "5", the gold 34dp span covers characters 12 to 13 and
     * the grey span runs from 18 to the end.
     */
    public void showFirstRewardDialog(String time, String coin) {
        if (context == null) {
            return;
        }
        String firstRewardTip = String.format(context.getString(R.string.video_fist_get_reward_tip), time, coin);
        SpannableString firstSpannable = new SpannableString(firstRewardTip);
        firstSpannable.setSpan(new ForegroundColorSpan(0xFFFFB900), time.length() + 10, time.length() + 10 + coin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        firstSpannable.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 34)), time.length() + 10, time.length() + 10 + coin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        firstSpannable.setSpan(new ForegroundColorSpan(0xFF999999), time.length() + 15 + coin.length(), firstRewardTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rewardDialog = new AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_short_video_task_first_reward, null);
        TextView firstRewardTv = contentView.findViewById(R.id.tv_first_reward);
        // Debug and release builds use different background drawables.
        if(RuntimeUtils.getDebugBuild()){
            DrawableUtils.setBackgroundDrawable(firstRewardTv, context.getResources().getDrawable(R.drawable.bg_view_video_first_reward));
        } else{
            DrawableUtils.setBackgroundDrawable(firstRewardTv, context.getResources().getDrawable(R.drawable.bg_view_video_first_reward_app));
        }
        firstRewardTv.setText(firstSpannable);
        rewardDialog.setView(contentView);
        // Window attributes are changed after show(), once the window exists: 220x150 dp, 85%
        // opaque, no dim and a transparent background.
        rewardDialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(rewardDialog.getWindow().getAttributes());
        params.width = DensityUtils.dpToPx(context, 220);
        params.height = DensityUtils.dpToPx(context, 150);
        params.alpha = 0.85f;//设置透明度
        rewardDialog.getWindow().setAttributes(params);
        rewardDialog.getWindow().setDimAmount(0);
        rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        handler.c(new Runnable() {
            @Override
            public void run() {
                // Checks context and the dialog because detachView sets context to null and may
                // already have dismissed the dialog.
                if (context != null && rewardDialog != null) {
                    rewardDialog.dismiss();
                }
            }
        }, 3000l);
    }

    /**
     * 直播任务回调
     */
    public TaskCallbackAdapter liveTaskCallback = new TaskCallbackAdapter() {
        @Override
        public void onTaskFinish() {
            // Reports the visitor live task. Only a successful body, the E00000 code and a network
            // failure are handled; any other body is ignored.
            ApiHolder.getInstance().getService(QXApi.class).taskVisitorDoTask("watch_live").enqueue(new Callback<ApiResponse<JsonObject>>() {
                @Override
                public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    // On success the guest live flag is cleared and liveTaskReward coins are
                    // shown.
                    if (response.isSuccessful() && (response.body().isSuccessful()) && response.body().getData() != null) {
                        saveUnLoginTaskStatus(2, false);
                        taskView.showGold(liveTaskReward);
                    } else if (TextUtils.equals(response.body().getCode(), "E00000")) {
                        // For E00000 the server message is shown, if any, and the view is disabled
                        // before resume() is called on it.
                        if (!TextUtils.isEmpty(response.body().getMsg())) {
                            taskView.showTip(response.body().getMsg());
                        }
                        taskView.setEnabled(false);
                        taskView.resume();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                    //失败时获取0金币，10秒后隐藏组件
                    saveUnLoginTaskStatus(2, false);
                    taskView.showGold(0);
                    taskView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            taskView.setVisibility(View.GONE);
                        }
                    }, 10 * 1000);
                    // restart() runs immediately; the 10 s hide is queued on the view and runs
                    // later.
                    taskView.restart();
                }
            });
        }

        @Override
        public void onTaskClick() {

        }

        @Override
        public void onTaskRetry() {

        }

        @Override
        public void onTaskTip() {

        }

    };

    public List<String> taskIdList;//视频id列表，拼接后上报给后台
    public TaskCallbackAdapter videoTaskCallback = new TaskCallbackAdapter() {
        @Override
        public void onTaskFinish() {
            // Does nothing while no video ids have been collected.
            Logger2.logInfo("ShortVideoTaskControl", "finishTask idList:" + taskIdList);
            if (taskIdList == null || taskIdList.size() <= 0) {
                return;
            }
            // Guests are not submitted. The flag and the joined ids are persisted so attachView
            // can post them after login, the task is disabled and the current progress is saved.
            if (!ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                saveUnLoginTaskStatus(1, true);
                String ids = joinIds(taskIdList);
                AppPreferences.getInstance().putStringValue("ShortVideoTaskControl" + shortVideoListKey, ids);
                taskEnabled = false;
                if (taskView != null) {
                    taskView.startLoginAnimation();
                    if (showUnLoginTip) {
                        taskView.showTip(context.getString(R.string.unlogin_user_view_task_first_tip));
                    }
                    storeTaskProgress(taskType, taskView.getProgress());
                }
                return;
            }
            // taskRiskControl schedules the reset on every call and returns the flag as it was; a
            // finish while blocked only resets the view.
            if (taskRiskControl()) {
                refreshTaskViewState();
                return;
            }
            // Blocks before sending, so another finish during the request or within the next
            // circleTime - 2000 ms is turned away.
            isTaskRisking = true;
            String ids = joinIds(taskIdList);
            ApiHolder.getInstance().getService(QXApi.class).doWatchVideoTask(ids).enqueue(new Callback<ApiResponse<JsonObject>>() {
                @Override
                public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    if (response.isSuccessful() && (response.body().isSuccessful()) && response.body().getData() != null) {
                        Logger2.logInfo("ShortVideoTaskControl", "doWatchVideoTask " + response.body().getData().toString());
                        // 处理正常的数据
                        int coin = 0;
                        //解析"action_type"字段，交给ActionRouter处理
                        try {
                            // gold_num defaults to 0. An action found under the config's action
                            // type key inside action_type is handed to ActionRouter. A parse error
                            // skips these steps and the coin stays 0.
                            JSONObject rootJo = new JSONObject(response.body().getData().toString());
                            coin = rootJo.optInt("gold_num", 0);
                            JSONObject actionObject = rootJo.optJSONObject("action_type");
                            if (actionObject != null && ServiceConfig.getInstance() != null && ServiceConfig.getInstance().getConSource() != null) {
                                String actionTypeKey = ServiceConfig.getInstance().getConSource().getActionTypeKey();
                                if (!TextUtils.isEmpty(actionTypeKey)) {
                                    JSONObject jsonObject = actionObject.optJSONObject(actionTypeKey);
                                    if (jsonObject != null) {
                                        ActionRouter.getInstance().handleAction(context, jsonObject.toString(), null);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        taskEnabled = true;
                        taskView.setmEnable(true);
                        taskView.showGold(coin);
                        //只保留最后一个任务id
                        if (taskIdList.size() > 0) {
                            String idStr = taskIdList.get(taskIdList.size() - 1);
                            taskIdList.clear();
                            taskIdList.add(idStr);
                        }
                        saveUnLoginTaskStatus(1, false);
                        // The first-reward dialog appears once per install, guarded by its own
                        // preference key; a circleTime of 30000 is shown as 30.
                        if (AppPreferences.getInstance().getBooleanValue("ShortVideoTaskControlfirst_view_vdieo_reward", true)) {
                            showFirstRewardDialog(String.valueOf(circleTime / 1000), String.valueOf(coin));
                            AppPreferences.getInstance().putBooleanValue("ShortVideoTaskControlfirst_view_vdieo_reward", false);
                        }
                        if (context != null && NetworkUtils.isNetworkAvailable(context)) {
                            taskView.resume();
                        }
                    } else if (TextUtils.equals(response.body().getCode(), "E00001")) {
                        if (!TextUtils.isEmpty(response.body().getMsg())) {
                            taskView.showTip(response.body().getMsg());
                        }
                        taskEnabled = false;
                        taskView.setEnabled(false);
                        taskView.resume();
                    } else if (response.body() != null && TextUtils.equals(response.body().getCode(), "E20001")) {
                        // E20001 hides the widget; any other unsuccessful body resets it through
                        // refreshTaskViewState.
                        if (taskView != null) {
                            taskView.setVisibility(View.GONE);
                        }
                    } else {
                        refreshTaskViewState();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                    Logger2.logInfo("ShortVideoTaskControl", "doWatchVideoTask failed");
                    // A network failure resets the view and clears the guest flag.
                    refreshTaskViewState();
                    saveUnLoginTaskStatus(1, false);
                }
            });
        }

        @Override
        public void onTaskRetry() {
            // Retries are counted per lastViewVideoId. The count goes from none to 1, 2 and 3, and
            // each of those calls may restart; the fourth call returns early. The map resets when
            // the video changes or stop runs.
            Integer retryCount = viewCountMap.get(lastViewVideoId);
            if (retryCount != null && retryCount > 2) {
                return;
            }
            if (retryCount != null) {
                viewCountMap.put(lastViewVideoId, retryCount + 1);
            } else {
                viewCountMap.put(lastViewVideoId, 1);
            }
            // Restarts only while the player is playing and the network is connected.
            if (isPlaying() && NetworkUtils.isNetworkConnected(context)) {
                startPlayback();
            }
        }


        @Override
        public void onTaskTip() {
            // Shows the tip for the shared currentVideoId after 200 ms, and only once an id has
            // been set.
            if (taskView != null && !TextUtils.isEmpty(currentVideoId)) {
                taskView.showTipDelayed(currentVideoId, 200);
            }
        }

        @Override
        public void onTaskClick() {
            // Logged-in users and guests send different pingback fields.
            if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                PingbackReporter.sendClick(userId, "fvplay_tack", "fvplay_tack_getcoin");
            } else {
                PingbackReporter.sendClick(userId, videoTaskKey, liveTaskKey);
            }
        }
    };

    //用逗号拼接id列表
    public String joinIds(List<String> taskIdList) {
        // ids holds the separator: empty before the first id and a comma afterwards, so [a, b, c]
        // gives "a,b,c" and an empty list gives an empty string.
        String ids = "";
        StringBuilder stringBuilder = new StringBuilder("");
        for (String idStr : taskIdList) {
            stringBuilder.append(ids + idStr);
            ids = ",";
        }
        return stringBuilder.toString();
    }


    /**
     * 延迟circleTime-2000毫秒后解除风控
     * @return true 风控不允许提交任务，false 允许提交
     */
    public final boolean taskRiskControl() {
        // Each call cancels the pending reset and posts a new one. A circleTime of 30000 gives
        // 28000 ms, and a negative result (circleTime below 2000) also falls back to 28000.
        if (taskView != null) {
            taskView.removeCallbacks(taskRiskRunnable);
            int time = circleTime - 2000;
            if (time < 0) {
                time = 28000;
            }
            taskView.postDelayed(taskRiskRunnable, time);
        }
        Logger2.logInfo("ShortVideoTaskControl", "taskRiskControl " + isTaskRisking);
        return isTaskRisking;
    }

    /**
     * Always leaves taskEnabled true. Online it restarts the view; offline it only sets progress
     * to 0.
     */
    public final void refreshTaskViewState() {
        if (context == null) {
            return;
        }
        if (NetworkUtils.isNetworkConnected(context)) {
            if (taskView != null) {
                taskEnabled = true;
                taskView.setEnabled(taskEnabled);
                taskView.restart();
            }
        } else {
            if (taskView != null) {
                taskEnabled = true;
                taskView.setProgress(0);
            }
        }
    }

    /**
     * Returns in replay mode or when disabled. Otherwise, with the player playing or paused, it
     * calls pause() on the view below 100% progress and restart() once full.
     */
    public void startPlayback() {
        Logger2.logInfo("ShortVideoTaskControl", "start replay:" + isReplay + " mEnable:" + taskEnabled);
        if (isReplay) {
            return;
        }
        if (taskView != null && taskEnabled) {
            if (isPlayingOrPaused()) {
                if (taskView.getProgress() < 100) {
                    taskView.pause();
                } else {
                    taskView.restart();
                }
            }
        }
    }

    /**
     * 不检查播放器状态，直接启动任务组件
     */
    public void startNow() {
        Logger2.logInfo("ShortVideoTaskControl", "startNow replay:" + isReplay + " mEnable:" + taskEnabled);
        if (isReplay) {
            return;
        }
        if (taskView != null && taskEnabled) {
            // Same progress branch as startPlayback, without the player check.
            if (taskView.getProgress() < 100) {
                taskView.pause();
            } else {
                taskView.restart();
            }
        }
    }

    /**
     * Calls resume() on the view; stop makes the same call before saving progress.
     */
    public void pausePlayback() {
        Logger2.logInfo("ShortVideoTaskControl", "pause");
        if (taskView != null) {
            taskView.resume();
        }
    }

    /**
     * Splits the ids saved for a guest on commas and copies them into a new ArrayList, because the
     * list from Arrays.asList is fixed-size and addViewVideo appends to taskIdList.
     */
    public List<String> loadTaskIds() {
        String ids = AppPreferences.getInstance().getStringValue("ShortVideoTaskControl" + shortVideoListKey, "");
        String[] idArray = ids.split(",");
        List<String> idList = Arrays.asList(idArray);
        List<String> taskIds = new ArrayList<>();
        if (idList != null && idList.size() > 0) {
            taskIds.addAll(idList);
        }
        return taskIds;
    }

    /**
     * A new id clears replay and starts counting. An empty or repeated id enters replay mode, so
     * startPlayback and startNow do nothing until a different id arrives.
     */
    public void switchVideo(String newVideoId) {
        boolean addSuccess = addViewVideo(newVideoId);
        if (addSuccess) {
            setReplay(false);
            startPlayback();
        } else {
            pausePlayback();
            setReplay(true);
        }
    }

    /**
     * 1、暂停组件
     * 2、保存当前组件的进度
     * 3、清空重试计数
     */
    public void stop() {
        Logger2.logInfo("ShortVideoTaskControl", "stop");
        if (taskView != null) {
            taskView.resume();
            storeTaskProgress(taskType, taskView.getProgress());
            // Resetting the counts gives onTaskRetry a fresh limit after the next start.
            viewCountMap.clear();
        }
    }

    public void clearCurrentVideo() {
        lastViewVideoId = "";
    }

    public void setTaskVisibility(int visibility) {
        if (taskView != null) {
            taskView.setVisibility(visibility);
        }
    }

    public void attachActivity(Activity activity) {
        if (taskView != null) {
            taskView.setAttachHost(activity);
        }
    }

    public void attachFragment(Fragment fragment) {
        if (taskView != null) {
            taskView.setAttachHost(fragment);
        }
    }

    /**
     * 存储任务组件进度，供应用层在需要的地方进行复原
     */
    public void storeTaskProgress(int taskType, int progress) {
        Logger2.logInfo("ShortVideoTaskControl", "storeTaskProgress  :" + progress);
        // Type 1 writes the video slot; every other type writes the live slot.
        if (taskType == 1) {
            videoTaskProgress = progress;
        } else {
            liveTaskProgress = progress;
        }
    }

    /**
     * 获取保存的任务组件进度
     */
    public int getTaskProgress(int taskType) {
        int progress;
        if (taskType == 1) {
            progress = videoTaskProgress;
        } else {
            progress = liveTaskProgress;
        }
        Logger2.logInfo("ShortVideoTaskControl", "getTaskProgress  :" + progress);
        return progress;
    }

    /**
     * 首次设置时延迟展示提示
     */
    public void setTaskVideoId(String currentId) {
        // Sets the static id used by onTaskTip. The first time for each type, the tip appears
        // after 1000 ms and the flag is cleared so it does not repeat.
        if (!TextUtils.isEmpty(currentId) && taskView != null) {
            currentVideoId = currentId;
            if (isFirstTipShown(taskType)) {
                taskView.showTipDelayed(currentId, 1000);
                clearFirstTip(taskType);
            }
        }
    }

    /**
     * Reads the state from the player's getVideoInfo(); without a player the result is false.
     */
    public boolean isPlayingOrPaused() {
        BasePlayer player = this.videoPlayer;
        if (player == null) {
            return false;
        }
        PlayerState state = player.getVideoInfo();
        return state == PlayerState.PLAYING || state == PlayerState.PAUSED;
    }


    public boolean isPlaying() {
        BasePlayer player = this.videoPlayer;
        if (player == null) {
            return false;
        }
        PlayerState state = player.getVideoInfo();
        return state == PlayerState.PLAYING;
    }

    /**
     * 记录新的视频id，id有变化时返回true
     *
     * @param videoId
     */
    public boolean addViewVideo(String videoId) {
        Logger2.logInfo("ShortVideoTaskControl", "addViewVideo id:" + videoId);
        if (TextUtils.isEmpty(videoId)) {
            return false;
        } else if (!TextUtils.equals(lastViewVideoId, videoId)) {
            if (taskIdList != null) {
                taskIdList.add(videoId);
                lastViewVideoId = videoId;
                viewCountMap.clear();
                return true;
            }
        }
        // Reached for a repeat of the last id or when taskIdList is null; clearing here resets
        // onTaskRetry's limit for the same video.
        viewCountMap.clear();
        return false;
    }

    /**
     * Picks taskEnabled and the callback from login status and the guest flags, then restores
     * saved progress only if the task ends up enabled.
     */
    public void attachView() {
        Logger2.logInfo("ShortVideoTaskControl", "attach");
        if (taskView == null || taskIdList == null) {
            return;
        }
        if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
            if (taskType == 1) {
                // A guest completion left from before login keeps the bar full, and the saved ids
                // replace taskIdList. The ids are then submitted through the logged-in path of
                // onTaskFinish, and taskEnabled stays false until the response enables it.
                boolean taskDone = getUnLoginTaskStatus(1);
                if (taskDone) {
                    taskEnabled = false;
                    taskView.setProgress(100);
                    List<String> idList = loadTaskIds();
                    taskIdList = idList;
                    if (idList != null && idList.size() > 0) {
                        videoTaskCallback.onTaskFinish();//提交未登录时完成的任务
                    } else {
                        //没有保存的任务id
                        taskView.setProgress(0);
                        taskEnabled = true;
                    }
                } else {
                    taskEnabled = true;
                }
                taskView.setTaskInterface(videoTaskCallback);
            } else {
                // A pending guest live completion is reported once; the live widget then stays
                // hidden and disabled while logged in.
                boolean liveTaskDone = getUnLoginTaskStatus(2);
                if (liveTaskDone) {
                    taskView.setProgress(100);
                    liveTaskCallback.onTaskFinish();
                }
                taskEnabled = false; //已登录进入任务默认隐藏
                taskView.setVisibility(View.GONE);
            }
            // This leaves taskEnabled as chosen above, so on the logged-in path those values reach
            // the progress restore below.
            taskView.setLoginTipVisibility(View.GONE);
        } else {
            // Shows the login tip, which sets taskEnabled to true before the branches below choose
            // its final value.
            setLoginTipVisible(View.VISIBLE);
            if (taskType == 1) {
                boolean taskDone = getUnLoginTaskStatus(1);
                // A finished guest cycle keeps the bar full, replays the login animation and
                // leaves the task disabled.
                if (taskDone) {
                    taskView.setProgress(100);
                    taskView.startLoginAnimation();
                    if (showUnLoginTip) {
                        taskView.showTip(context.getString(R.string.unlogin_user_view_task_first_tip));
                    }
                    taskEnabled = false;
                } else {
                    taskEnabled = true;
                }
                taskView.setTaskInterface(videoTaskCallback);
            } else {
                boolean liveTaskDone = getUnLoginTaskStatus(2);
                if (liveTaskDone) {
                    taskView.setProgress(100);
                    taskEnabled = false;
                } else {
                    taskEnabled = true;
                }
                taskView.setVisibility(View.GONE);
                taskView.setTaskInterface(liveTaskCallback);
            }
        }
        if (taskEnabled) { //恢复保留的任务组件进度
            int progress = getTaskProgress(taskType);
            // A stored 100 is a cycle that already finished, so it restarts from 0: 100 becomes 0
            // while 45 stays 45.
            if (progress >= 100) {
                progress = 0;
            }
            taskView.setProgress(progress);
        }
        // Runs on every path that gets past the null checks, so the view always ends with the
        // final taskEnabled value.
        taskView.setmEnable(taskEnabled);
    }

    /**
     * Dismisses the dialog, clears collected ids and retry counts, removes the view from its
     * parent, and sets context and parentView to null. Methods that test context return early
     * afterwards.
     */
    public void detachView() {
        Logger2.logInfo("ShortVideoTaskControl", "detach");
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
        handler.e(null);
        if (taskIdList != null) {
            taskIdList.clear();
        }
        if (taskView != null && parentView != null) {
            taskView.removeCallbacks(null);
            parentView.removeView(taskView);
            taskView.clearAnimation();
        }
        parentView = null;
        context = null;
        taskRiskRunnable = null;
        viewCountMap.clear();
    }

    /**
     * Only for logged-in users. It asks the server about the timer id from config and hides the
     * view when show_timer is the string "2". A missing key, a failed call or any other value
     * leaves visibility unchanged, and errors reading the field are caught.
     */
    public final void checkShowTimer() {
        if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
            ApiHolder.getInstance().getService(QXApi.class).showTimer(ServiceConfig.getInstance().getConSource().getTimerId())
                    .enqueue(new ResponseCallback<ApiResponse<JsonObject>>() {
                        @Override
                        public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                            if (response == null || !response.isSuccessful()) {
                                return;
                            }
                            ApiResponse<JsonObject> body = response.body();
                            if (body == null || !body.isSuccessful()) {
                                return;
                            }
                            JsonObject data = body.getData();
                            if (data == null) {
                                return;
                            }
                            try {
                                boolean show = data.has("show_timer") && TextUtils.equals(data.get("show_timer").getAsString(), "2");
                                if (show) {
                                    if (taskView != null) {
                                        taskView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * Callbacks set on the TaskView through setTaskInterface in attachView: videoTaskCallback for
     * video tasks and for guests, liveTaskCallback for guest live tasks.
     */
    public interface TaskCallbackAdapter {
        void onTaskClick();

        void onTaskFinish();

        void onTaskRetry();

        void onTaskTip();
    }

}
