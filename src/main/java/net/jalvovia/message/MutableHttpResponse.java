/*
 * Writable message adding setters for status code and text.
 */
package net.jalvovia.message;

public interface MutableHttpResponse extends MutableHttpMessage, HttpUrl2 {
     
    void setStatusCode(short statusCode);
    void setText(String text);
}
