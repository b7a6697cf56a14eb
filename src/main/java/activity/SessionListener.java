/*
 * A listener with a single onResult notification that takes no arguments.
 */
package activity;

public interface SessionListener {
    void onResult();
}
