/*
 * Callbacks for the TaskInfo stages: added, started, paused and finished.
 */
package app.callback8;

import taskinfo.TaskInfo;

public interface TaskListener {
    void onAdd(TaskInfo task);

    void onStart(TaskInfo task);

    void onPause(TaskInfo task);

    void onFinish(TaskInfo task);
}
