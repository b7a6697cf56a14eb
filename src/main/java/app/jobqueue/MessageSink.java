/*
 * Accepts a typed message carrying an object payload.
 */
package app.jobqueue;

public interface MessageSink {
    void post(int type, Object object);
}
