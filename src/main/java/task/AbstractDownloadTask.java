package task;

import download.model.DownloadTask;

/**
 * download.core's task state machine for the tasks made with their item's saved status (the cube
 * download's); getDownloadItem is its download object.
 */
public abstract class AbstractDownloadTask<B extends DownloadTask> extends download.core.AbstractDownloadTask<B> {

    public AbstractDownloadTask(B task, int status) {
        super(task);
        this.status = status;
    }

    public B getDownloadItem() {
        return getDownloadObject();
    }
}
