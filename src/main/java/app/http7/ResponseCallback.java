/*
 * Base IHttpCallback whose deliverResponse splits an HttpResponse into its result and an optional
 * header map, then passes both to the subclass's handleResponse.
 */
package app.http7;

import java.util.List;
import java.util.Map;

import org.velreren.net.callback.IHttpCallback;

import cache.Cache2;
import response.HttpResponse;

public abstract class ResponseCallback<T> implements IHttpCallback<T> {
    @Override
    public void onResponse(final T meta) {

    }

    public void deliverResponse(final HttpResponse<T> response) {
        try {
            final Cache2.ResponseExtra extra = response.extra;
            final Map<String, List<String>> extraInfo = extra != null ? extra.headers : null;
            // Headers are null when the response has no extra, so implementations must accept a
            // null map. Any exception thrown by handleResponse is printed and swallowed here.
            handleResponse(response.result, extraInfo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void handleResponse(T data, final Map<String, List<String>> extraInfo);
}
