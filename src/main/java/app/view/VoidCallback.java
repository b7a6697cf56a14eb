/*
 * A callback that takes no arguments and returns nothing.
 */
package app.view;

public interface VoidCallback {

    void run();
}
