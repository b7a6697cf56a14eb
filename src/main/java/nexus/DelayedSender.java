package nexus;

/**
 * Settings of the IM connection's packet handling: how many packets a collector keeps before the
 * oldest are dropped.
 */
public final class DelayedSender {

    private DelayedSender() {
    }

    public static int getCollectorQueueSize() {
        return 5000;
    }
}
