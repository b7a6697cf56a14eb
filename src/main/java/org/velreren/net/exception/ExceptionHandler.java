package org.velreren.net.exception;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.Request;

import app.http5.HttpResponse;

/**
 * An exception that a dispatcher did not expect while sending a request or parsing its answer:
 * reported through ExceptionUtils with the request's url and, when there was an answer, its
 * status code.
 */
public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static void handleException(Request<?> request, HttpResponse response, Throwable e) {
        StringBuilder info = new StringBuilder("url=").append(request != null ? request.getUrl() : null);
        if (response != null) {
            info.append(", code=").append(response.statusCode);
        }
        ExceptionUtils.handle("network", info.toString(), e);
    }
}
