/*
 * Stand-in for a class of an OkHttp fork that no registry serves: once DNS is prefetched, it opens a
 * spare connection to each listed host so that the first real call finds one in the pool. With the
 * served OkHttp a connection enters the pool through a call, so each host gets a HEAD request on the
 * client (its answer is closed at once); the spare connections are dropped with the pool's evictAll.
 */
package okhttp3;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ConnectionPreCreator {

    private final OkHttpClient client;
    private Object dnsCache;
    private final Map<String, Boolean> hosts = new HashMap<>();

    public ConnectionPreCreator(OkHttpClient client, Object pool, Object dnsCache, Executor executor) {
        this.client = client;
        this.dnsCache = dnsCache;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Object getDnsCache() {
        return dnsCache;
    }

    public void setDnsCache(Object dnsCache) {
        this.dnsCache = dnsCache;
    }

    /** hostsToHttps: each host, with true when it is reached over https. */
    public void preCreateConnection(Map<String, Boolean> hostsToHttps) {
        if (hostsToHttps == null) {
            return;
        }
        synchronized (hosts) {
            hosts.putAll(hostsToHttps);
        }
        for (Map.Entry<String, Boolean> entry : hostsToHttps.entrySet()) {
            open(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
    }

    public void preCreateConnection(String host, boolean https) {
        synchronized (hosts) {
            hosts.put(host, https);
        }
        open(host, https);
    }

    /** backup: the connection is a spare one (all connections made here are spares). */
    public void preCreateConnection(String host, boolean https, boolean backup) {
        preCreateConnection(host, https);
    }

    /** Opens the spare connections again, to the hosts listed before (after a network change). */
    public void preCreateConnection() {
        Map<String, Boolean> known;
        synchronized (hosts) {
            known = new HashMap<>(hosts);
        }
        for (Map.Entry<String, Boolean> entry : known.entrySet()) {
            open(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
    }

    public void evictAllBackupConnections() {
        if (client != null) {
            client.connectionPool().evictAll();
        }
    }

    private void open(String host, boolean https) {
        if (client == null || host == null || host.isEmpty()) {
            return;
        }
        HttpUrl url = HttpUrl.parse((https ? "https://" : "http://") + host + "/");
        if (url == null) {
            return;
        }
        client.newCall(new Request.Builder().url(url).head().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
