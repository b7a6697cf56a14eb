/*
 * Keeps a queue of wall-clock send times and turns one of them into a single delayed
 * MSG_EXACT_TIME message on its own background HandlerThread; when it fires, AlarmHandler checks
 * the network and asks the active PingbackManagerImpl to pause its sender at that time.
 * addTargetTime merges a new time into the queue and re-arms, while updateAlarm discards every
 * time up to a point and arms the next. Separate sync and retry messages are debounced on the same
 * handler, and the queue is guarded by the instance lock in the synchronized methods.
 */
package app.pingback6;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.Pingback;

import app.pingback8.PingbackConfig;
import common.ModeChecker;
import pingback2.PingbackContextHolder;
import util.log2.LogHelper;

/**
 * AlarmScheduler指定下一个发送的时机的定时器。
 */
public class AlarmScheduler {
    /**
     * Window in milliseconds within which a new time merges with the queue's head or tail instead
     * of being added beside it.
     */
    private static final long TARGET_TIME_TH = 5_000L;
    /**
     * Wall-clock milliseconds, kept in ascending order by every insertion path below.
     */
    public LinkedList<Long> targetTimes = new LinkedList<>();
    public Handler handler;

    private static final int MSG_EXACT_TIME = 1;
    private static final int MSG_SYNC = 2;
    private static final int MSG_RETRY = 3;

