package parallel.task;

import util.debug.ExceptionUtils2;

/**
 * Wrapper of one slot of a {@link ParallelRequest}: runs the slot's task unless another wrapper
 * already claimed it, then tells the request, which hands the thread on to the next idle task.
 */
public class BubbleController extends DianFengDialog {
    public final ParallelRequest request;
    public final int index;

    public BubbleController(ParallelRequest request, int index) {
        this.request = request;
        this.index = index;
    }

    public static DianFengDialog create(ParallelRequest request, int index) {
        return new BubbleController(request, index);
    }

    @Override
    public void run() {
        UiTask task = request.getTask(index);
        if (task != null && task.compareAndSetState(UiTask.STATE_RUNNING) < 0) {
            runTask(index);
        }
    }

    public void runTask(int idx) {
        UiTask task = request.getTask(idx);
        boolean failed = false;
        try {
            task.doTask();
        } catch (RuntimeException e) {
            failed = true;
            ExceptionUtils2.report(e);
        }
        task.taskState = UiTask.STATE_DONE;
        if (callback != null) {
            if (failed) {
                callback.onFail();
            } else {
                callback.onSuccess(task);
            }
        }
        request.onTaskStateChanged(idx, UiTask.STATE_DONE);
    }
}
