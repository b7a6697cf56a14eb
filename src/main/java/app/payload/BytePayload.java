/*
 * Sends a raw byte array with the caller's content type and charset; the two are joined directly,
 * so contentType should end with "charset=".
 */
package app.payload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BytePayload extends AbstractPayload<byte[]> {

    public BytePayload(final byte[] encodedValues, String contentType, String charset) {
        super();
        this.body = encodedValues;
        this.contentType = contentType;
        this.charset = charset;
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getFullContentType()), getBody());
    }
}
