package worker;

/**
 * The worker that a polled download runs on its thread pool: startTask starts the download (false
 * fails it through onTaskFailed), handleResult then checks on it every getInterval ms until it
 * answers true (done or failed), and onPostExecute ends the run. cancel stops the worker and tells
 * onCancelled; a cancelled worker runs no further step.
 */
public abstract class AbstractDownloadWorker<B> implements Runnable {

    private volatile boolean active = true;

    public abstract B getDownloadObject();

    public abstract boolean startTask(B object);

    public abstract void onTaskFailed(B object);

    public abstract boolean handleResult(B object);

    public abstract void onPostExecute(B object);

    public abstract void onCancelled(B object);

    /** The wait (ms) before the next check, given the time since the download started. */
    public long getInterval(long elapsedTime) {
        return 1000;
    }

    public boolean isActive() {
        return active;
    }

    public void cancel() {
        if (active) {
            active = false;
            onCancelled(getDownloadObject());
        }
    }

    @Override
    public void run() {
        B object = getDownloadObject();
        if (!active) {
            return;
        }
        if (!startTask(object)) {
            if (active) {
                active = false;
                onTaskFailed(object);
            }
            return;
        }
        long start = System.currentTimeMillis();
        while (active && !handleResult(object)) {
            try {
                Thread.sleep(getInterval(System.currentTimeMillis() - start));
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
