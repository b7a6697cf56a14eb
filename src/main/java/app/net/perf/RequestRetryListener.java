package app.net.perf;

import org.velreren.net.Request;

/**
 * Adds retry callbacks to StatsListener, each given the request and its retry count.
 */
public interface RequestRetryListener extends StatsListener {
    void onRetryAttempt(Request request, int retryCount);

    void onRetryFailed(Request request, int retryCount);

    /** A chunk of the request's answer arrived over the given network code. */
    void onChunk(Request request, int networkCode);

    /** The request finished with the given size. */
    void onFinished(Request request, int size);
}
