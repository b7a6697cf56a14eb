/*
 * Base for request payloads: subclasses store a typed body and build the okhttp RequestBody, while
 * contentType holds a prefix ending in "charset=" that getFullContentType completes, e.g.
 * "application/json; charset=UTF-8".
 */
package app.payload;

/**
 * Holds a request body together with its content type and charset.
 */
public abstract class AbstractPayload<T> implements PayloadSpec {

    public String contentType = "application/x-www-form-urlencoded; charset=";
    public String charset = "UTF-8";

    //=== Body
    public T body = null;

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getFullContentType() {
        return this.contentType + getCharset();
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void setCharset(final String charset) {
        this.charset = charset;
    }

    public T getBody() {
        return body;
    }
}
