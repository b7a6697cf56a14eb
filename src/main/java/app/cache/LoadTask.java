package app.cache;

/**
 * A Runnable for TaskExecutor. A task whose key is already running is parked and receives the
 * running task's result.
 */
public abstract class LoadTask implements Runnable {

    /**
     * Gets the result of task.
     */
    public abstract CacheValue<?> getResult();

    /**
     * On result available.
     */
    public abstract void onResult(final CacheValue<?> value, boolean async);

    /**
     * The unique tag of task, used to queue up the duplicate task.
     */
    public abstract String getTag();

    /**
     * The unique item that will be operated for all tasks.
     */
    public Object getKey() {
        // The default key is the task instance itself.
        return this;
    }

    /**
     * Does nothing by default.
     */
    @Override
    public void run() {
    }
}
