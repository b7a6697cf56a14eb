/*
 * Stand-in for a class of an OkHttp fork that no registry serves: drops the pooled connections
 * when the network changes (dns2.DnsManager after a prefetch), through the served pool's evictAll.
 */
package okhttp3;

public class ConnectionPoolCleaner {

    private final ConnectionPool pool;

    public ConnectionPoolCleaner(ConnectionPool pool) {
        this.pool = pool;
    }

    public void onNetworkChanged() {
        if (pool != null) {
            pool.evictAll();
        }
    }
}
