package dispatcher;

import android.content.Context;

import network.HttpComponent;
import network.HttpExecutor;
import network.HttpRequest;

/**
 * Where the app hands over its HTTP stack: the executor that runs every network.HttpRequest and
 * the client provider behind it, set up once with the app's context.
 */
public final class RequestDispatcher {

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private HttpComponent clientProvider;

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    /** From now on HttpRequest's send, enqueue, execute and cancel run on this executor. */
    public RequestDispatcher submit(HttpExecutor executor) {
        HttpRequest.setExecutor(executor);
        return this;
    }

    public RequestDispatcher setClientProvider(HttpComponent provider) {
        clientProvider = provider;
        return this;
    }

    public void init(Context context) {
        if (clientProvider != null) {
            clientProvider.init(context);
        }
    }
}
