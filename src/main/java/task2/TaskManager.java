/*
 * Runs a queue of ObservableTask downloads in which this manager only ever starts currentTask,
 * while the other tasks wait in the tasks list. Tasks enter through enqueueTask or firstAddTask,
 * which reject duplicate ids and register this manager as each task's listener. startTask,
 * pauseTask and restart first stop any current task through reportStop and then releaseCurrent.
 * When a task calls back into onFinish, a current task whose status reads 2 is dropped from the
 * list and scheduleNext picks a successor with findNextTask, whose choice depends on Wi-Fi or on
 * mobile download being allowed. Listener callbacks report additions, removals and queue state.
 */
package task2;

import android.apps.fw.FWApplication;
import android.content.Context;
import android.text.TextUtils;

import app.util4.HashUtils;
import app.constants.AppConstants2;
import app.download.ObservableTask;
import app.download.Resettable;
import app.log5.FwLogger;
import download5.DownloadInfo;
import download5.DownloadStatusHolder;
import device.util.PreferenceStore;
import app.download7.DownloadManager;
import app.download2.ApkManager;
import app.download2.NetworkUtils;
import app.download2.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskManager<B extends DownloadStatusHolder> implements TaskController {

    public static final String TAG = "con";

    /**
     * The single task this manager starts, or null when the slot is free. A status of -1 or 2 on
     * it also lets scheduleNext replace it.
     */
    public volatile ObservableTask<B> currentTask;

    /**
     * Every queued task, including currentTask, in insertion order. findNextTask scans it from the
     * end, so later additions win.
     */
    public volatile List<ObservableTask<B>> tasks;

    /**
     * Registered queue listeners, returned as this same list by getListeners.
     */
    public List<TaskListener<B>> listeners;

    public Context context;

    public TaskManager(Context context) {
        this.context = context;
        tasks = new ArrayList<ObservableTask<B>>();
        listeners = new ArrayList<TaskListener<B>>();
    }

    /**
     * Looks the id up in tasks and resumes that task. Returns false, and logs it, when the id is
     * empty or not queued.
     */
    public synchronized boolean resumeById(String taskId) {
        ObservableTask<B> task = findTaskById(taskId);
        boolean result = resumeTask(task);
        if (!result) {
            FwLogger.logTagged(TAG, "resume task failed: task is null" + "; id: " + taskId);
        }
        return result;
    }

    /**
     * Writes the value through setMaxRetry on the current DownloadInfo. Callers pass 1 when
     * starting on demand and 2 when scheduling. Tasks that are not DownloadInfo are left
     * untouched, and exceptions are only logged.
     */
    public final void updateStatus(int status) {
        try {
            if (currentTask != null) {
                B task = currentTask.getTask();
                if (task instanceof DownloadInfo) {
                    ((DownloadInfo) currentTask.getTask()).setMaxRetry(status);
                }
            }
        } catch (Exception e) {
            FwLogger.logDebug(e.getMessage());
        }
    }

    /**
     * Stores the stop reason through setDisplayName on the current DownloadInfo, where
     * releaseCurrent reads it back, so it must run before releaseCurrent. The reasons used are
     * "manual_stop" from pauseTask and "simple_download_stop" everywhere else.
     */
    public void reportStop(String reason) {
        try {
            if (currentTask != null) {
                B task = currentTask.getTask();
                if (task instanceof DownloadInfo) {
                    ((DownloadInfo) currentTask.getTask()).setDisplayName(reason);
                }
            }
        } catch (Exception e) {
            FwLogger.logDebug(e.getMessage());
        }
    }

    /**
     * Copies the stored "player_status" and "offline_status" preference ints onto the task through
     * setProgressValue and setPauseTimes just before it starts. Only a DownloadInfo is touched,
     * and a null task is ignored.
     */
    public final void applyPlayerStatus(ObservableTask<B> task) {
        if (task != null) {
            B status = task.getTask();
            if (status instanceof DownloadInfo) {
                ((DownloadInfo) task.getTask()).setProgressValue(PreferenceStore.getInstance(FWApplication.instance).getInt("player_status"));
                ((DownloadInfo) task.getTask()).setPauseTimes(PreferenceStore.getInstance(FWApplication.instance).getInt("offline_status"));
            }
        }
    }

    /**
     * Picks a candidate first, then decides whether it may take the slot. For example, if the
     * current task has status 1 in mode one and the candidate is not in mode one, the current task
     * is stopped with "simple_download_stop" and the candidate starts. A busy current task outside
     * mode one is never pre-empted here. The toast describes whatever currentTask ends up as, with
     * empty text when it is null.
     */
    public synchronized void scheduleNext() {
        ObservableTask<B> next = findNextTask();
        // A free slot means no task, or a task whose status reads -1 or 2. The slot then takes
        // next even when next is null, which clears it.
        if (currentTask == null
                || -1 == currentTask.readStatus()
                || 2 == currentTask.readStatus()) {
            currentTask = next;
            if (currentTask != null) {
                applyPlayerStatus(currentTask);
                updateStatus(2);
                currentTask.start();
            }
        } else {
            // Pre-emption happens only when the running task is in mode one and the candidate is
            // not.
            if (currentTask.getTask().getAutoUpdateMode() == AppConstants2.modeOne && next != null && next.getTask().getAutoUpdateMode() != AppConstants2.modeOne) {
                reportStop("simple_download_stop");
                releaseCurrent();
                currentTask = null;
                currentTask = next;
                if (currentTask != null) {
                    applyPlayerStatus(currentTask);
                    updateStatus(2);
                    currentTask.start();
                }
            }
        }
        ToastHelper.showToast(FWApplication.instance, buildTaskInfo(currentTask), 0);
    }

    /**
     * Switches the slot to the queued task whose id matches the argument, stopping any current
     * task first, even when that is the same task. The queued instance is started, not the
     * argument. Returns false for a null argument or an id that is not queued, and in that case
     * the slot stays empty after the stop.
     */
    public synchronized boolean startTask(ObservableTask<B> task) {
        if (task == null) {
            return false;
        }
        boolean bTaskResult = false;
        if (currentTask != null) {
            reportStop("simple_download_stop");
            releaseCurrent();
            currentTask = null;
        }
        if (currentTask == null) {
            currentTask = findSameTask(task);

            if (currentTask != null) {
                updateStatus(1);
                applyPlayerStatus(currentTask);
                currentTask.start();
                ToastHelper.showToast(FWApplication.instance, buildTaskInfo(currentTask), 0);
                bTaskResult = true;
            }
        }
        return bTaskResult;
    }

    /**
     * Returns false, and logs it, when the id is empty or not queued.
     */
    public synchronized boolean startById(String taskId) {
        ObservableTask<B> task = findTaskById(taskId);
        boolean result = startTask(task);
        if (!result) {
            FwLogger.logTagged(TAG, "start task failed: task is null; id: " + taskId);
        }
        return result;
    }

    /**
     * Restarts the current task, or schedules one when the slot is empty. Listeners get
     * onTaskPaused in either case.
     */
    public synchronized void resumeCurrent() {
        if (currentTask == null) {
            scheduleNext();
        } else {
            updateStatus(2);
            currentTask.start();
        }
        for (TaskListener<B> listener : listeners) {
            listener.onTaskPaused();
        }
    }

    /**
     * Pauses the current task but keeps it in currentTask and in the queue. A failure while
     * pausing is logged, and listeners still get onAllStopped.
     */
    public synchronized void stopAll() {
        try {
            releaseCurrent();
        } catch (Exception e) {
            FwLogger.logTagged(TAG, e.getMessage());
        }
        for (TaskListener<B> listener : listeners) {
            listener.onAllStopped();
        }
    }

    /**
     * Called back by tasks registered through setListeners(this). A current task with status 2 is
     * removed from the queue. If nothing is then current and no eligible task remains, listeners
     * get onTaskStarted, and scheduleNext runs in every case. A current task with status -1 stays
     * queued but is treated as a free slot by scheduleNext.
     */
    @Override
    public void onFinish() {
        if (currentTask != null) {
            if (currentTask.readStatus() == 2) {
                tasks.remove(currentTask);
                currentTask = null;
            }
        }
        // An empty list short-circuits the network-dependent scan in findNextTask.
        if ((null == currentTask) && ((tasks.size() == 0) || (findNextTask() == null))) {
            for (TaskListener listener : listeners) {
                listener.onTaskStarted();
            }
        }
        scheduleNext();
    }

    /**
     * Adds the task without starting it; null and duplicate ids are rejected with false. Each
     * accepted task gets this manager as its listener, so its onFinish calls reach here, and
     * listeners hear onTaskAdded.
     */
    public synchronized boolean enqueueTask(ObservableTask<B> task) {
        boolean added = (task != null) && (findSameTask(task) == null);
        if (added) {
            task.setListeners(this);
            tasks.add(task);
            for (TaskListener listener : listeners) {
                listener.onTaskAdded(task.getTask());
            }
        }
        return added;
    }

    /**
     * A task is eligible when its status is 3, or when it is in mode one with any status but -1.
     * It must also be on Wi-Fi, or have mobile download allowed and a download type of 2. Example
     * on Wi-Fi with tasks [A, B, C], where C is mode one with status 0 and B has status 3 outside
     * mode one: C is recorded as the fallback, then B breaks the scan and is returned, and A is
     * never checked. Without B, C is returned.
     */
    @Override
    public ObservableTask<B> findNextTask() {
        // hasNetwork is true only when the device is connected over Wi-Fi.
        boolean isOk = context != null && NetworkUtils.isNetworkConnected(context);
        boolean hasNetwork = isOk && NetworkUtils.isWifiConnected(context);
        int size = tasks.size();
        int i = size - 1;
        // Prefer the newest eligible task outside mode one; otherwise fall back to the first eligible one
        ObservableTask<B> task = null;
        ObservableTask<B> autoUpdateTask = null;
        while (i >= 0) {
            ObservableTask<B> temp = tasks.get(i);
            if (temp.getTask().getStatus() == 3
                    || (temp.getTask().getAutoUpdateMode() == AppConstants2.modeOne && temp.getTask().getStatus() != -1)) {
                if (hasNetwork || ((DownloadManager.allowMobileDownload
                        && isHcdnTask(temp)))) {
                    if (autoUpdateTask == null) {
                        autoUpdateTask = temp;
                    }
                    if (temp.getTask().getAutoUpdateMode() != AppConstants2.modeOne) {
                        task = temp;
                        break;
                    }
                }
            }
            i--;
        }
        return task == null ? autoUpdateTask : task;
    }

    /**
     * Adds the task like enqueueTask, but listeners are notified only for a DownloadInfo with a
     * non-empty signature. Status 0 sends onItemProgress, and any other status sends onTaskAdded.
     * The task stays queued and true is returned even if a notification throws.
     */
    public synchronized boolean firstAddTask(ObservableTask<B> task) {
        boolean added = false;
        FwLogger.logTagged(TAG, "firstAddTask");
        if ((task != null) && (findSameTask(task) == null)) {
            task.setListeners(this);
            tasks.add(task);
            added = true;
            try {
                if (task.getTask() instanceof DownloadInfo) {
                    DownloadInfo downloadGame = (DownloadInfo) task.getTask();
                    if (!HashUtils.isEmpty(downloadGame.getSignature())) {
                        FwLogger.logTagged(TAG, "download id: " + downloadGame.getId() + "; download game name: " + downloadGame.getName() +
                                "; downloadGame.getQbtTunnelData() = " + downloadGame.getSignature());
                        if (downloadGame.getStatus() == 0) {
                            for (TaskListener listener : listeners) {
                                listener.onItemProgress(task.getTask());
                            }
                        } else {
                            for (TaskListener listener : listeners) {
                                listener.onTaskAdded(task.getTask());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FwLogger.logWarn(e.getMessage());
            }
        }
        return added;
    }

    /**
     * Builds a three-line toast text for a DownloadInfo. It holds the name, a download type chosen
     * by getErrorCode (0 gives JAVA, anything else HCDN), and one of two labels chosen by whether
     * getPriority is 0. Any other task, or null, gives an empty string.
     */
    public final String buildTaskInfo(ObservableTask<B> task) {
        String info = "";
        if (task != null) {
            if (task.getTask() instanceof DownloadInfo) {
                info += "游戏名称：" + ((DownloadInfo) task.getTask()).getName();
                String downloadType = ((DownloadInfo) task.getTask()).getErrorCode() == 0 ? "JAVA" : "HCDN";
                info += "\n游戏下载类型: " + downloadType;
                String hcdnDownloadMultithreaded = ((DownloadInfo) task.getTask()).getPriority() == 0 ? "否" : "是";
                info += "\nhcdn下载线程是否是多线程：" + hcdnDownloadMultithreaded;
            }
        }
        return info;
    }

    /**
     * Returns the queued instance whose id equals the argument's, which may be a different object.
     * An empty id matches nothing, and the first match in list order wins.
     */
    public ObservableTask<B> findSameTask(ObservableTask<B> task) {
        String id = getTaskId(task);
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            ObservableTask<B> ret = null;
            for (ObservableTask<B> t : tasks) {
                if ((getTaskId(t) != null) && (getTaskId(t).equals(getTaskId(task)))) {
                    ret = t;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * The same lookup by a raw id; returns null for an empty id or when nothing matches.
     */
    public final ObservableTask<B> findTaskById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            ObservableTask<B> ret = null;
            for (ObservableTask<B> t : tasks) {
                if ((getTaskId(t) != null) && (getTaskId(t)).equals(id)) {
                    ret = t;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * True only for a DownloadInfo whose download type is 2. findNextTask uses it to allow
     * downloads over mobile data.
     */
    public final boolean isHcdnTask(ObservableTask<B> t) {
        B task = t.getTask();
        return task instanceof DownloadInfo && ((DownloadInfo) task).getDownloadType() == 2;
    }

    /**
     * Fires onQueueEmpty only when both the slot and the list are empty.
     */
    public final synchronized void notifyEmpty() {
        if ((currentTask == null) && (tasks.size() == 0)) {
            for (TaskListener listener : listeners) {
                listener.onQueueEmpty();
            }
        }
    }

    /**
     * Stops the current task with "simple_download_stop" and then re-runs selection, so the same
     * task may be picked again.
     */
    public synchronized void restart() {
        if (currentTask != null) {
            reportStop("simple_download_stop");
            releaseCurrent();
            currentTask = null;
        }
        scheduleNext();
    }

    /**
     * Only the current task can be paused, compared by reference, so a queued instance that is not
     * current returns false. On success the task is stopped with "manual_stop", which makes
     * releaseCurrent pass true, and the slot is handed to the next eligible task.
     */
    public synchronized boolean pauseTask(ObservableTask<B> task) {
        if (task == null) {
            FwLogger.logDebug("pause task == null");
            return false;
        }
        if ((currentTask != null) && (currentTask == task)) {
            FwLogger.logDebug("pause mDoingTask != null real");
            reportStop("manual_stop");
            releaseCurrent();
            currentTask = null;
            scheduleNext();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A failure is logged only when some task is current.
     */
    public synchronized boolean pauseById(String id) {
        ObservableTask<B> task = findTaskById(id);
        boolean result = pauseTask(task);
        if (!result && currentTask != null) {
            FwLogger.logTagged(TAG, "pause task failed: task is null" + "; id: " + id + "; currentid: " + currentTask.getTaskId());
        }
        return result;
    }

    /**
     * The current item must be a DownloadInfo. A "manual_stop" reason passes true to pause, and
     * any other or missing reason passes false.
     */
    public final void releaseCurrent() {
        if (currentTask == null) {
            return;
        }
        // A manual stop is passed on as true
        if ("manual_stop".equals(((DownloadInfo) currentTask.getTask()).getDisplayName())) {
            currentTask.pause(true);
        } else {
            currentTask.pause(false);
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is notified once per
     * event.
     */
    public void addListener(TaskListener<B> listener) {
        if (listener == null) {
            return;
        }
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Aborts the task before unlinking it, and clears the slot if it held this object. The status
     * is set to -1 and onTaskRemoved fires only if the object was actually in the list.
     */
    public final synchronized void removeTask(ObservableTask<B> task) {
        if (task == null) {
            return;
        }

        task.abort();
        if ((currentTask != null) && (currentTask == task)) {
            currentTask = null;
        }
        boolean removed = tasks.remove(task);
        if (removed) {
            task.updateStatus(-1);
            for (TaskListener<B> listener : listeners) {
                listener.onTaskRemoved(task.getTask());
            }
        }
    }

    /**
     * The order matters: removing first lets notifyEmpty see the smaller queue, and selection then
     * refills a slot the removal may have freed.
     */
    public synchronized void removeAndScheduleNext(ObservableTask<B> task) {
        removeTask(task);
        notifyEmpty();
        scheduleNext();
    }

    public synchronized void removeById(String taskId) {
        removeAndScheduleNext(findTaskById(taskId));
    }

    /**
     * Looks the queued task up by the game's id and copies the caller's channel id onto it before
     * removing it and scheduling the next one.
     */
    public synchronized void removeGame(DownloadInfo downloadGame) {
        if (downloadGame == null) {
            return;
        }

        ObservableTask<B> task = findTaskById(downloadGame.getId());
        if (task != null) {
            ((DownloadInfo) task.getTask()).setChannelId(downloadGame.getChannelId());
            removeAndScheduleNext(task);
        } else {
            FwLogger.logInfo("remove Task failed: task is null");
        }
    }

    /**
     * Resumes the queued instance whose id matches the argument's, resetting it first when no APK
     * file exists at its path. With an empty slot, or a current task with the same id, it starts
     * directly without stopping anything. Otherwise startTask stops the current task and starts
     * this one. Returns true whenever a queued match exists.
     */
    public synchronized boolean resumeTask(ObservableTask<B> task) {
        if (task == null) {
            return false;
        }
        ObservableTask<B> same = findSameTask(task);
        if (same != null) {
            if (!ApkManager.isApkFileExists(((DownloadInfo) same.getTask()).getFilePath())) {
                same.reset();
            }

            if (currentTask == null || TextUtils.equals(currentTask.getTaskId(), same.getTaskId())) {
                FwLogger.logInfo("resume STATUS_WAIT not");
                currentTask = same;
                applyPlayerStatus(currentTask);
                updateStatus(1);
                currentTask.start();
            } else {
                startTask(same);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Status 1 on the current task counts as downloading.
     */
    public boolean isDownloading() {
        return (currentTask != null) && (currentTask.readStatus() == 1);
    }

    @Override
    public List<TaskListener<B>> getListeners() {
        return listeners;
    }

    @Override
    public boolean isEmpty() {
        return tasks.size() == 0;
    }

    /**
     * TaskController entry point that goes through startTask, so the task must already be queued
     * for it to return true. An argument that is not an ObservableTask fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean addTask(Resettable task) {
        return startTask((ObservableTask) task);
    }

    /**
     * Requires a non-null task; findSameTask and findTaskById call it on every queued element.
     */
    public final String getTaskId(ObservableTask<B> task) {
        return task.getTaskId();
    }

    public ObservableTask<B> getCurrentTask() {
        return currentTask;
    }

}
