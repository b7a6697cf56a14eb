/*
 * Stand-in for a class of an OkHttp fork that no registry serves: opens connections to hosts
 * ahead of their first request (dns2.DnsManager). The served OkHttp has no call that only
 * connects, so each host gets a HEAD request to its root through the client, whose connection then
 * stays in the client's pool; the answer is dropped. The hosts of the last batch are kept, so a
 * network change can open them again.
 */
package okhttp3;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ConnectionPreCreator {

    private final OkHttpClient client;
    private final ConnectionPool pool;
    private final Executor executor;
    private final Map<String, Boolean> lastHosts = new LinkedHashMap<>();

    public ConnectionPreCreator(OkHttpClient client, ConnectionPool pool, Executor executor) {
        this.client = client;
        this.pool = pool;
        this.executor = executor;
    }

    /** One connection for each host of the map (value: https). */
    public synchronized void preCreateConnection(Map<String, Boolean> hosts) {
        if (hosts == null) {
            return;
        }
        lastHosts.clear();
        lastHosts.putAll(hosts);
        for (Map.Entry<String, Boolean> entry : hosts.entrySet()) {
            preCreateConnection(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
    }

    /** Opens the hosts of the last batch again. */
    public synchronized void preCreateConnection() {
        for (Map.Entry<String, Boolean> entry : lastHosts.entrySet()) {
            preCreateConnection(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
    }

    /**
     * The form for a host rule of the DNS manager (https, and the rule's second flag, which the
     * fork read and the served client has no setting for: the connection is opened the same way).
     */
    public void preCreateConnection(String host, boolean https, boolean ruleFlag) {
        preCreateConnection(host, https);
    }

    public void preCreateConnection(final String host, final boolean https) {
        if (client == null || host == null || host.isEmpty()) {
            return;
        }
        final Request request = new Request.Builder().url((https ? "https://" : "http://") + host + "/").head().build();
        Runnable open = new Runnable() {
            @Override
            public void run() {
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
            }
        };
        if (executor != null) {
            executor.execute(open);
        } else {
            open.run();
        }
    }

    /** Drops the idle connections opened ahead, before a new batch is opened. */
    public void evictAllBackupConnections() {
        if (pool != null) {
            pool.evictAll();
        }
    }
}
