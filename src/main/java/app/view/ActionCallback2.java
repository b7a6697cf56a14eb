/*
 * Tells the caller that an action has finished.
 */
package app.view;

public interface ActionCallback2 {
    void onComplete();
}
