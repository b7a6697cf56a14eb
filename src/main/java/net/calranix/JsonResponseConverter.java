/*
 * Converts responses into JSONObject values, delegating all parsing to ResponseParser.
 */
package net.calranix;

import java.io.IOException;

import org.json.JSONObject;

public class JsonResponseConverter extends BaseResponseConverter<JSONObject> {
    @Override
    public JSONObject fetch(String url, String cookie) throws IOException {
        // Hands the url argument itself to ResponseParser.jsonFromString and returns its result.
        return parse.ResponseParser.jsonFromString(url);
    }

    @Override
    public JSONObject convert(byte[] data, String charset) {
        // Decodes the byte array using the given charset name, through
        // ResponseParser.jsonFromBytes.
        return parse.ResponseParser.jsonFromBytes(data, charset);
    }
}
