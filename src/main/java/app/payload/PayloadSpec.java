package app.payload;

import okhttp3.RequestBody;

/**
 * a Payload goes in the body of the request.
 */
public interface PayloadSpec {

    void setContentType(String contentType);

    String getFullContentType();

    String getCharset();

    /**
     * Builds the OkHttp request body from the stored body and the full content type.
     */
    RequestBody create();

    void setCharset(String charset);
}
