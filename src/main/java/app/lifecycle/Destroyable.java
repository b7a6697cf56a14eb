/*
 * Contract for objects that release their resources when destroy is called.
 */
package app.lifecycle;

public interface Destroyable {
    void destroy();
}
