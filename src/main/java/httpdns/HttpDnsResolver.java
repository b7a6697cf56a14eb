/*
 * Resolves host names in the background through a DnsClient and stores each answer under the
 * NetworkKeyManager's current key and the host, in the memory cache and, when present, the disk
 * cache. prefetch looks up a batch with resolveHosts, and resolveHost looks up one name with
 * resolve. Both return at once, run their work on the injected executor at background priority,
 * and report per host through an optional PrefetchCallback. Without a memory cache nothing is
 * stored and each host is reported as failed.
 */
package httpdns;

import android.os.Process;
import android.text.TextUtils;

import dns2.DnsCacheStore;
import dns2.DnsPrefetcher;
import dns2.NetworkKeyManager;
import dns2.PrefetchCallback;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import dns.DnsLookupResult;

import org.velreren.net.NetLog;

public class HttpDnsResolver implements DnsPrefetcher {

    public DnsClient resolver;
    public Executor executor;
    public DnsCacheStore memoryCache;
    public DnsCacheStore diskCache;
    /**
     * The key is read after the lookup returns, so an answer is filed under whatever key is
     * current at that moment.
     */
    public NetworkKeyManager reporter;

    public HttpDnsResolver(DnsCacheStore memoryCache, DnsCacheStore diskCache, NetworkKeyManager reporter, DnsClient resolver, Executor executor) {
        this.resolver = resolver;
        this.executor = executor;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.reporter = reporter;
    }

    public void prefetch(final List<String> hosts) {
        prefetch(hosts, null);
    }

    @Override
    public void prefetch(final List<String> hosts, final PrefetchCallback callback) {
        // Returns without calling the callback when there is nothing to resolve or no client is
        // set.
        if (hosts == null || hosts.isEmpty() || resolver == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                NetLog.log("start to get multi http dns");
                try {
                    Map<String, List<InetAddress>> addrMap = resolver.resolveHosts(hosts);
                    String key = reporter.getCurrentKey();
                    if (addrMap != null && !addrMap.isEmpty() && memoryCache != null) {
                        // Loops over the returned map rather than the requested list, so a host
                        // the client leaves out gets neither onSuccess nor onFailure, and a host
                        // mapped to null gets onFailure.
                        for (String host : addrMap.keySet()) {
                            List<InetAddress> addrList = addrMap.get(host);
                            if (addrList != null) {
                                // The result carries the client's timeout beside the address list,
                                // and the same object goes into both caches.
                                DnsLookupResult result = new DnsLookupResult(addrList, resolver.getTimeout());
                                memoryCache.putInCache(key, host, result);
                                if (diskCache != null) {
                                    diskCache.putInCache(key, host, result);
                                }
                                if (callback != null) {
                                    callback.onSuccess(host, result);
                                }
                            } else if (callback != null) {
                                callback.onFailure(host);
                            }
                        }
                    } else if (callback != null) {
                        // A null or empty map, or a missing memory cache, fails every requested
                        // host.
                        for (String host : hosts) {
                            callback.onFailure(host);
                        }
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    // An IOException also fails every requested host at once.
                    if (callback != null) {
                        for (String host : hosts) {
                            callback.onFailure(host);
                        }
                    }
                }
                NetLog.log("finished multi http dns");
            }
        });
    }

    public void resolveHost(final String host, final PrefetchCallback callback) {
        if (TextUtils.isEmpty(host) || resolver == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                NetLog.log("start to get http dns for %s", host);
                try {
                    DnsLookupResult result = resolver.resolve(host);
                    String key = reporter.getCurrentKey();
                    // A null result or a missing memory cache fails the host.
                    if (result != null && memoryCache != null) {
                        memoryCache.putInCache(key, host, result);
                        if (diskCache != null) {
                            diskCache.putInCache(key, host, result);
                        }
                        if (callback != null) {
                            callback.onSuccess(host, result);
                        }
                    } else if (callback != null) {
                        callback.onFailure(host);
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(host);
                    }
                }
                NetLog.log("finished getting http dns for %s", host);
            }
        });
    }

    /**
     * Null is ignored, so the current client is kept. Queued tasks read this field when they run,
     * so they use the newest client.
     */
    public void setResolver(DnsClient resolver) {
        if (resolver != null) {
            this.resolver = resolver;
        }
    }
}
