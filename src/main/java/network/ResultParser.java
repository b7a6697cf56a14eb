package network;

/**
 * Makes a response's result from its body bytes, read in the given charset.
 */
public interface ResultParser<T> {

    T parse(byte[] data, String charset) throws Exception;
}
