/*
 * Tracks whether the app is in the foreground across processes by counting started activities.
 * Lifecycle callbacks in each process keep a local count and post a snapshot on a background task
 * at the first start (flag 1), on resumes (flag 2) and at the last stop (flag 4); the main process
 * applies it directly through updateProcessActivity, while other processes send it to a content
 * provider URI. updateProcessActivity sums the per-process counts, treats a total rising from 0 as
 * foreground and a total falling to 0 as background, and weighs screen state and home-key
 * broadcasts. Foreground is announced in two steps: the start caches a pending entry, and a later
 * resume with the screen unlocked delivers it as a broadcast plus listener callbacks on the main
 * thread.
 */
package org.velreren.context.monitor;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import app.log3.Logger2;

import app.errors.ErrorLogger;

import tasks.TaskRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.provider.QyContextProvider;

/**
 * 监听应用进出前后台的类
 */
public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Started but not yet stopped activities in this process; lifecycle callbacks change it on the
     * main thread, and background tasks read it in writeActivityInfo.
     */
    public volatile AtomicInteger activityCount = new AtomicInteger(0);
    public boolean isInBackground = true;
    public boolean homeKeyPressed = false;
    public PendingResume pendingResume;
    /**
     * Screen state recorded at the last dispatch or skipped dispatch; it is null until then, which
     * isScreenOff treats as not off.
     */
    public ScreenState lastDispatchedScreenState;
    /**
     * Latest known screen state, refreshed on each update and by screen broadcasts in
     * handleBroadcast.
     */
    public ScreenState currentScreenState;
    /**
     * Latest reported started-activity count per process name; each report replaces that process's
     * value instead of adding to it.
     */
    public volatile ConcurrentHashMap<String, Integer> processActivityCounts;
    public CopyOnWriteArrayList<StatusListener> listeners;
    public String processName;
    public Context appContext;
    public Handler mainHandler;
    /**
     * When true the receiver handles a broadcast inline in onReceive; otherwise it hands it to a
     * background task.
     */
    public static boolean handlerReady;

    public static AppStatusMonitor getInstance() {
        return SingletonHolder.getInstance();
    }

    public AppStatusMonitor() {
        listeners = new CopyOnWriteArrayList<StatusListener>();
        processActivityCounts = new ConcurrentHashMap<String, Integer>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger2.debug("AppStatusMonitor",
                "activity onCreated(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the 0 to 1 step posts a flag-1 snapshot, so later starts just raise the count;
        // every start also clears the home-key mark.
        int activityCount = this.activityCount.get();
        if (activityCount == 0) {
            activityCount = this.activityCount.addAndGet(1);
            postActivityInfo(activity, 1);
        } else {
            activityCount = this.activityCount.addAndGet(1);
        }
        homeKeyPressed = false;
        Logger2.debug("AppStatusMonitor",
                "activity onStarted(): " + activity.getClass().getName() + ", count=" + activityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        int activityCount = this.activityCount.get();

        // The main process always reports resumes; other processes report one only while at most
        // two activities are started.
        if (QyContext.isMainProcess(activity)) {
            postActivityInfo(activity, 2);
        } else if (activityCount <= 2) {
            postActivityInfo(activity, 2);
        }

        Logger2.debug("AppStatusMonitor",
                "activity onResumed(): " + activity.getClass().getName() + ", resume count="
                + activityCount);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.debug("AppStatusMonitor",
                "activity onPaused(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int activityCount = this.activityCount.get();
        // A stop that arrives at zero is logged and ignored so the count never goes negative; only
        // the 1 to 0 step posts the flag-4 snapshot.
        if (activityCount == 0) {
            Logger2.verbose("AppStatusMonitor",
                    "activity onStopped(): activity cnt already zero");
        } else {
            activityCount = this.activityCount.decrementAndGet();
            if (activityCount == 0) {
                postActivityInfo(activity, 4);
            }
        }
        Logger2.debug("AppStatusMonitor",
                "activity onStopped(): " + activity.getClass().getName() + ", count="
                + activityCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger2.debug("AppStatusMonitor",
                "activity onActivitySaveInstanceState(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger2.debug("AppStatusMonitor",
                "activity onActivityDestroyed(): " + activity.getClass().getName());
    }

    /**
     * Expects the keys process, activity_cnt, activity_name and activity_flag, and both integers
     * are unboxed, so they must be present; synchronized keeps the before and after totals and the
     * pending state consistent between concurrent callers.
     */
    public synchronized void updateProcessActivity(Context ctx, ContentValues vals) {
        String process = vals.getAsString("process");
        int activityCount = vals.getAsInteger("activity_cnt");
        String activityName = vals.getAsString("activity_name");
        int activityFlag = vals.getAsInteger("activity_flag");
        Logger2.trace("AppStatusMonitor", "updateProcessActivity called");

        // Totals are taken before and after replacing this process's count so that only a crossing
        // of zero counts as a transition, e.g. 0 to 1 is foreground, while 2 to 1 is neither.
        int totalOldValue = totalActivityCount();
        processActivityCounts.put(process, activityCount);
        int totalNewValue = totalActivityCount();

        // The context is captured on the first call and reused by getScreenState,
        // sendBroadcastSafely and writeActivityInfo.
        if (appContext == null) {
            appContext = ctx.getApplicationContext();
            if (appContext == null) appContext = ctx;
        }
        currentScreenState = getScreenState(appContext);
        String reason = "unknown reason";

        if ((totalOldValue == 0) && (totalNewValue > totalOldValue)) {
            homeKeyPressed = false;
            if ((lastDispatchedScreenState == ScreenState.SCREEN_OFF || lastDispatchedScreenState == ScreenState.SCREEN_ON_LOCKED) && currentScreenState == ScreenState.SCREEN_ON_UNLOCK) {
                reason = "screen on, user unlock the screen";
            }
            // A transition seen while both the last dispatched and the current state are off or
            // locked is not dispatched; the state is still recorded for the next comparison, and
            // any cached start is dropped.
            if (!isScreenOff()) {
                dispatchEnterForeground(reason, activityName, activityFlag);
            } else {
                //force reset all pending resume
                pendingResume = null;
                lastDispatchedScreenState = currentScreenState;
                Logger2.verbose("AppStatusMonitor", "always screen off, illegal state, do not dispatchEnterForeground");
            }
        } else if ((totalNewValue == 0) && (totalNewValue < totalOldValue)) {
            // The home key wins over the lock reason; if neither applies, the reason stays
            // "unknown reason".
            if (homeKeyPressed) {
                reason = "home key pressed by user";
            } else if (lastDispatchedScreenState == ScreenState.SCREEN_ON_UNLOCK && (currentScreenState == ScreenState.SCREEN_OFF || currentScreenState == ScreenState.SCREEN_ON_LOCKED)) {
                reason = "screen off, user lock the screen";
            }
            //state check just like dispatch Enter foreground
            if (!isScreenOff()) {
                dispatchEnterBackground(reason);
            } else {
                lastDispatchedScreenState = currentScreenState;
                Logger2.verbose("AppStatusMonitor", "always screen off, illegal state, do not dispatchEnterBackground");
            }
        } else if (totalNewValue > 0) {
            // With the total unchanged and above zero, this delivers a cached start: a total of 0
            // to 1 on a start caches it, and the following resume (flag 2) arrives here and
            // dispatches if the screen is unlocked.
            if (isPendingResumeReady(activityFlag)) {
                dispatchEnterForeground(pendingResume.reason, activityName, activityFlag);
            }
            homeKeyPressed = false;
        }
    }

    // 统计所有进程中started的activity的总数
    public final int totalActivityCount() {
        int totalCount = 0;
        for (Map.Entry<String, Integer> entry : processActivityCounts.entrySet()) {
            totalCount += entry.getValue().intValue();
        }
        return totalCount;
    }

    public final void dispatchEnterForeground(final String reason, final String activityName, int flag) {
        //started事件先缓存，等待resumed事件再分发
        if (flag == 1) {
            // A start (flag 1) only caches the reason and activity name, overwriting any earlier
            // cache; nothing is announced until a resume (flag 2) arrives while the cache is set.
            pendingResume = new PendingResume();
            pendingResume.reason = reason;
            pendingResume.activityName = activityName;
            return;
        } else if (pendingResume == null || flag != 2) {
            //从缓存中取出pending中的resume，如果不存在，说明当前resume已经触发
            Logger2.trace("AppStatusMonitor", "no pending result or not in resume");
            return;
        }
        // From here the foreground is announced: the flag flips, a broadcast carries the reason,
        // and listeners run on the main thread, each call wrapped so one throwing listener does
        // not stop the rest.
        isInBackground = false;
        Logger2.info("AppStatusMonitor", "dispatchEnterForeground reason=" + reason + ", homekey: " + homeKeyPressed + ", screen state: " + currentScreenState + ", activityName: " + activityName);
        Intent intent = new Intent("org.velreren.video.action.ENTER_FOREGROUND");
        intent.putExtra("reason", reason);
        sendBroadcastSafely(intent);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (StatusListener listener : listeners) {
                    if (listener != null) {
                        try {
                            listener.onEnterForeground(reason, activityName);
                        } catch (Exception e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }
            }
        });
        //已经发起，清空等待
        pendingResume = null;
        // The cache is cleared and the screen state recorded once the listeners have run or been
        // queued, so a second resume does not dispatch again.
        lastDispatchedScreenState = getScreenState(appContext);
    }

    public final void dispatchEnterBackground(final String reason) {
        // Unlike the foreground path, this dispatches at once and leaves any cached start in
        // place.
        isInBackground = true;
        Logger2.info("AppStatusMonitor", "dispatchEnterBackground reason=" + reason + ", homekey: "
                + homeKeyPressed + ", screen state: " + currentScreenState);
        Intent intent = new Intent("org.velreren.video.action.ENTER_BACKGROUND");
        intent.putExtra("reason", reason);
        sendBroadcastSafely(intent);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (StatusListener listener : listeners) {
                    if (listener != null) {
                        try {
                            listener.onEnterBackground(reason);
                        } catch (Exception e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }
            }
        });
        lastDispatchedScreenState = getScreenState(appContext);
    }

    public final ScreenState getScreenState(Context ctx) {
        ScreenState state;
        // If the power service is missing or throws, the screen counts as on; an on screen counts
        // as locked only when the keyguard reports restricted input, and a missing keyguard
        // service counts as unlocked.
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = true;

        if (pm != null) {
            try {
                isScreenOn = pm.isInteractive();
            } catch (RuntimeException e) {
                ErrorLogger.logThrowable(e);
            }
        }
        if (!isScreenOn) {
            //screen off
            state = ScreenState.SCREEN_OFF;
        } else {
            KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                if (!km.inKeyguardRestrictedInputMode()) {
                    //screen on unlock
                    state = ScreenState.SCREEN_ON_UNLOCK;
                } else {
                    //screen on locked
                    state = ScreenState.SCREEN_ON_LOCKED;
                }
            } else {
                //screen on unlock
                state = ScreenState.SCREEN_ON_UNLOCK;
            }
        }
        return state;
    }

    public static class PendingResume {
        public String reason;
        public String activityName;
    }

    /**
     * Inner receiver that records home-key and screen broadcasts; its monitor field must be set
     * before a broadcast arrives.
     */
    public class ScreenOrHomeKeyReceiver extends BroadcastReceiver {
        public AppStatusMonitor monitor;

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (handlerReady) {
                monitor.handleBroadcast(intent);
            } else {
                TaskRunner.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        monitor.handleBroadcast(intent);
                    }
                }, "AppStatusMonitor-handleScreenEvent");
            }
        }
    }

    public final void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            // Either reason string sets the home-key mark, which the next activity start or count
            // update clears again.
            if ("homekey".equals(reason)
                    || "fs_gesture".equals(reason)) {
                Logger2.info("AppStatusMonitor", "Home key is pressed");
                homeKeyPressed = true;
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Logger2.info("AppStatusMonitor", "action screen off");
            currentScreenState = getScreenState(appContext);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Logger2.info("AppStatusMonitor", "action screen on");
            //here check for locked or not
            currentScreenState = getScreenState(appContext);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Logger2.info("AppStatusMonitor", "action user present");
            //here is unlocked screen
            currentScreenState = getScreenState(appContext);
        }
    }

    /**
     * A cached start is delivered only on a resume report and only while the screen is known to be
     * on and unlocked.
     */
    public final boolean isPendingResumeReady(int flag) {
        return (pendingResume != null
                && (flag == 2 && currentScreenState == ScreenState.SCREEN_ON_UNLOCK));
    }

    public final boolean isScreenOff() {
        // is current and last dispatched both not user interactive
        boolean lastDispatchScreenStateOff = (lastDispatchedScreenState == ScreenState.SCREEN_OFF
                || lastDispatchedScreenState == ScreenState.SCREEN_ON_LOCKED);
        boolean currentScreenStateOff = (currentScreenState == ScreenState.SCREEN_OFF
                || currentScreenState == ScreenState.SCREEN_ON_LOCKED);
        // Dispatch is blocked only when both states are off or locked; one interactive state is
        // enough to let it through.
        return (lastDispatchScreenStateOff && currentScreenStateOff);
    }

    /**
     * The snapshot is built on a background task, so the count it reads may already include later
     * callbacks.
     */
    public final void postActivityInfo(final Activity activity, final int flag) {
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                writeActivityInfo(activity, flag);
            }
        }, "AppStatusMonitor-syncActivityInfo");
    }

    public final void writeActivityInfo(Activity activity, int flag) {
        int activityCnt = activityCount.get();
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = QyContextProvider.buildUri(appContext, "appstatus");
        ContentValues values = new ContentValues();
        values.put("process", processName);
        values.put("activity_cnt", Integer.valueOf(activityCnt));
        values.put("activity_name", activity.getClass().getName());
        values.put("activity_flag", Integer.valueOf(flag));
        // The main process updates its own state directly; other processes go through the content
        // resolver, and an IllegalArgumentException from that update is swallowed.
        if (QyContext.isMainProcess(activity)) {
            updateProcessActivity(activity, values);
        } else {
            try {
                resolver.update(uri, values, null, null);
            } catch (IllegalArgumentException e) {
                // ignored
            }
        }
    }

    /**
     * Runtime failures from sendBroadcast are printed and not rethrown, so a failed broadcast does
     * not stop listener dispatch.
     */
    public final void sendBroadcastSafely(final Intent intent) {
        try {
            appContext.sendBroadcast(intent);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    public final void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable runs inline; from any other thread it is posted to the
        // front of the main queue, ahead of messages already waiting.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.postAtFrontOfQueue(runnable);
        }
    }

    /**
     * The instance is created when the holder class is first initialized, which the JVM does once
     * and thread-safely.
     */
    public static class SingletonHolder {
        public static final AppStatusMonitor instance = new AppStatusMonitor();
        public static AppStatusMonitor getInstance() {
            return instance;
        }
    }

    /**
     * Each constant carries a readable description that toString returns for the dispatch log
     * lines.
     */
    public enum ScreenState/* For logging */ {
        SCREEN_OFF("screen off"), SCREEN_ON_LOCKED(
                "screen on locked"), SCREEN_ON_UNLOCK("screen on unlocked");

        public String description;

        ScreenState(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * Callbacks run on the main thread, and an exception from one is caught and printed without
     * reaching the other listeners.
     */
    public interface StatusListener {
        void onEnterBackground(String reason);
        void onEnterForeground(String reason, String activityName);
    }
}
