package org.velreren.net.convert;

/**
 * Reads a response body into T, and tells whether the result is a success.
 */
public interface IResponseConvert<T> {

    T convert(byte[] body, String charset) throws Exception;

    boolean isSuccessData(T response);
}
