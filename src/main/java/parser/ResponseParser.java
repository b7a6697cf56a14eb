package parser;

import network.ResultParser;

/**
 * A parser that reads the response body as text.
 */
public interface ResponseParser<T> extends ResultParser<T> {

    T parse(String response, String charset) throws Exception;

    @Override
    default T parse(byte[] data, String charset) throws Exception {
        return parse(new String(data, charset), charset);
    }
}
