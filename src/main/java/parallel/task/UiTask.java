package parallel.task;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import util.debug.ExceptionUtils2;

/**
 * A unit of work for the parallel task framework: {@link #doTask()} runs on the main thread
 * ({@link #postUI()}) or on the runner's pool ({@link #postAsync()}), once every task id it
 * depends on is marked done. When it finishes it marks its own id done.
 */
public abstract class UiTask implements Runnable {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 4;

    public String name;
    public int taskId;
    public volatile int taskState = STATE_IDLE;
    public int taskPriority;
    public boolean onUiThread;
    public int[] dependIds;
    public WeakReference<Context> boundContext;
    public DianFengDialog wrapper;

    public UiTask() {
        this(null);
    }

    public UiTask(String name) {
        this.name = name;
    }

    public abstract void doTask();

    public String getName() {
        return name;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    public DianFengDialog getTaskWrapper() {
        return wrapper;
    }

    public void setWrapper(DianFengDialog wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Moves the task forward to the given state. Returns -1 when this call moved it, else the
     * state the task already holds.
     */
    public synchronized int compareAndSetState(int state) {
        if (taskState < state) {
            taskState = state;
            return -1;
        }
        return taskState;
    }

    /**
     * The task is dropped if the context is an activity that is finishing when the task comes
     * to run.
     */
    public UiTask bind(Context context) {
        boundContext = context == null ? null : new WeakReference<>(context);
        return this;
    }

    public UiTask dependOn(int[] taskIds) {
        dependIds = taskIds;
        return this;
    }

    public void postUI() {
        onUiThread = true;
        TaskRunner.getInstance().post(this);
    }

    public void postAsync() {
        onUiThread = false;
        TaskRunner.getInstance().post(this);
    }

    public boolean isContextGone() {
        if (boundContext == null) {
            return false;
        }
        Context context = boundContext.get();
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    @Override
    public void run() {
        compareAndSetState(STATE_RUNNING);
        try {
            if (!isContextGone()) {
                doTask();
            }
        } catch (RuntimeException e) {
            ExceptionUtils2.report(e);
        } finally {
            taskState = STATE_DONE;
            if (taskId != 0) {
                TaskRunner.getInstance().markDone(taskId);
            }
        }
    }
}
