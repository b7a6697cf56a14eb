/*
 * Drives the lucky bag widget: on attach it requests the bag state and turns the returned bean,
 * the login state and an optional error code into widget calls. Every applied bean goes through
 * setBagInfo into applyState, which calls refreshWidget for a logged-in user and
 * showLoggedOutState otherwise. A Handler timer started only by showLoggedOutState counts seconds
 * into the static countSeconds. That count is saved on detach and read back on attach, together
 * with the ring progress the widget saved. Clicks and ring completion come back through the
 * BasePlugin built in createTaskInterface, which can open a cashier fragment whose stage choice
 * sends the claim request.
 */
package app.session2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.beans.LuckyBagBean;
import com.iqiyi.ishow.mobileapi.QXApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import analytics.PingbackReporter;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LuckyBagController implements NotificationCenter.Observer {
    public LuckyBagWidget widget;
    /**
     * Ids observed from onAttach until onDetach; didReceivedNotification reacts only to this same
     * id, by stopping the timer.
     */
    public final int[] notificationIds = {2319};
    /**
     * Built once in createTaskInterface and handed to the widget by applyState; onDetach and
     * release set it to null.
     */
    public BasePlugin taskInterface;
    public Context context;
    public TimerHandler timerHandler;
    /**
     * Last bean taken from a server response. The stage checks, refreshWidget and the click
     * handler read it directly; the widget only gets the task interface in applyState, which runs
     * after a bean is stored.
     */
    public LuckyBagBean bagInfo;
    /**
     * Kept so onDetach can cancel an in-flight info or claim request.
     */
    private Call<ApiResponse<LuckyBagBean>> infoCall;
    private Call<ApiResponse<LuckyBagBean>> claimCall;

    /**
     * Static, so every controller shares it: ring progress (1 to 99) that the widget saved on
     * detach, read in onAttach, restored once by refreshWidget and then zeroed.
     */
    public static int loginProgress;
    /**
     * Static seconds counted by TimerHandler. It is saved on detach and read on attach.
     * refreshWidget turns it into ring progress and zeroes it; init also zeroes it, as does
     * isCountdownDone once the count reaches giftTime.
     */
    public static int countSeconds;

    /**
     * Set only by handleResult. When non-empty, refreshWidget shows the disabled state and a click
     * shows the matching message instead of opening the fragment.
     */
    public String errorCode;

    public boolean firstLoad;

    /**
     * True only after onTaskRefresh has enabled the bag, and cleared by refreshWidget. A click
     * opens the cashier fragment only while it is true and otherwise shows the stage tip.
     */
    public boolean showingFragment;

    public LuckyBagController(LuckyBagWidget widget, Context context) {
        this.widget = widget;
        this.context = context;
        this.firstLoad = true;
        // The widget builds the controller before inflating its views, so init only creates the
        // handler and the task interface and touches no views.
        init();
    }

    public void onAttach() {
        registerNotifications();

        String session = ServiceConfig.getInstance().getUserInfo().getSessionKey();
        fetchLuckyBagInfo(session);
        // Restores what the previous detach saved: ring progress from the widget's saveProgress
        // and the counted seconds from onDetach.
        loginProgress = LuckyBagPrefs.getLoginProgress();
        countSeconds = LuckyBagPrefs.getUnLoginCountSeconds();
        Logger2.logWarn("ssss", "control_attach" + countSeconds);
    }

    public void onDetach() {
        unregisterNotifications();
        if (infoCall != null) {
            infoCall.cancel();
            infoCall = null;
        }
        if (claimCall != null) {
            claimCall.cancel();
            claimCall = null;
        }
        // Saved before stopTimer so the next onAttach reads the count back.
        LuckyBagPrefs.saveUnLoginCountSeconds(countSeconds);
        Logger2.logWarn("ssss", "control_detach" + countSeconds);
        // After stopTimer the handler is null, and init is the only place that builds one, so a
        // re-attached controller counts no more seconds.
        stopTimer();
        if (taskInterface != null) {
            taskInterface = null;
        }
        if (context != null) {
            context = null;
        }
    }

    public void registerNotifications() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().addObserver(this, id);
        }
    }

    /**
     * Claims the bag for the stage chosen in the cashier fragment. A successful reply takes the
     * same path as the info request: show the widget, store and apply the bean, log exposure.
     */
    public void sendLuckyBag2(int stage) {
        QXApi api = ApiHolder.getInstance().getService(QXApi.class);
        Call<ApiResponse<LuckyBagBean>> call = api.sendLuckyBag(
                ServiceConfig.getInstance().getUserInfo().getUserId(),
                stage,
                LiveRoomState.getInstance().getAnchorUserId(),
                LiveRoomState.getInstance().getRoomId4()
        );
        claimCall = call;
        call.enqueue(new Callback<ApiResponse<LuckyBagBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<LuckyBagBean>> call,
                                   Response<ApiResponse<LuckyBagBean>> response) {
                // HTTP errors and empty bodies are dropped without feedback; onFailure does
                // nothing either.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    return;
                }

                if (response.body().isSuccess() && response.body().getData() != null) {
                    widget.setVisibility(View.VISIBLE);
                    bagInfo = response.body().getData();
                    setBagInfo(bagInfo);
                    trackExposure();
                } else {
                    // A business failure shows the server's message and leaves the widget state
                    // unchanged.
                    ToastHelper.showText(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LuckyBagBean>> call, Throwable t) {
            }
        });
    }

    /**
     * Reached through applyState for a logged-in user. An error code gives the disabled state. A
     * negative stage is left to onTaskRefresh. A finished countdown enables the bag through
     * onTaskRefresh. Otherwise the ring restarts and picks up the counted seconds.
     */
    public final void refreshWidget() {
        if (!hasErrorCode()) {
            // Cleared until onTaskRefresh sets it again, so a click in between shows a tip instead
            // of the fragment.
            showingFragment = false;

            if (isStageInvalid()) {
                widget.setWidgetUrl(bagInfo.widgetPic);
                taskInterface.onTaskRefresh();
                return;
            } else {
                // giftTime is in seconds and the ring takes milliseconds, so 30 becomes 30000.
                widget.setmCircleTime(bagInfo.giftTime * 1000);
                widget.setWidgetUrl(bagInfo.widgetPic);
                widget.setTimesSign(bagInfo.giftStage);
                widget.clearAnimation();
            }

            // Besides answering, isCountdownDone zeroes countSeconds once it has reached giftTime.
            if (isCountdownDone()) {
                widget.setTimesSign(bagInfo.giftStage);
                taskInterface.onTaskRefresh();
                return;
            } else {
                widget.resetStatus();

                if (countSeconds > 0) {
                    // Turns counted seconds into a percent of giftTime: giftTime 60 and
                    // countSeconds 15 give 100*15/60 = 25. Zeroing right after means the
                    // carry-over applies only once.
                    widget.setProgress(100 * countSeconds / bagInfo.giftTime);
                    resetCountSeconds();
                }
            }
        } else {
            if (bagInfo != null) {
                widget.setWidgetUrl(bagInfo.widgetPic);
            }
            widget.setLuckyBagEnable(false);
        }

        // Only the error branch and the running-countdown branch get here; the early returns above
        // skip restoring the saved ring progress.
        if (loginProgress > 0 && loginProgress < 100) {
            widget.setProgress(loginProgress);
            resetLoginProgress();
        }
    }

    /**
     * The logged-out record written here is what handleResult checks later: it is set while the
     * user is logged out and removed once a logged-in user is shown.
     */
    public final void applyState() {
        widget.setTaskInterface(taskInterface);

        if (ServiceConfig.getInstance().getUserInfo().isLoggedIn()) {
            refreshWidget();
            LuckyBagPrefs.removeUnLoginRecord();
        } else {
            showLoggedOutState();
            LuckyBagPrefs.markUnLoginRecord();
        }
    }

    /**
     * Starts the seconds timer, which stops at 120 seconds, on the observed notification, or on
     * detach. onTaskRefresh then finds the user logged out and disables the bag.
     */
    public final void showLoggedOutState() {
        sendStartTimer();
        widget.setWidgetUrl(bagInfo.widgetPic);
        taskInterface.onTaskRefresh();
    }

    /**
     * errorCode is non-empty here because the only caller checks hasErrorCode first.
     */
    public final void showErrorToast() {
        String errorMessage = LuckyBagPrefs.getErrorMessage(errorCode);
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void setBagInfo(LuckyBagBean bagInfo) {
        this.bagInfo = bagInfo;
        applyState();
    }

    /**
     * Message 0 starts TimerHandler's one-second loop; this does nothing once stopTimer has nulled
     * the handler.
     */
    public final void sendStartTimer() {
        if (timerHandler != null) {
            timerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Message 1 makes TimerHandler drop the pending tick. The field is nulled at once, but the
     * queued message still runs on that handler.
     */
    public final void stopTimer() {
        if (timerHandler != null) {
            timerHandler.sendEmptyMessage(1);
            timerHandler.removeCallbacks(null);
            timerHandler = null;
        }
    }

    /**
     * Called once per second by TimerHandler; at 120 seconds it stops its own timer.
     */
    public final void tickSecond() {
        countSeconds++;
        Logger2.logWarn("ssss", "seconds" + countSeconds);

        if (countSeconds >= 120) {
            stopTimer();
        }
    }

    public void unregisterNotifications() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, id);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2319) {
            stopTimer();
            Logger2.logWarn("ssss", "loginsuccess");
        }
    }

    /**
     * Stages 1 to 3 each map to a block name. Any other stage, including -1 when no bean is
     * stored, sends nothing.
     */
    public final void trackExposure() {
        int stage = getGiftStage();
        String block = null;

        switch (stage) {
            case 1:
                block = "room_lwgjyi";
                break;
            case 2:
                block = "room_lwgjer";
                break;
            case 3:
                block = "room_lwgjsan";
                break;
        }

        if (TextUtils.isEmpty(block)) {
            return;
        }

        // A one-event batch; PingbackReporter merges in its shared parameters before sending.
        ArrayList<Map<String, String>> list = new ArrayList<>();
        HashMap<String, String> event = new HashMap<>();
        event.put("rpage", "room");
        event.put("block", block);
        event.put("t", "22");

        list.add(PingbackReporter.addCommonParams(event));
        PingbackReporter.sendBlockBatch(list);
    }

    /**
     * Same stage mapping as trackExposure plus a seat name. It runs first on every click, before
     * any login check.
     */
    public final void trackClick() {
        int stage = getGiftStage();
        String block = null;
        String rseat = null;

        switch (stage) {
            case 1:
                block = "room_lwgjyi";
                rseat = "room_lwgjyi_lq";
                break;
            case 2:
                block = "room_lwgjer";
                rseat = "room_lwgjer_lq";
                break;
            case 3:
                block = "room_lwgjsan";
                rseat = "room_lwgjsan_lq";
                break;
        }

        if (!TextUtils.isEmpty(block) && !TextUtils.isEmpty(rseat)) {
            PingbackReporter.sendClick("room", block, rseat);
        }
    }

    /**
     * Handles the error codes that carry a bean. If applyState left the logged-out record, the
     * code and bean are applied, which yields the disabled state, and the record is removed.
     * Otherwise the widget is emptied and the controller's references are dropped.
     */
    public final void handleResult(String errorCode, LuckyBagBean bagInfo) {
        if (LuckyBagPrefs.isUnLoginRecord()) {
            setErrorCode(errorCode);
            setBagInfo(bagInfo);
            LuckyBagPrefs.removeUnLoginRecord();
        } else {
            release();
        }
    }

    /**
     * Afterwards the controller holds no widget, timer handler, task interface or context.
     */
    public final void release() {
        if (widget != null) {
            widget.removeAllViews();
            widget = null;
        }
        stopTimer();
        if (taskInterface != null) {
            taskInterface = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * Sends the session key and routes the reply by code. Success shows the widget and applies the
     * bean. E00004 to E00007 with a bean go to handleResult. E00001 with a bean is applied without
     * changing visibility. Anything else hides the widget and shows the server message.
     */
    public final void fetchLuckyBagInfo(String session) {
        QXApi api = ApiHolder.getInstance().getService(QXApi.class);
        Call<ApiResponse<LuckyBagBean>> call = api.getLuckyBagInfo(session);
        infoCall = call;
        call.enqueue(new Callback<ApiResponse<LuckyBagBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<LuckyBagBean>> call,
                                   Response<ApiResponse<LuckyBagBean>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    // No usable reply hides the widget and ends the first-load phase.
                    widget.setVisibility(View.GONE);
                    firstLoad = false;
                    return;
                }

                if (response.body().isSuccess() && response.body().getData() != null) {
                    widget.setVisibility(View.VISIBLE);
                    bagInfo = response.body().getData();
                    setBagInfo(bagInfo);
                    trackExposure();
                }
                else if ((TextUtils.equals(response.body().getCode(), "E00005")
                        || TextUtils.equals(response.body().getCode(), "E00006")
                        || TextUtils.equals(response.body().getCode(), "E00007"))
                        && response.body().getData() != null) {
                    bagInfo = response.body().getData();
                    handleResult(response.body().getCode(), bagInfo);
                }
                else if (TextUtils.equals(response.body().getCode(), "E00001")
                        && response.body().getData() != null) {
                    bagInfo = response.body().getData();
                    setBagInfo(bagInfo);
                }
                else if (TextUtils.equals(response.body().getCode(), "E00004")
                        && response.body().getData() != null) {
                    bagInfo = response.body().getData();
                    handleResult(response.body().getCode(), bagInfo);
                }
                else {
                    widget.setVisibility(View.GONE);
                    ToastHelper.showText(response.body().getMsg());
                }

                if (firstLoad) {
                    firstLoad = false;
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LuckyBagBean>> call, Throwable t) {
                // A transport failure only hides the widget; firstLoad stays as it was.
                widget.setVisibility(View.GONE);
            }
        });
    }

    /**
     * -1 stands for no stored bean and reaches the tracking switches' no-event path.
     */
    public final int getGiftStage() {
        if (bagInfo == null) {
            return -1;
        }
        return bagInfo.giftStage;
    }

    /**
     * countSeconds is static, so a new controller zeroes any count left by another instance;
     * onAttach then overwrites it with the saved value.
     */
    public final void init() {
        timerHandler = new TimerHandler(this);
        if (countSeconds != 0) {
            countSeconds = 0;
        }
        createTaskInterface();
    }

    /**
     * Builds the BasePlugin once. Its callbacks read bagInfo, the login state and showingFragment
     * at call time, not at creation.
     */
    public final void createTaskInterface() {
        if (taskInterface == null) {
            taskInterface = new BasePlugin() {
                @Override
                public void onTaskClick() {
                    trackClick();
                    // A logged-out click only opens login; context has to be a FragmentActivity
                    // for this cast.
                    if (!ServiceConfig.getInstance().getUserInfo().isLoggedIn()) {
                        ServiceConfig.getInstance().getLoginManager().showLogin((FragmentActivity) context);
                        return;
                    }

                    if (hasErrorCode()) {
                        showErrorToast();
                        return;
                    }

                    // A negative stage shows the generic tip; showStageTip ignores the time for
                    // negative stages.
                    if (isStageInvalid()) {
                        widget.showStageTip(bagInfo.giftStage, 0);
                        return;
                    }

                    // The fragment's stage choice feeds sendLuckyBag2. Removing the login-task
                    // flag makes the next isCountdownDone depend on counted seconds again.
                    if (showingFragment) {
                        BaseCashierFragment fragment = BaseCashierFragment.newInstance(bagInfo);
                        fragment.setTextEventListener(new BaseCashierFragment.TextEventListener() {
                            @Override
                            public void onSelected(int stage) {
                                sendLuckyBag2(stage);
                            }
                        });
                        fragment.show(((FragmentActivity) context).getSupportFragmentManager());
                        LuckyBagPrefs.removeLoginTaskDone();
                        widget.clearAnimation();
                    } else {
                        // Countdown still running: the tip shows how many seconds of giftTime
                        // remain.
                        widget.showStageTip(bagInfo.giftStage, bagInfo.giftTime);
                    }
                }

                @Override
                public void onTaskRefresh() {
                    if (!ServiceConfig.getInstance().getUserInfo().isLoggedIn()) {
                        widget.setLuckyBagEnable(false);
                        return;
                    }

                    if (isStageInvalid()) {
                        widget.hideViews();
                        widget.showStageTip(bagInfo.giftStage, 0);
                        return;
                    }

                    showingFragment = true;
                    if (!LuckyBagPrefs.isLoginTaskDone()) {
                        LuckyBagPrefs.markLoginTaskDone();
                    }
                    widget.setLuckyBagEnable(true);
                }

            };
        }
    }

    /**
     * done is computed before zeroing: a count of 45 against giftTime 30 returns true and leaves
     * countSeconds at 0. The stored login-task flag counts as done on its own.
     */
    public final boolean isCountdownDone() {
        boolean done = countSeconds >= bagInfo.giftTime || LuckyBagPrefs.isLoginTaskDone();
        if (countSeconds >= bagInfo.giftTime) {
            resetCountSeconds();
        }
        return done;
    }

    /**
     * Only negative stages are invalid; 0 and up pass.
     */
    public final boolean isStageInvalid() {
        return bagInfo.giftStage < 0;
    }

    public final void setErrorCode(String code) {
        errorCode = code;
    }

    public final boolean hasErrorCode() {
        return !TextUtils.isEmpty(errorCode);
    }

    public static void resetLoginProgress() {
        loginProgress = 0;
    }

    public static void resetCountSeconds() {
        countSeconds = 0;
    }

    // Message 0 counts one second and re-posts itself; message 1 stops the counting.
    public class TimerHandler extends Handler {
        /**
         * Holds the controller weakly; messages that arrive after it is collected are ignored.
         */
        public final WeakReference<LuckyBagController> ownerRef;

        public TimerHandler(LuckyBagController controller) {
            ownerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LuckyBagController controller = ownerRef.get();
            if (controller == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // Dropping queued ticks before posting the next one keeps a single one-second
                    // loop, even if message 0 is sent twice.
                    removeMessages(0);
                    controller.tickSecond();
                    sendEmptyMessageDelayed(0, 1000L);
                    break;
                case 1:
                    // Ends the loop by dropping the pending tick; nothing is posted again.
                    removeMessages(0);
                    break;
            }
        }
    }

}
