package analytics2;

/**
 * One analytics request waiting to be sent. AnalyticsManager runs it on its worker thread, higher
 * priorities first; PingbackCache holds it until the privacy agreement is given.
 */
public abstract class ApiTask {

    public final String id;
    public AnalyticsManager.Priority priority = AnalyticsManager.Priority.NORMAL;

    protected ApiTask(String id) {
        this.id = id;
    }

    public void setPriority(AnalyticsManager.Priority priority) {
        this.priority = priority;
    }

    /** Sends the request, on the calling thread. */
    public abstract void execute() throws Exception;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ", " + priority + ")";
    }
}
