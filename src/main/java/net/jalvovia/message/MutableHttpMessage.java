/*
 * Message whose headers can be set by name.
 */
package net.jalvovia.message;

public interface MutableHttpMessage extends HttpMessage {
    void setHeader(String name, String value);
}