    public AlarmScheduler() {
        HandlerThread thread = new HandlerThread("pb-delay-handler", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new AlarmHandler(thread.getLooper());
    }

    /**
     * 新增一个延迟消息至发送队列
     *
     * @param targetTime 目标发送时间
     */
    public synchronized void addTargetTime(long targetTime) {
        // Stays -1 unless the new time becomes the head; with head 10000, 4000 goes in front,
        // 13000 replaces the head, 7000 or 10000 is dropped as already covered, and 16000 or more
        // is handled against the tail.
        long newTargetTime = -1L;
        if (targetTimes.isEmpty()) {
            targetTimes.addFirst(targetTime);
            newTargetTime = targetTime;
        } else {
            long first = targetTimes.getFirst();
            if (targetTime < first - TARGET_TIME_TH) {
                targetTimes.addFirst(targetTime);
                newTargetTime = targetTime;
            } else if (targetTime > first) {
                if (targetTime <= first + TARGET_TIME_TH) {
                    targetTimes.removeFirst();
                    targetTimes.addFirst(targetTime);
                    newTargetTime = targetTime;
                } else if (targetTimes.size() == 1) {
                    targetTimes.addLast(targetTime);
                } else {
                    // Against the tail: more than the window before it is inserted and sorted into
                    // place, up to the window after it replaces it, further out is appended, and
                    // anything from last minus the window up to last is dropped.
                    long last = targetTimes.getLast();
                    if (targetTime < last - TARGET_TIME_TH) {
                        targetTimes.addLast(targetTime);
                        Collections.sort(targetTimes);
                    } else if (targetTime > last) {
                        if (targetTime <= last + TARGET_TIME_TH) {
                            targetTimes.removeLast();
                            targetTimes.addLast(targetTime);
                        } else {
                            targetTimes.addLast(targetTime);
                            Collections.sort(targetTimes);
                        }
                    }
                }
            }
        }
        // Only a new head is armed directly; otherwise the alarm is re-armed to the first queued
        // time still in the future, which also prunes stale heads.
        if (newTargetTime > 0L) {
            if (LogHelper.isDebugFlag()) {
                LogHelper.verbose("PingbackManager.ScheduleManager", "New targetTime added.");
            }
            removePendingAlarms();
            scheduleAlarm(newTargetTime);
        } else {
            if (LogHelper.isDebugFlag()) {
                LogHelper.verbose("PingbackManager.ScheduleManager", "No need to update alarm.");
            }
            long nextTargetTime = getNextTargetTime();
            if (nextTargetTime > 0) {
                removePendingAlarms();
                scheduleAlarm(nextTargetTime);
            }
        }
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.ScheduleManager", "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(targetTimes));
        }
    }

    /**
     * Cancels only the exact-time alarm; pending sync and retry messages stay queued.
     */
    public final void removePendingAlarms() {
        if (LogHelper.isDebugFlag()) {
            LogHelper.verbose("PingbackManager.ScheduleManager", "Removing previous messages...");
        }
        handler.removeMessages(MSG_EXACT_TIME);
    }

    /**
     * 按照列表中最大的延迟目标时间更新定时
     *
     * @param pingbacks 消息列表
     */
    public void updateAlarmFromPingbacks(List<Pingback> pingbacks) {
        // Only delayed pingbacks count, so delay targets 3000 and 9000 lead to updateAlarm(9000);
        // an empty list or no positive target leaves the queue and alarm as they are.
        long max = 0L;
        for (Pingback pingback : pingbacks) {
            // 只找出需要延迟的且时间戳最新的时间戳
            if (pingback.isDelayed() && pingback.getDelayTarget() > max) {
                max = pingback.getDelayTarget();
            }
        }
        if (max > 0L) {
            LogHelper.verbose("PingbackManager.ScheduleManager", "Update alarm to match the max targetTime: ", max);
            updateAlarm(max);
        }
    }

    /**
     * 稍后再执行一次同步
     */
    public void scheduleSyncDelayed() {
        // Removing first keeps at most one pending sync, and each call pushes it back by a full
        // idle interval.
        handler.removeMessages(MSG_SYNC);
        handler.sendEmptyMessageDelayed(MSG_SYNC, PingbackConfig.getIdleIntervalMillis());
    }

    /**
     * 稍后再执行一次重试
     */
    public void scheduleRetryDelayed() {
        handler.removeMessages(MSG_RETRY);
        handler.sendEmptyMessageDelayed(MSG_RETRY, PingbackConfig.getIdleIntervalMillis());
    }

    /**
     * Moves a wall-clock target onto the handler's uptime clock by its distance from now; a past
     * target gives a negative delay, so the message runs as soon as the looper reaches it. The
     * target travels in msg.obj.
     */
    public final void scheduleAlarm(long targetTime) {
        long delay = targetTime - System.currentTimeMillis();
        if (LogHelper.isDebugFlag()) {
            LogHelper.verbose("PingbackManager.ScheduleManager", "Schedule next alarm: ", targetTime, "(", delay, ")");
        }
        Message message = handler.obtainMessage(MSG_EXACT_TIME, targetTime);
        handler.sendMessageAtTime(message, SystemClock.uptimeMillis() + delay);
    }

    /**
     * 更新目标时间，使其满足指定的目标时间。
     *
     * @param targetTime 更新目标时间，如果targetTime小于当前时间，则取当前时间，相当于立即执行。
     */
    public synchronized void updateAlarm(long targetTime) {
        // The alarm is cancelled even when the queue is empty, and then nothing is re-armed.
        removePendingAlarms();
        if (targetTimes.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        if (targetTime < now) {
            targetTime = now;
        }
        // Removes each ascending entry at or before targetTime and arms the first later one;
        // [1000, 6000, 12000] with 6000 removes two and arms 12000, and if none is later the queue
        // ends empty with no alarm set.
        Iterator<Long> iterator = targetTimes.iterator();
        while (iterator.hasNext()) {
            long next = iterator.next();
            if (next > targetTime) {
                scheduleAlarm(next);
                break;
            } else {
                iterator.remove();
            }
        }
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.ScheduleManager", "Current queued timestamp: ", String.valueOf(targetTimes));
        }
    }

    /**
     * 获取下一个发送的时机，并且清理过期的时机
     *
     * @return 时机
     */
    public final long getNextTargetTime() {
        // Entries within 500 ms of now count as expired and leave the head; if that empties the
        // queue, a point 2,000 ms past the threshold is returned so the caller still arms an
        // alarm. 0 comes back only when the queue was already empty.
        long expireThreshold = System.currentTimeMillis() + 500L;
        while (!targetTimes.isEmpty()) {
            long next = targetTimes.getFirst();
            if (next > expireThreshold) {
                return next;
            } else {
                targetTimes.removeFirst();
                if (targetTimes.isEmpty()) { // 为空，稍后重新触发任务
                    return expireThreshold + 2_000L;
                }
            }
        }
        return 0L;
    }

    public Handler getHandler() {
        return handler;
    }

    public static final class AlarmHandler extends Handler {
        public AlarmHandler(Looper looper) {
            super(looper);
        }

        /**
         * Null when the global manager is absent or a different PingbackClient, in which case each
         * handler below does nothing.
         */
        public final PingbackManagerImpl getActiveTask() {
            PingbackClient manager = PingbackGlobal.getManager();
            if (manager instanceof PingbackManagerImpl) {
                return (PingbackManagerImpl) manager;
            }
            return null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the network is down are consumed without being queued
            // again.
            switch (msg.what) {
                case MSG_EXACT_TIME: {
                    handleTargetTime(msg);
                    break;
                }
                case MSG_SYNC: {
                    handleSync();
                    break;
                }
                case MSG_RETRY: {
                    handleRetry();
                    break;
                }
                default: {
                    break;
                }
            }
        }

        public final void handleRetry() {
            if (!ModeChecker.isNetworkAvailable(PingbackContextHolder.getAppContext())) {
                return;
            }
            PingbackManagerImpl manager = getActiveTask();
            if (manager != null) {
                manager.stopSender();
            }
        }

        public final void handleSync() {
            if (!ModeChecker.isNetworkAvailable(PingbackContextHolder.getAppContext())) {
                return;
            }
            PingbackManagerImpl manager = getActiveTask();
            if (manager != null) {
                manager.stopSender();
            }
        }

        public final void handleTargetTime(Message msg) {
            if (!ModeChecker.isNetworkAvailable(PingbackContextHolder.getAppContext())) {
                return;
            }
            // A missing target falls back to the current time.
            Long targetTime = (Long) msg.obj;
            if (targetTime == null) {
                targetTime = System.currentTimeMillis();
            }
            PingbackManagerImpl manager = getActiveTask();
            if (manager != null) {
                manager.pauseSender(targetTime);
            }
        }
    }
}
