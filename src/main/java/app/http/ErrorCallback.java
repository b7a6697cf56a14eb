package app.http;

/**
 * The request priorities that network.HttpRequest.RequestBuilder.priority(int) takes (the cashier
 * requests): IMMEDIATE goes ahead of the queue.
 */
public final class ErrorCallback {

    public static final int IMMEDIATE = 3;

    private ErrorCallback() {
    }
}
