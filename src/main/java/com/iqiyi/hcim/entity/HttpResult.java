package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.http.ResponseParser;

import org.json.JSONObject;

/**
 * An IM API answer: its code ("A00000" when it succeeded), message and data. An answer that could
 * not be read is an empty result: no code, no data.
 */
public class HttpResult<T> {
    public String code = "";
    public String msg = "";
    public String rawData = "";
    public T data;

    public static HttpResult fill(JSONObject json) {
        return fill(json, null);
    }

    /** Reads code, msg and data; the parser, when given, turns the data text into T. */
    public static <T> HttpResult<T> fill(JSONObject json, ResponseParser<T> parser) {
        HttpResult<T> result = new HttpResult<>();
        if (json == null) {
            return result;
        }
        result.code = json.optString("code", "");
        result.msg = json.optString("msg", "");
        result.rawData = json.optString("data", "");
        if (parser != null && !result.rawData.isEmpty()) {
            result.data = parser.parse(result.rawData);
        }
        return result;
    }
}
