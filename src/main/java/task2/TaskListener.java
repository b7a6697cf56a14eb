/*
 * Queue event callbacks, on top of PackageListener, for a task added, removed, paused or started,
 * everything stopped, and the queue empty.
 */
package task2;

import app.download.PackageListener;
import download5.DownloadStatusHolder;

public interface TaskListener<B extends DownloadStatusHolder> extends PackageListener<B> {

    void onTaskAdded(B task);

    void onTaskPaused();

    void onAllStopped();

    void onQueueEmpty();

    void onTaskRemoved(B task);

    void onTaskStarted();
}
