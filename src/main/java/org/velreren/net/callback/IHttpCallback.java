package org.velreren.net.callback;

import org.velreren.net.exception.HttpException;

/**
 * Hears the result of a request: the parsed response, or the error.
 */
public interface IHttpCallback<T> {

    void onResponse(T response);

    void onErrorResponse(HttpException error);
}
