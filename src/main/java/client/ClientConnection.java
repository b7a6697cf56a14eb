/*
 * Closable client connection that exposes its client id and server URI.
 */
package client;

public interface ClientConnection extends AutoCloseable {
    String getClientId();

    String getServerURI();
}
