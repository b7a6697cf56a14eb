package app.pingback6;

/**
 * A pingback description handed to PingbackClient.setBatchSender: the manager builds the
 * pingback from it (getOrCreate with the manager's name), sends it, then resets the description
 * for reuse (pingback3.BasePingback is one).
 */
public interface PingbackStore2<T> {

    T getOrCreate(String productId);

    void reset();
}
