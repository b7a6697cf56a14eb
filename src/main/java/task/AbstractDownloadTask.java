package task;

import download.model.DownloadTask;

/**
 * download.core's task state machine for the cube and m3u8 downloads: made with the item's saved
 * status or its current one; getDownloadItem is its download object. A task that can't be stopped
 * (the m3u8 download) keeps running when asked to pause or abort; what a task supports is false
 * unless it says otherwise.
 */
public abstract class AbstractDownloadTask<B extends DownloadTask> extends download.core.AbstractDownloadTask<B> {

    public AbstractDownloadTask(B task) {
        super(task);
    }

    public AbstractDownloadTask(B task, int status) {
        super(task);
        this.status = status;
    }

    public B getDownloadItem() {
        return getDownloadObject();
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onAbort() {
        return false;
    }

    @Override
    public boolean onEndSuccess() {
        return true;
    }

    @Override
    public boolean onEndError(String errorCode, boolean connectInterrupt) {
        return true;
    }

    public boolean supportsPause() {
        return false;
    }

    public boolean supportsRetry(String errorCode, boolean connectInterrupt) {
        return false;
    }

    public boolean supportsResume() {
        return false;
    }

    public boolean supportsSpeedLimit() {
        return false;
    }
}
