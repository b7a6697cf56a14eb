package parallel.task;

import java.util.Iterator;

/**
 * Drops the tasks that wait on dependencies for an activity that is gone: they can never run.
 */
public final class AddViewHolder {

    private AddViewHolder() {
    }

    /**
     * Returns whether any waiting task was dropped.
     */
    public static boolean g() {
        TaskRunner runner = TaskRunner.getInstance();
        boolean trimmed = false;
        synchronized (runner) {
            for (Iterator<UiTask> it = runner.waiting.iterator(); it.hasNext(); ) {
                if (it.next().isContextGone()) {
                    it.remove();
                    trimmed = true;
                }
            }
        }
        return trimmed;
    }
}
