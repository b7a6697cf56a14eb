/*
 * Resolves hosts in the background through a SystemDnsResolver and copies each result into a
 * primary and an optional fallback store, keyed under the current network key. Each host becomes
 * its own task on the given executor; the list form only fans out, and the callback, when given,
 * hears once per host whether it succeeded.
 */
package dns2;

import android.os.Process;
import android.text.TextUtils;

import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executor;

import org.velreren.net.NetLog;

import dns.DnsLookupResult;
import dns.DnsResolver;

public class DnsPrefetcher2 implements DnsPrefetcher {

    public DnsCacheStore primaryProvider;
    public DnsCacheStore fallbackProvider;
    public DnsResolver dnsCache;
    public Executor executor;
    public NetworkKeyManager networkKeyProvider;

    public DnsPrefetcher2(DnsCacheStore primary, DnsCacheStore fallback, NetworkKeyManager networkKeyProvider,
                          Executor executor) {
        this.executor = executor;
        this.primaryProvider = primary;
        this.fallbackProvider = fallback;
        // The resolver is created here, so the null check inside the task skips the lookup only if
        // this field is cleared later.
        dnsCache = new SystemDnsResolver();
        this.networkKeyProvider = networkKeyProvider;
    }

    @Override
    public void prefetch(List<String> hosts, PrefetchCallback callback) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }

        for (String host : hosts) {
            // Tasks run independently, so callbacks for different hosts may arrive in any order
            // and on executor threads.
            prefetch(host, callback);
        }
    }

    /** The hosts resolved with nobody to tell. */
    public void prefetch(List<String> hosts) {
        prefetch(hosts, null);
    }

    public void prefetch(final String host, final PrefetchCallback callback) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Lowers the priority of whichever executor thread runs this, and the change stays
                // on that thread after the task ends.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                NetLog.log("start to get default dns for %s", host);
                if (dnsCache != null) {
                    try {
                        DnsLookupResult res = dnsCache.resolve(host);
                        // Read after the lookup finishes, so it reflects the network at that
                        // moment.
                        String networkKey = networkKeyProvider.getCurrentKey();
                        if (res != null && primaryProvider != null) {
                            // The network key fills the first key slot and the host the second, so
                            // stored entries group by network first.
                            primaryProvider.putInCache(networkKey, host, res);
                            if (fallbackProvider != null) {
                                fallbackProvider.putInCache(networkKey, host, res);
                            }
                            if (callback != null) {
                                callback.onSuccess(host, res);
                            }
                        } else if (callback != null) {
                            callback.onFailure(host);
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(host);
                        }
                    }
                }
                NetLog.log("finished getting default dns for %s", host);
            }
        });
    }
}
