package parallel.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted {@link UiTask}s: on the main looper or on a pool, holding each one back until every
 * task id it depends on is marked done.
 */
public class TaskRunner {
    public static final TaskRunner INSTANCE = new TaskRunner();

    public final Set<Integer> doneIds = new HashSet<>();
    public final List<UiTask> waiting = new ArrayList<>();
    public final ExecutorService pool = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void post(UiTask task) {
        synchronized (this) {
            if (!isReady(task)) {
                waiting.add(task);
                return;
            }
        }
        dispatch(task);
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void markDone(int taskId) {
        synchronized (this) {
            doneIds.add(taskId);
        }
        onIdle();
    }

    /**
     * Dispatches the waiting tasks whose dependencies are all done.
     */
    public void onIdle() {
        List<UiTask> ready = new ArrayList<>();
        synchronized (this) {
            for (Iterator<UiTask> it = waiting.iterator(); it.hasNext(); ) {
                UiTask task = it.next();
                if (isReady(task)) {
                    it.remove();
                    ready.add(task);
                }
            }
        }
        for (UiTask task : ready) {
            dispatch(task);
        }
    }

    public boolean isReady(UiTask task) {
        if (task.dependIds != null) {
            for (int id : task.dependIds) {
                if (!doneIds.contains(id)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void dispatch(UiTask task) {
        if (task.onUiThread) {
            mainHandler.post(task);
        } else {
            pool.execute(task);
        }
    }
}
