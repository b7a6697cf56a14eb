package worker;

/**
 * downloadworker.AbstractDownloadWorker under the names that a polled download uses: startTask
 * starts the download (false fails it through onTaskFailed), handleResult then checks on it every
 * getInterval ms until it answers true (done or failed), and onPostExecute ends the run. cancel
 * stops the worker and tells onCancelled.
 */
public abstract class AbstractDownloadWorker<B> extends downloadworker.AbstractDownloadWorker<B> {

    private long start;

    public abstract B getDownloadObject();

    public abstract boolean startTask(B object);

    public abstract void onTaskFailed(B object);

    public abstract boolean handleResult(B object);

    public abstract void onCancelled(B object);

    /** The wait (ms) before the next check, given the time since the download started. */
    public long getInterval(long elapsedTime) {
        return 1000;
    }

    @Override
    public B currentObject() {
        return getDownloadObject();
    }

    @Override
    public boolean onPreExecute(B object) {
        start = System.currentTimeMillis();
        return startTask(object);
    }

    @Override
    public boolean onRepeatExecute(B object) {
        return handleResult(object);
    }

    @Override
    public void onFailed(B object) {
        onTaskFailed(object);
    }

    @Override
    public void onCancel(B object) {
        onCancelled(object);
    }

    @Override
    public long getRetryInterval(long interval) {
        return getInterval(System.currentTimeMillis() - start);
    }
}
