package crashutil;

/**
 * The crash reporter's background worker: its delayed checks and uploads run on the APM monitor's
 * worker thread ({@link apmutil.Scheduler}), off the main thread at start.
 */
public final class Scheduler {

    private static final Scheduler INSTANCE = new Scheduler();

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        apmutil.Scheduler.getInstance().postDelayed(task, delayMillis);
    }
}
