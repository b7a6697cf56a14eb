package runner;

/**
 * A download that is fetched and then watched, run on the download pool: onPrepared first, then
 * downloadPlaylist is tried up to the given number of times (getIntervalMillis apart) until it
 * answers true, then monitorProgress is run again (getIntervalMillis apart) until it answers true,
 * and onTaskEnd ends the run. An interrupted run stops watching and tells onPaused instead.
 */
public abstract class RepeatingTask<B> implements Runnable {

    private final long maxAttempts;

    public RepeatingTask(long maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public abstract B getDownloadObject();

    public abstract void onPrepared(B object);

    public abstract boolean downloadPlaylist(B object);

    public abstract boolean monitorProgress(B object);

    public abstract void onTaskEnd(B object);

    public abstract void onPaused(B object);

    /** The wait (ms) between tries, given the one asked for. */
    public long getIntervalMillis(long millis) {
        return millis;
    }

    /** True while the run goes on; an interrupt of its thread stops it. */
    public boolean isRunning() {
        return !Thread.currentThread().isInterrupted();
    }

    @Override
    public void run() {
        B object = getDownloadObject();
        onPrepared(object);
        boolean fetched = false;
        for (long attempt = 0; attempt < maxAttempts && isRunning(); attempt++) {
            if (downloadPlaylist(object)) {
                fetched = true;
                break;
            }
            pause();
        }
        while (fetched && isRunning() && !monitorProgress(object)) {
            if (!pause()) {
                break;
            }
        }
        if (isRunning()) {
            onTaskEnd(object);
        } else {
            onPaused(object);
        }
    }

    private boolean pause() {
        try {
            Thread.sleep(getIntervalMillis(1000));
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
