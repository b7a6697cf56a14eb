/*
 * Schedules download tasks across two queues: pendingTasks holds waiting items and currentTasks
 * holds the ones given a running slot, while subclasses decide capacity through isParallelFull and
 * isParallelEmpty. Items enter pending through addTasks. start() and onTaskFinished move the first
 * status-0 pending item into currentTasks, after an optional sort by schedule. They then create
 * its download task through the TaskFactory and attach the shared taskCallback. That callback
 * copies status onto items and forwards events to listeners. It pauses everything when space is
 * low, and on completion or error it calls onTaskFinished, which frees the slot and starts the
 * next item while the manager is working with auto-start on. Pause, stop and filter-stop push
 * running items back to the front of pending. A factory must be set before the first start,
 * because every path that needs a download task calls it.
 */
package download.task;

import android.text.TextUtils;

import app.log3.Logger2;
import download.callback.ManagerListener;
import download.callback.TaskFactory;
import download.core.AbstractDownloadTask;
import download.core.ScheduleComparator;
import download.core.TaskCallback;
import download.core.TaskItem;
import download.model.DownloadTask;
import util.CdnLogger;
import downloadlog.CrashReporter;
import download.util.DownloadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseTaskManager<B extends DownloadTask> implements TaskManager<B> {

    public static final String TAG = "BaseFileTaskManager";
    /**
     * Label written into the start() log lines to tell managers apart.
     */
    public String name;
    /**
     * Tasks that are currently executing.
     **/
    public volatile LinkedList<TaskItem<B>> currentTasks;
    /**
     * Orders pending items through scheduleComparator; findNextTask uses it only when that
     * comparator is set.
     */
    public BaseTaskManager<B>.TaskComparator taskComparator;
    /**
     * Null until setScheduleComparator is called; while null, pending keeps insertion order.
     */
    public ScheduleComparator<B> scheduleComparator;
    /**
     * Waiting queue whose order decides who runs next: findNextTask takes the first entry with
     * status 0, and pause and stop put running items back at its front.
     */
    public volatile LinkedList<TaskItem<B>> pendingTasks;
    /**
     * Copy-on-write, so each loop walks a snapshot and a listener added from inside a callback
     * does not disturb the loop in progress.
     */
    public CopyOnWriteArrayList<ManagerListener<B>> listeners;
    /**
     * When true, stopTask and removeTaskItems refill free slots through start(), and
     * onTaskFinished starts the next task.
     */
    public volatile boolean autoStart;
    /**
     * Set when a download task starts successfully; cleared by clearAll, stopAll,
     * updateWorkingState and when nothing is left to run. onTaskFinished starts a follow-up task
     * only while it is true.
     */
    public volatile boolean isWorking;
    public TaskFactory<B> taskFactory;
    /**
     * Installed on every download task this manager creates; through it, completion and errors
     * reach onTaskFinished.
     */
    public TaskCallback<B> taskCallback;

    /**
     * Starts with auto-start on, not working, both lists empty and no schedule comparator.
     */
    public BaseTaskManager(String name) {
        this.name = name;
        currentTasks = new LinkedList<>();
        pendingTasks = new LinkedList<>();
        taskComparator = new TaskComparator();
        listeners = new CopyOnWriteArrayList<>();
        isWorking = false;
        autoStart = true;
        taskCallback = new TaskCallback<B>() {

            @Override
            public void onDownloading(B task, long current) {
                // Each handler looks up the item by id and copies the download task's status onto
                // it; listeners are still told when no item matches.
                TaskItem<B> taskItem = findTask(task.getId());
                if (taskItem != null) {
                    taskItem.setStatus(task.getStatus());
                }
                // Low space halts the whole manager: pause() moves every running item back to
                // pending, and listeners get onNoSpace instead of this progress event.
                if (DownloadUtils.isSpaceLow(task)) {
                    pause();
                    for (ManagerListener<B> listener : listeners) {
                        if (listener != null) {
                            listener.onNoSpace(task);
                        }
                    }
                } else {
                    for (ManagerListener<B> listener : listeners) {
                        if (listener != null) {
                            listener.onDownloading(task, current);
                        }
                    }
                }
            }

            @Override
            public void onAbort(B task) {
                //do nothing
            }

            @Override
            public void onStart(B task) {
                TaskItem<B> taskItem = findTask(task.getId());
                if (taskItem != null) {
                    taskItem.setStatus(task.getStatus());
                }
                for (ManagerListener<B> listener : listeners) {
                    listener.onStart(task);
                }
            }

            @Override
            public void onPause(B task) {
                TaskItem<B> taskItem = findTask(task.getId());
                if (taskItem != null) {
                    taskItem.setStatus(task.getStatus());
                }
                for (ManagerListener<B> listener : listeners) {
                    listener.onPause(task);
                }
            }

            @Override
            public void onComplete(B task) {
                TaskItem<B> taskItem = findTask(task.getId());
                if (taskItem != null) {
                    // Completion forces status 2, which keeps onTaskFinished from putting the item
                    // back into pending.
                    taskItem.setStatus(2);
                }
                for (ManagerListener<B> listener : listeners) {
                    listener.onComplete(task);
                }
                if (taskItem != null) {
                    // addBack is false, so the finished item leaves the running list for good and
                    // its slot goes to the next pending item.
                    onTaskFinished(taskItem, false);
                }
            }

            @Override
            public void onError(B entity, String errorInfo, boolean needRetry) {
                TaskItem<B> taskItem = findTask(entity.getId());
                if (taskItem != null) {
                    taskItem.setStatus(entity.getStatus());
                }

                for (ManagerListener<B> listener : listeners) {
                    listener.onError(entity, errorInfo);
                }

                if (taskItem != null) {
                    // With needRetry the item is appended to pending again unless its status is 2;
                    // findNextTask picks it later only if its status is then 0.
                    onTaskFinished(taskItem, needRetry);
                }
            }
        };
    }

    @Override
    public void setScheduleComparator(ScheduleComparator<B> scheduleComparator) {
        this.scheduleComparator = scheduleComparator;
    }

    @Override
    public void addListener(ManagerListener<B> listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized boolean start() {
        CdnLogger.log(TAG, name, ">>start task,current excuted task num:", currentTasks.size());

        // Fill free slots first, taking the first status-0 pending item each round; nothing is
        // started in this loop, so items moved here stay in currentTasks even if a step below
        // returns early.
        while (!isParallelFull()) {
            TaskItem<B> targetTaskItem = findNextTask(null);
            if (targetTaskItem == null) {
                break;
            }
            CdnLogger.log(TAG, name, ">>start task,find next task:", targetTaskItem.getId(), " status:", targetTaskItem.getStatus());
            currentTasks.offer(targetTaskItem);
        }
        // Returns false when no slot holds an item, for example when pending is empty or has no
        // status-0 entry.
        if (isParallelEmpty())
            return false;

        // Every running item is visited, including ones started earlier; those are skipped below
        // by their download task status of 4 or 1.
        for (TaskItem<B> item : currentTasks) {
            if (item.downloadTask == null) {
                // Download tasks are created lazily and get the shared callback so their events
                // come back to this manager.
                AbstractDownloadTask<B> task = taskFactory.create(item.getId());
                if (task != null) {
                    item.downloadTask = task;
                    task.setCallback(taskCallback);
                }
            }

            if (item.downloadTask == null) {
                CdnLogger.log(TAG, name, ">>start task, mDownloadTask create failed");
                // Returning here leaves any later items in the list unstarted.
                return false;
            }

            B target = item.downloadTask.getTask();
            // Silent check, with no onNoSpace; a full card ends the pass for every remaining item.
            if (target != null && checkSdcardFull(target, false)) {
                Logger2.e(TAG, name, ">>start task,sdcard is full:", target.getFileName());
                return false;
            }

            if (item.downloadTask.getStatus() == 4 || item.downloadTask.getStatus() == 1) {
                CdnLogger.log(TAG, name, item.getId(), " is doing or starting,continue downlaoding");
            } else {
                int result = item.downloadTask.start();
                if (1 == result) {
                    CdnLogger.log(TAG, name, item.getId(), " start task success");
                    // One successful start is enough to mark the manager as working.
                    isWorking = true;
                } else {
                    CdnLogger.log(TAG, name, item.getId(), " start task failed,start task result:", result);
                    item.setStatus(1);
                }
            }
        }
        return true;
    }

    @Override
    public synchronized boolean startTask(String taskId) {
        // Starts one task by id without waiting for its turn; unlike start(), it passes -1 to the
        // download task's start and reports lack of space to listeners.
        TaskItem<B> taskItem = findTask(taskId);
        if (taskItem == null) {
            return false;
        }
        if (taskItem.downloadTask == null) {
            AbstractDownloadTask<B> task = taskFactory.create(taskItem.getId());
            if (task != null) {
                taskItem.downloadTask = task;
                task.setCallback(taskCallback);
            }
        }
        if (taskItem.downloadTask == null) {
            CdnLogger.log(TAG, "start task id,mDownloadTask is null");
            return false;
        }
        if (checkSdcardFull(taskItem.downloadTask.getTask(), true)) {
            CdnLogger.log(TAG, "start task id,sdcard is full");
            return false;
        }
        if (taskItem.downloadTask == null) {
            CdnLogger.log(TAG, "start task id,check before start,mDownloadTask is null");
            return false;
        }
        int result = taskItem.downloadTask.start(-1);
        if (1 != result) {
            CdnLogger.log(TAG, "start task id,task fail:", taskItem.getId(), ",status:", result);
            return false;
        }
        // The item is marked 1 only after its download task accepts the start.
        taskItem.setStatus(1);
        CdnLogger.log(TAG, "start task id,task success:", taskItem.getId());
        if (!currentTasks.contains(taskItem)) {
            // With all slots taken, the last running item is paused and pushed to the front of
            // pending to make room; for example, with four slots full the fourth item is ejected
            // and this one becomes the new fourth.
            if (isParallelFull()) {
                TaskItem<B> lastTaskItem = currentTasks.getLast();
                if (lastTaskItem != null && lastTaskItem.downloadTask != null) {
                    Logger2.w(TAG, "task list is full,eject last task:"+lastTaskItem.getId());
                    lastTaskItem.downloadTask.pause();
                }
                currentTasks.remove(lastTaskItem);
                pendingTasks.addFirst(lastTaskItem);
            }
            // Taking it out of pending keeps one item from sitting in both lists.
            pendingTasks.remove(taskItem);
            currentTasks.offer(taskItem);
            Logger2.d(TAG, "mTobeExecuted size:", pendingTasks.size());
            Logger2.d(TAG, "mCurrentExecuted size:", currentTasks.size());
        }
        isWorking = true;
        return true;
    }

    @Override
    public synchronized void clearAll() {
        // Download tasks are only paused, and items are dropped from both lists with no status
        // change, so findTask no longer finds them afterwards.
        isWorking = false;
        Iterator<TaskItem<B>> iterator = currentTasks.iterator();
        while (iterator.hasNext()) {
            AbstractDownloadTask<B> downloadTask = iterator.next().downloadTask;
            if (downloadTask != null) {
                downloadTask.pause();
            }
        }
        currentTasks.clear();
        pendingTasks.clear();
        for (ManagerListener<B> listener : listeners) {
            if (listener != null) {
                listener.onAllStopped();
            }
        }
    }

    @Override
    public synchronized void setTaskFactory(TaskFactory<B> taskFactory) {
        this.taskFactory = taskFactory;
    }

    @Override
    public synchronized void addTasks(List<TaskItem<B>> items) {
        // Items only join pending; nothing starts until start(), startTask or a finishing task
        // pulls them.
        if (items == null || items.size() == 0) {
            return;
        }

        for (TaskItem<B> item : items) {
            if (item == null) {
                continue;
            }
            // Duplicates are checked by id against both lists; each accepted item is appended
            // before the next is checked, so a repeated id inside one batch is also skipped.
            if (findTask(taskId(item)) != null) {
                CdnLogger.log(TAG, "add tasks duplicated, task id:", taskId(item));
                continue;
            }
            CdnLogger.log(TAG, "add tasks success, task id:", taskId(item));
            item.setManager(this);
            pendingTasks.offer(item);
        }
    }

    @Override
    public synchronized void removeTasks(List<String> taskIds) {
        if (taskIds == null || taskIds.size() == 0)
            return;
        // Unknown ids are ignored; only matched items reach removeTaskItems, which also refills
        // slots.
        List<TaskItem<B>> taskItems = new ArrayList<>();
        for (String taskId :
                taskIds) {
            TaskItem<B> item = findTask(taskId);
            if (item == null) {
                continue;
            }
            taskItems.add(item);
        }
        if (!taskItems.isEmpty()) {
            removeTaskItems(taskItems);
        }

    }

    @Override
    public synchronized boolean startAll() {
        if ((currentTasks.size() == 0 && pendingTasks.size() == 0)) {
            CdnLogger.log(TAG, "start all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }

        // No download starts here: statuses are reset to 0 so findNextTask can pick the items
        // again, and then onPrepare fires.
        Iterator<TaskItem<B>> iterator = currentTasks.iterator();
        TaskItem<B> item;
        while (iterator.hasNext()) {
            item = iterator.next();
            // Items with status 2 or 1 keep their status, but their download task's status is
            // still reset to 0 below.
            if (item.getStatus() != 2 && item.getStatus() != 1) {
                item.setStatus(0);

                Logger2.d(TAG, item.getId(), " mCurrentExecuted task set status to status_todo");
            }
            if (item.downloadTask != null) {
                item.downloadTask.setStatus(0);
                Logger2.d(TAG, item.getId(), " mCurrentExecuted task.mDownloadTask set status to status_todo");
            }
        }

        Iterator<TaskItem<B>> schedulerIterator = pendingTasks.iterator();
        while (schedulerIterator.hasNext()) {
            item = schedulerIterator.next();
            if (item.getStatus() != 2 && item.getStatus() != 1) {
                item.setStatus(0);

                Logger2.d(TAG, item.getId(), " mTobeExcuted task set status to status_todo");
            }
            if (item.downloadTask != null) {
                item.downloadTask.setStatus(0);
                Logger2.d(TAG, item.getId(), " mTobeExcuted task.mDownloadTask set status to status_todo");
            }
        }

        for (ManagerListener<B> listener :
                listeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }
        CdnLogger.log(TAG, "start all task success");
        return true;
    }

    @Override
    public synchronized boolean stopAll() {
        if ((currentTasks.size() == 0 && pendingTasks.size() == 0)) {
            CdnLogger.log(TAG, "stop all tasks,mCurrentExecuted and mTobeExcuted is empty");
            return false;
        }
        // Running items go back to the front of pending, in their running order. Their download
        // task, if any, is discarded, so it is rebuilt by the factory on the next start.
        List<TaskItem<B>> temp = new ArrayList<>();
        Iterator<TaskItem<B>> iterator = currentTasks.iterator();
        TaskItem<B> item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item != null) {
                // Status -1 keeps the item out of findNextTask until something resets it to 0,
                // such as startAll.
                item.setStatus(-1);
                CdnLogger.log(TAG, item.getId(), " mCurrentExecuted task set status to status_default");
                temp.add(item);
                AbstractDownloadTask<B> downloadTask = item.downloadTask;
                if (downloadTask == null) {
                    continue;
                }
                downloadTask.stop(-1);
                item.downloadTask = null;
                CdnLogger.log(TAG, item.getId(), " mCurrentExecuted task.mDownloadTask set status to status_default");
            }
        }

        Iterator<TaskItem<B>> schedulerIterator = pendingTasks.iterator();
        while (schedulerIterator.hasNext()) {
            item = schedulerIterator.next();
            if (item != null) {
                item.setStatus(-1);
                CdnLogger.log(TAG, item.getId(), " mTobeExecuted task set status to status_default");
                AbstractDownloadTask<B> downloadTask = item.downloadTask;
                if (downloadTask == null) {
                    continue;
                }
                downloadTask.stop(-1);
                item.downloadTask = null;
                CdnLogger.log(TAG, item.getId(), " mTobeExecuted task.mDownloadTask set status to status_default");
            }
        }
        currentTasks.clear();
        // Inserting at index 0 keeps running order: running A, B and pending C become pending A,
        // B, C.
        pendingTasks.addAll(0, temp);
        isWorking = false;

        for (ManagerListener<B> listener :
                listeners) {
            if (listener != null) {
                listener.onStopAll();
            }
        }
        CdnLogger.log(TAG, "stop all task success");
        return true;
    }

    @Override
    public synchronized boolean pause() {
        if (isParallelEmpty()) {
            CdnLogger.log(TAG, "pause all tasks,parallel is empty");
            return false;
        }
        // Unlike stopAll, download tasks are only paused and stay on their items, and item
        // statuses are not changed here.
        List<TaskItem<B>> temp = new ArrayList<>();
        Iterator<TaskItem<B>> iterator = currentTasks.iterator();
        while (iterator.hasNext()) {
            TaskItem<B> taskItem = iterator.next();
            AbstractDownloadTask<B> downloadTask = taskItem.downloadTask;
            if (downloadTask != null) {
                downloadTask.pause();
            }
            temp.add(taskItem);
        }

        if (temp.size() == 0) {
            CdnLogger.log(TAG, "pause task failed, stop task list is 0");
            return false;
        }

        currentTasks.removeAll(temp);
        // Paused items go to the front of pending in running order, so they are the first
        // candidates on the next start() if their status is 0.
        pendingTasks.addAll(0, temp);
        CdnLogger.log(TAG, "pause task success");
        return true;
    }

    @Override
    public synchronized boolean stopTasksByFilter(int filter) {
        if (isParallelEmpty()) {
            CdnLogger.log(TAG, "stop task by filter failed,parallel is empty");
            return false;
        }
        int result;
        List<TaskItem<B>> items = new ArrayList<>();
        // This method locks the manager and the two list objects. Only filter 0x1 acts:
        // other values stop nothing and return false.
        synchronized (currentTasks) {
            for (TaskItem<B> taskItem : currentTasks) {
                // A running item is stopped only when it has a schedule bean that is disabled;
                // items without a bean keep running.
                if (filter != 0x1 || taskItem.getScheduleBean() == null || taskItem.getScheduleBean().enabled) {
                    continue;
                }
                // A task without a download task counts as stopped (8)
                result = taskItem.downloadTask != null ? taskItem.downloadTask.stop(-1) : 8;
                // Only result 8 counts as stopped; any other result leaves the item running and in
                // currentTasks.
                if (result != 8) {
                    CdnLogger.log(TAG, "stop current task by filter failed:", taskItem.getId());
                    continue;
                }
                CdnLogger.log(TAG, "stop current task by filter success:", taskItem.getId());
                taskItem.setStatus(-1);
                items.add(taskItem);
            }
            if (items.size() == 0) {
                // Returning here leaves pending untouched, even where it holds disabled items.
                return false;
            }
            currentTasks.removeAll(items);
        }

        synchronized (pendingTasks) {
            // Stopped items go to the front of pending; then every pending item with a disabled
            // schedule bean also gets -1 so findNextTask skips it, and the rebuild keeps the
            // order.
            pendingTasks.addAll(0, items);
            items = new ArrayList<>();
            for (TaskItem<B> taskItem : pendingTasks) {
                if (filter == 0x1 && taskItem.getScheduleBean() != null && !taskItem.getScheduleBean().enabled) {
                    taskItem.setStatus(-1);
                }
                items.add(taskItem);
            }
            pendingTasks.clear();
            pendingTasks.addAll(items);
            // Clears isWorking if no running item has status 1 or 4.
            updateWorkingState();
        }

        CdnLogger.log(TAG, "stop task by filter success");
        return true;
    }

    @Override
    public synchronized boolean stopTask(String taskId) {
        TaskItem<B> taskItem = findTask(taskId);
        if (taskItem == null) {
            CdnLogger.log(TAG, "stop task id, task is null");
            return false;
        }
        // A running item is stopped and moved to the front of pending even when the stop result is
        // neither 8 nor 10.
        if (currentTasks.contains(taskItem)) {
            int result = taskItem.downloadTask != null ? taskItem.downloadTask.stop(-1) : 8;
            if (result == 8
                    || result == 10) {
                CdnLogger.log(TAG, "stop task id success:", taskItem.getId());
                taskItem.setStatus(-1);
            } else {
                CdnLogger.log(TAG, "stop task id,stop fail:", taskItem.getId());
            }
            currentTasks.remove(taskItem);
            pendingTasks.addFirst(taskItem);
        }
        // A running item was just moved to pending, so this branch runs for it too, and every
        // found item ends with status -1.
        if (pendingTasks.contains(taskItem)) {
            CdnLogger.log(TAG, "stop task in mTobeExcuted list:" + taskItem.getId());
            taskItem.setStatus(-1);
        }
        // Refills the freed slot; when nothing can be started, the manager is no longer working.
        if (autoStart) {
            if (!start()) {
                isWorking = false;
            }
        }
        // True only means the id was found, not that a stop succeeded.
        return true;
    }

    /**
     * Called from the callback on completion, with addBack false, or on error, with addBack set to
     * needRetry; frees the item's slot, moves the next status-0 pending item into it and starts
     * that item when the manager is working and auto-start is on.
     */
    public synchronized void onTaskFinished(TaskItem<B> taskItem, boolean addBack) {
        if (taskItem == null) {
            CdnLogger.log(TAG, "notify task finished, task is null");
            return;
        }

        // An item already out of the running list, for example after pause or stop, is only
        // requeued (addBack and status 0) or dropped from pending.
        if (!currentTasks.contains(taskItem)) {
            CdnLogger.log(TAG, "notify task finished, current excuted task not contains current task:", taskItem.getId());
            if (addBack && (taskItem.getStatus() == 0)) {
                if (!pendingTasks.contains(taskItem)) {
                    pendingTasks.offer(taskItem);
                }
            } else {
                pendingTasks.remove(taskItem);
            }
            return;
        }

        // Status 1 on a running item is taken as still active, so the event is ignored and the
        // slot stays taken.
        if (taskItem.getStatus() == 1) {
            CdnLogger.log(TAG, "notify task finished, ", taskItem.getId(), " task status is illegal:", taskItem.getStatus());
            return;
        }
        currentTasks.remove(taskItem);
        // The next item is chosen before the finished one is requeued, so a retry goes to the tail
        // of pending and cannot take back its own slot right away.
        TaskItem<B> nextExecutedTask = findNextTask(taskItem);
        if (nextExecutedTask != null) {
            currentTasks.offer(nextExecutedTask);
        }
        // Example: an error with needRetry and status 0 puts the item at the end of pending, while
        // an item with status 2 never returns.
        if (addBack && taskItem.getStatus() != 2 && !pendingTasks.contains(taskItem)) {
            CdnLogger.log(TAG, "notify task finished, addback to mTobeExecuted:", taskItem.getId());
            pendingTasks.offer(taskItem);
        }
        CdnLogger.log(TAG, "notify task finished,mIsWorking:", isWorking, " mAuto:", autoStart);
        // On this path the next item stays in currentTasks with no running download until a later
        // start() starts it.
        if (!isWorking || !autoStart) {
            CdnLogger.log(TAG, "notify task finished, mIsWorking or mAuto is illegal");
            if (isAllStopped()) {
                CdnLogger.log(TAG, "notify task finished, all task stoped");
                for (ManagerListener<B> listener : listeners) {
                    listener.onAllStopped();
                }
            }
            return;
        }

        if (nextExecutedTask != null) {
            if (nextExecutedTask.downloadTask == null) {
                // Lazy creation as in start(); if the factory returns null, the item holds the
                // slot without running.
                AbstractDownloadTask<B> task = taskFactory.create(nextExecutedTask.getId());
                if (task != null) {
                    nextExecutedTask.downloadTask = task;
                    task.setCallback(taskCallback);
                }
            }
            if (nextExecutedTask.downloadTask != null) {
                int result = nextExecutedTask.downloadTask.start();
                if (1 == result) {
                    CdnLogger.log(TAG, "notify task finished,start success:", nextExecutedTask.getId());
                } else {
                    CdnLogger.log(TAG, "notify task finished,start fail:", nextExecutedTask.getId(), " status:", result);
                }
            }
        } else {
            // onFinishAll fires only when both lists are empty; pending items whose status is not
            // 0 keep it from firing and leave isWorking set.
            if (isParallelEmpty() && pendingTasks.size() == 0) {
                isWorking = false;
                CdnLogger.log(TAG, "notify task finished, mTobeExcuted is empty, callback onFinishAll");
                for (ManagerListener<B> listener : listeners) {
                    listener.onFinishAll();
                }
            }
        }
    }

    // Implemented by each concrete manager.
    public boolean isParallelEmpty() {
        throw null;
    }

    /**
     * Returns true and clears isWorking when no running item has status 1 or 4.
     */
    public final boolean updateWorkingState() {
        if (isAllStopped()) {
            isWorking = false;
            CdnLogger.log(TAG, "set stop if all stop,mIsWorking is false");
            return true;
        } else {
            return false;
        }
    }

    public boolean isAllStopped() {
        // Only currentTasks is checked, and an empty list counts as all stopped.
        Iterator<TaskItem<B>> iterator = currentTasks.iterator();
        TaskItem<B> taskItem;
        while (iterator.hasNext()) {
            taskItem = iterator.next();
            if (taskItem.getStatus() == 1 || taskItem.getStatus() == 4) {
                CdnLogger.log(TAG, taskItem.getId(), " task is doing or starting");
                return false;
            }
        }
        return true;
    }

    // Takes the first pending task with status 0 out of the pending list.
    public TaskItem<B> findNextTask(TaskItem<B> t) {
        if (pendingTasks.size() == 0) {
            return null;
        }
        CdnLogger.log(TAG, "***find next task begin***");
        // Collections.sort is stable and sorts pendingTasks in place, so items the comparator ties
        // keep their queue order.
        if (scheduleComparator != null) {
            Collections.sort(pendingTasks, taskComparator);
        }
        CdnLogger.log(TAG, "*** mTobeExecuted start***");
        Iterator<TaskItem<B>> iterator = pendingTasks.iterator();
        TaskItem<B> item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item.getScheduleBean() != null) {
                CdnLogger.log(TAG, "find next task,mTobeExecuted:", item.getId(), " status:", item.getStatus()
                        , " scheduleBean:", item.getScheduleBean().toString());
            } else {
                CdnLogger.log(TAG, "find next task,mTobeExecuted:", item.getId(), " status:", item.getStatus());
            }
        }
        CdnLogger.log(TAG, "***list mTobeExecuted end***");
        Iterator<TaskItem<B>> scheduleIterator = pendingTasks.iterator();
        TaskItem<B> nextTaskItem = null;
        while (scheduleIterator.hasNext()) {
            TaskItem<B> targetTaskItem = scheduleIterator.next();
            if (targetTaskItem.getStatus() == 0) {
                CdnLogger.log(TAG, "find next task, target:", targetTaskItem.getId(), " status:", targetTaskItem.getStatus());
                nextTaskItem = targetTaskItem;
                break;
            } else {
                CdnLogger.log(TAG, "find next task, skip:", targetTaskItem.getId(), " status:", targetTaskItem.getStatus());
            }
        }

        // The chosen item leaves pending here; the callers, start and onTaskFinished, both
        // synchronized, append it to currentTasks.
        if (nextTaskItem != null) {
            pendingTasks.remove(nextTaskItem);
        } else {
            CdnLogger.log(TAG, "cannot find next task");
        }
        CdnLogger.log(TAG, "***find next task end***");
        return nextTaskItem;
    }

    @Override
    public void setAutoStart(boolean auto) {
        autoStart = auto;
    }

    /**
     * A null item counts as not full; tip only controls whether listeners hear onNoSpace and does
     * not change the result.
     */
    public boolean checkSdcardFull(B downloadItemBean, boolean tip) {
        if (downloadItemBean == null) {
            return false;
        }
        if (DownloadUtils.isSdcardFull(downloadItemBean)) {
            if (tip) {
                for (ManagerListener<B> listener : listeners) {
                    if (listener != null) {
                        listener.onNoSpace(downloadItemBean);
                    }
                }
            }
            return true;
        }
        return false;
    }

    public synchronized TaskItem<B> findTask(String taskId) {
        // This method holds the manager's lock. If a list changes during the walk, the
        // ConcurrentModificationException is reported and the lookup returns null, as if the id
        // were absent.
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        try {
            // Running items are searched before pending ones, so a running item wins if an id
            // appears in both lists.
            for (TaskItem<B> item :
                    currentTasks) {
                if (taskId.equals(taskId(item))) {
                    return item;
                }
            }
            for (TaskItem<B> item :
                    pendingTasks) {
                if (taskId.equals(taskId(item))) {
                    return item;
                }
            }
        } catch (ConcurrentModificationException e) {
            CrashReporter.report(e);
        }


        return null;
    }

    public String taskId(TaskItem<B> taskItem) {
        // A null item yields an empty id, so it never matches a lookup.
        return taskItem != null ? taskItem.getId() : "";
    }

    // Implemented by each concrete manager.
    public boolean isParallelFull() {
        throw null;
    }

    /** No more tasks can run now: every slot is taken while the manager is working. */
    public boolean isFull() {
        return isParallelFull() && isWorking;
    }

    public synchronized void removeTaskItems(List<TaskItem<B>> items) {
        if (items == null || items.size() == 0) {
            CdnLogger.log(TAG, "remove tasks,task list size is 0");
            return;
        }

        for (TaskItem<B> item : items) {
            if (item == null) {
                continue;
            }
            // Each item's download task is deleted and the item is dropped from whichever list
            // holds it; items in neither list change nothing.
            AbstractDownloadTask<B> task = item.downloadTask;
            if (task != null) {
                task.delete();
            }
            if (currentTasks.contains(item)) {
                currentTasks.remove(item);
            } else {
                pendingTasks.remove(item);
            }
        }

        // Slots are refilled unless running items remain and the limit is still reached; a failed
        // refill is reported as everything stopped.
        if (currentTasks != null && currentTasks.size() != 0 && isParallelFull()) {
            CdnLogger.log(TAG, "remove tasks,do not enable auto start task");
        } else {
            CdnLogger.log(TAG, "removeTasks>>currentExecuted has been removed");
            if (autoStart) {
                CdnLogger.log(TAG, "remove tasks,contains current excuted task and mAuto is true");
                if (!start()) {
                    isWorking = false;
                    for (ManagerListener<B> listener : listeners) {
                        if (listener != null) {
                            listener.onAllStopped();
                        }
                    }
                    CdnLogger.log(TAG, "remove tasks,contains current excuted task and auto next task fail");
                } else {
                    CdnLogger.log(TAG, "remove tasks,contains current excuted task and auto next task success");
                }
            }
        }
    }

    /**
     * Compares schedule beans through scheduleComparator and returns 0 for every pair when none is
     * set, which keeps order under the stable sort.
     */
    public class TaskComparator implements Comparator<TaskItem<B>> {

        @Override
        public int compare(TaskItem<B> o1, TaskItem<B> o2) {
            return scheduleComparator != null ? scheduleComparator.compare(o1.getScheduleBean(), o2.getScheduleBean()) : 0;
        }
    }

}
