/*
 * Message that additionally exposes a text value.
 */
package net.jalvovia.message;

public interface HttpUrl2 extends HttpMessage {
    String getText();
}
