/*
 * Receives notice that a connection ended, either cleanly or with an exception.
 */
package nexus;

public interface ConnectionListener {

    void connectionClosedOnError(Throwable exception);

    void connectionClosed();
}
