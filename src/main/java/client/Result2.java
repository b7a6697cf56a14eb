package client;

/**
 * The outcome of one request of a client connection, handed to its ResponseCallback on success
 * and, with the cause, on failure. The callback reads nothing from it, so it declares no members.
 */
public interface Result2 {
}
