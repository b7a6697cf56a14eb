package org.velreren.net.callback;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.velreren.net.exception.HttpException;

/**
 * A callback that also hears the response headers; what it is not overridden for is ignored.
 */
public class BaseHttpCallBack<T> implements IHttpCallback<T> {

    @Override
    public void onResponse(T response) {
        onResponse(response, Collections.<String, List<String>>emptyMap());
    }

    public void onResponse(T response, Map<String, List<String>> headers) {
    }

    @Override
    public void onErrorResponse(HttpException error) {
    }
}
