/*
 * Callback told each time a Connection2 is created.
 */
package nexus;

public interface ConnectionCreationListener {
    void connectionCreated(Connection2 connection);
}
