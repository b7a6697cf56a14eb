/*
 * Sends a JSON string typed "application/json; charset=UTF-8"; okhttp converts the string to bytes
 * using the charset named in that type, so setCharset before create changes both.
 */
package app.payload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Set the body to the Stringified JSON.
 */
public class JsonPayload extends AbstractPayload<String> {

    public JsonPayload(final String unencodedString) {
        super();
        this.body = unencodedString;
        this.contentType = "application/json; charset=";
        this.charset = "UTF-8";
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getFullContentType()), getBody());
    }

}
