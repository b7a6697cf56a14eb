/*
 * Runs a group of UiTasks as one request. startTasks wraps each non-null task in a controller,
 * starts task 0 directly and hands the rest to the callback's queue. As each task reports the
 * finished state, onTaskStateChanged counts it down on the shared ParallelTaskGate and tries to
 * let the same controller claim another idle task. When no idle task is left and the finishing
 * controller belongs to the first task, that thread blocks on the gate until the others finish or
 * waitTimeout passes.
 */
package parallel.task;

import callback.RequestCallback;
import log5.LogHelper;
import util.debug.Logger2;

public class ParallelRequest {
    /**
     * Set by startTasks to task 0's wrapper. While it is still null, onTaskStateChanged lets any
     * finishing controller do the final wait.
     */
    public DianFengDialog firstTask;
    public int firstTaskId;

    public UiTask[] tasks;
    public String requestName;
    public int taskCount;

    public ParallelTaskGate gate;

    /**
     * Milliseconds that onTaskStateChanged waits, 3000 by default. The gate waits without limit
     * for a negative value and returns at once for 0.
     */
    public int waitTimeout = 3 * 1000;

    public ParallelRequest(String name, UiTask[] tasks) {
        this.tasks = tasks;
        this.taskCount = getTaskCount();
        // A null name falls back to task 0's name, and a result that is still null becomes an
        // empty string, so getRequestName never returns null.
        if (name == null && taskCount > 0 && tasks[0] != null) {
            requestName = tasks[0].getName();
        } else {
            requestName = name;
        }
        if (requestName == null) {
            requestName = "";
        }
        gate = new ParallelTaskGate(tasks);
        if (taskCount > 0 && tasks[0] != null) {
            firstTaskId = getTask(0).taskId;
        }
    }

    public ParallelRequest(UiTask[] args) {
        this(null, args);
    }

    public UiTask getFirstTask() {
        if (taskCount > 0) {
            return tasks[0];
        }
        return null;
    }


    public final String getRequestName() {
        return requestName;
    }

    public final BubbleController getWrapper(int index) {
        return (BubbleController) getTask(index).getTaskWrapper();
    }

    /**
     * Indexes at or past the task count give null instead of throwing.
     */
    public UiTask getTask(int index) {
        if (index < getTaskCount()) {
            return tasks[index];
        }
        return null;
    }

    public int getTaskCount() {
        return tasks != null ? tasks.length : 0;
    }

    /**
     * The Parallel task finished, continue run next Parallel task
     */
    public boolean startNextIdle(BubbleController parallel) {
        if (parallel != null) {
            int idx = gate.findIdleTask();
            // findIdleTask returns -1 when nothing is left and never returns 0, because task 0 is
            // started by startTasks. Only a claimed slot at index 1 or above is run on this
            // controller.
            if (idx > 0) {
                parallel.runTask(idx);
                return true;
            }
        }
        return false;
    }

    /**
     * call when task changed state.
     */
    public void onTaskStateChanged(int taskIndex, int state) {
        // state 4: the task has finished
        if (state == 4) {
            try {
                gate.countDown(taskIndex);
                BubbleController wrapper = getWrapper(taskIndex);
                String name = getRequestName();
                if (wrapper == null) {
                    LogHelper.warn("PR#TaskWrapper of this task is null, index=", taskIndex, " [", name, "]");
                    return;
                }
                // Returning here keeps a controller that picked up more work from waiting on the
                // gate.
                if (startNextIdle(wrapper)) {
                    LogHelper.warn("PR#Parallel task finished[", name, "], call run next idle success");
                    return;
                }

                boolean emptyFirst = (firstTask == null);

                // Only the first task's controller blocks for the rest, or any controller when
                // firstTask was never set. Other controllers return after counting down.
                if (wrapper == firstTask || emptyFirst) {
                    if (!gate.isDone()) {
                        String waitMessage = "wait task to finish timeout=" + waitTimeout;
                        Logger2.error("TM_ParallelRequest", waitMessage);

                        long t0 = System.currentTimeMillis();
                        LogHelper.warn("PR#", waitMessage);
                        // Blocks the calling thread until the other tasks finish or the timeout passes
                        gate.await(waitTimeout);
                        long cost = System.currentTimeMillis() - t0;
                        Logger2.error("TM_ParallelRequest", "wait for " + name + ", cost=" + cost);
                        LogHelper.warn("PR#wait for[", name, "], cost=", cost);
                    }

                    if (getTaskCount() > 1) {
                        LogHelper.warn("PR#Parallel task is done[", name, "]");
                    }
                }
            } catch (Exception e) {
                // In debug builds the exception is rethrown to the caller. Otherwise only the top
                // stack frame and the first task's name are logged, and the exception goes no
                // further.
                if (Logger2.isDebug()) {
                    throw e;
                } else {
                    StackTraceElement[] stack = e.getStackTrace();
                    if (stack != null && stack.length > 0) {
                        LogHelper.warn("PR#crash stack[0] ", stack[0].toString());
                    }

                    UiTask own = getFirstTask();
                    if (own != null) {
                        LogHelper.warn("PR#crashed ", own.getName(), ", ", e.toString());
                    } else {
                        LogHelper.warn("PR#crashed ", e.toString());
                    }
                }
            }
        }
    }

    public void startTasks(RequestCallback callback) {
        int taskNum = getTaskCount();

        // Wrap each task; the first one runs right away, the others are queued
        if (tasks != null && taskNum > 0) {
            // Looping from the last index down enqueues tasks n-1 to 1 before task 0 runs. With
            // three tasks, 2 and 1 are queued, then 0 starts.
            for (int i = taskNum - 1; i >= 0; i--) {
                UiTask task = tasks[i];
                // A null slot gets no wrapper and never starts; the gate holds no count for it.
                if (task != null) {
                    DianFengDialog dianFengDialog = BubbleController.create(this, i);
                    dianFengDialog.setCallback(callback);
                    task.setWrapper(dianFengDialog);

                    if (i == 0) {
                        // start task 0
                        firstTask = dianFengDialog;
                        dianFengDialog.run();
                    } else {
                        // add other tasks to request queue
                        callback.enqueue(dianFengDialog, TaskDefaults.defaultPriority, task.getTaskPriority());
                    }
                }
            }
        }
    }

    public void setWaitTimeout(int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }

}
