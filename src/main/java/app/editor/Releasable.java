/*
 * Defines the single release hook that EditController implements for teardown.
 */
package app.editor;

public interface Releasable {
    void release();
}
