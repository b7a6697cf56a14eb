/*
 * Sends an already URL-encoded form string, typed "application/x-www-form-urlencoded;
 * charset=UTF-8"; the string is not encoded again, and okhttp converts it with that charset.
 */
package app.payload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FormPayload extends AbstractPayload<String> {

    public FormPayload(final String stringEncodedValues) {
        super();
        this.body = stringEncodedValues;
        this.contentType = "application/x-www-form-urlencoded; charset=";
        this.charset = "UTF-8";
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getFullContentType()), getBody());
    }
}
