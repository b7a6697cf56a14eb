/*
 * Declares one execute action that takes no arguments and returns nothing.
 */
package app.async;

public interface TaskAction {
    void execute();
}
