package network;

/**
 * Hears a request's timing (HttpRequest.RequestBuilder.setPerformanceListener); passport.http's
 * PassportHttpProxy sets one while performance tracing is on.
 */
public interface PerformanceListener {
}
