/*
 * Turns a raw response string into a typed result, or throws IOException.
 */
package app.http2;

import java.io.IOException;

public interface ResponseParser<T> {
    T parse(String response) throws IOException;
}
