package network;

/**
 * Runs HttpRequests: at once on the calling thread, or queued with the answer handed to the
 * request's listener.
 */
public interface HttpExecutor {

    <T> HttpResponse<T> execute(HttpRequest<T> request);

    <T> void enqueue(HttpRequest<T> request);

    <T> void cancel(HttpRequest<T> request);
}
