package downloadworker;

/**
 * The worker that one download task runs on its thread pool: onPreExecute prepares the object
 * (false fails the download), onRepeatExecute does the work and is run again after
 * getRetryInterval while it answers false, and onPostExecute ends the run. cancel stops the worker
 * and tells onCancel; a cancelled worker runs no further step.
 */
public abstract class AbstractDownloadWorker<B> implements Runnable {

    private volatile boolean active = true;

    public abstract boolean onPreExecute(B object);

    public abstract boolean onRepeatExecute(B object);

    public abstract void onPostExecute(B object);

    public abstract void onCancel(B object);

    public abstract void onFailed(B object);

    public abstract B currentObject();

    /** The wait (ms) before onRepeatExecute runs again; the default keeps the given interval. */
    public long getRetryInterval(long interval) {
        return interval;
    }

    public boolean isActive() {
        return active;
    }

    public void cancel() {
        if (active) {
            active = false;
            onCancel(currentObject());
        }
    }

    @Override
    public void run() {
        B object = currentObject();
        if (!active) {
            return;
        }
        if (!onPreExecute(object)) {
            if (active) {
                active = false;
                onFailed(object);
            }
            return;
        }
        while (active && !onRepeatExecute(object)) {
            try {
                Thread.sleep(getRetryInterval(0));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (active) {
            active = false;
            onPostExecute(object);
        }
    }
}
