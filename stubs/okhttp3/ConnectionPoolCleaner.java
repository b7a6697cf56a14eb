/*
 * Stand-in for a class of an OkHttp fork that no registry serves: on a network change the pooled
 * connections (made over the old network) are dropped, so that new calls connect afresh. The served
 * OkHttp's ConnectionPool.evictAll does that work.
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
