/*
 * Writable message whose pattern string can be replaced.
 */
package net.jalvovia.message;

public interface MutableResource extends MutableHttpMessage, HttpResource {
    void setPattern(String pattern);
}
