/*
 * Builds a URL-encoded form body from a string map during construction and hands the bytes to
 * okhttp in create. The bytes use the charset set when the constructor runs, so a later setCharset
 * changes only the declared type. A null or empty map leaves the body null, and create then sends
 * an empty array.
 */
package app.payload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Form body built from a map of parameters, URL-encoded with the payload's charset.
 */
public class MapFormPayload extends AbstractPayload<byte[]> {

    /**
     * @param map     Raw values; entries with a null key or value are skipped.
     */
    public MapFormPayload(final Map<String,String> map) {
        super();
        if (map != null && map.size() > 0) {
            body = encodeForm(map, getCharset());
        } else body = null;
    }

    public final byte[] encodeForm(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Pairs are joined in the map's iteration order, e.g. {a="1 b", c="x&y"} gives
            // "a=1+b&c=x%26y".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    encodedParams.append('&');
                }
            }
            String builder = encodedParams.toString();
            // Removes the trailing separator; if every entry was skipped the result is an empty
            // array, not null.
            if (builder.endsWith("&")) builder = builder.substring(0, builder.length() - 1);
            // getBytes uses the platform default charset, but URLEncoder output is plain ASCII, so
            // the bytes are the same under common defaults.
            return builder.getBytes();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getFullContentType()), getBody() != null ? getBody() : new byte[0]);
    }

}
