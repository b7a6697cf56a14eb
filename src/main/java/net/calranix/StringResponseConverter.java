/*
 * Converts responses into String values, delegating decoding to ResponseParser.
 */
package net.calranix;

import java.io.IOException;

public class StringResponseConverter extends BaseResponseConverter<String> {
    @Override
    public String fetch(String url, String cookie) throws IOException {
        // Returns the url argument unchanged as the result, with no request made here.
        return url;
    }

    @Override
    public String convert(byte[] data, String charset) {
        // Decoding of the bytes with the given charset is left to ResponseParser.stringFromBytes.
        return parse.ResponseParser.stringFromBytes(data, charset);
    }
}
