/*
 * Implemented by anything that can reload its content on request.
 */
package app.profile;

public interface Refreshable {
    void refresh();
}
