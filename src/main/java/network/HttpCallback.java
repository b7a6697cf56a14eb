package network;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A listener that hears the answer together with the response headers.
 */
public abstract class HttpCallback<T> implements HttpResponseListener<T> {

    @Override
    public void onResponse(T response) {
        onResponse(response, Collections.<String, List<String>>emptyMap());
    }

    public abstract void onResponse(T response, Map<String, List<String>> headers);

    @Override
    public abstract void onErrorResponse(Exception e);
}
