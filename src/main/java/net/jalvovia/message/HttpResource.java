/*
 * Message that additionally exposes a pattern string.
 */
package net.jalvovia.message;

public interface HttpResource extends HttpMessage {
   
    String getPattern();
}
