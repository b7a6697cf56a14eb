package monitor;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * A watcher of the pingback lifecycle: the pingback manager tells its MonitorDispatcher each step, and the
 * dispatcher hands it on to every monitor of MonitorListFactory.
 */
public interface PingbackListener {
    /** A batch is about to be sent. */
    void onPingbacksQueued(List<Pingback> pingbacks);

    /** A pingback is dropped; the code tells why (1000 request failure, 1001 out of retries, 5000 expired). */
    void onPingbackDiscarded(Pingback pingback, int code);

    /** A pingback is being handled (sent or triggered) as the index-th of its batch. */
    void onPingbackSized(Pingback pingback, int index);

    /** A pingback is scheduled for another try; the count is its retry number. */
    void onPingbackDigested(Pingback pingback, int retryCount);

    /** A batch was sent. */
    void onPingbacksSent(List<Pingback> pingbacks);

    /** A batch failed to send. */
    void onPingbacksFiltered(List<Pingback> pingbacks);

    /** A pingback was added to the manager. */
    void onPingbackCreated(Pingback pingback);

    void start();

    String getName();
}
