package app.net.core;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.http5.HttpResponse;

/**
 * Runs one request on the network and answers with the raw response, which the dispatchers then
 * parse and deliver; a failure comes as an HttpException.
 */
public interface Network2 {
    HttpResponse performRequest(Request<?> request) throws HttpException;
}
