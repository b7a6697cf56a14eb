/*
 * Collects DNS settings through chained setters and turns them into a resolver. build first picks
 * a fallback resolver: the one supplied, else a timeout-bounded wrapper around the system resolver
 * when pre-creation is on, else the system resolver alone. When the feature is enabled with a
 * positive TTL, that fallback is wrapped in a DnsManager configured from the remaining fields;
 * otherwise the fallback itself is returned.
 */
package dns2;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

import app.net.perf.ConfigItem;
import dns.DnsResolver;
import httpdns.DnsClient;
import okhttp3.ConnectionPoolCleaner;

public class DnsConfigBuilder {

    public boolean enabled = false;
    /**
     * Cache lifetime handed to DnsManager as its timeout; 10 * 60 * 1000 = 600,000 ms, which is 10
     * minutes.
     */
    public long ttlMillis = 10 * 60 * 1000;
    /**
     * Executor for the DnsManager prefetchers; the executor field below goes only to
     * TimeoutDnsResolver.
     */
    public Executor prefetchExecutor;
    public boolean preCreate = false;
    public long prefetchTimeout = 6000;
    public int dnsType = 0;
    public DnsClient preCreatorConfig = null;
    public List<ConfigItem> hostList = null;
    public DelegatingDnsCache httpDelegate;
    public DelegatingDnsCache localDelegate;
    public DelegatingDnsCache publicDelegate;
    public ConnectionPoolCleaner connectionPoolCleaner;
    public Context context = null;
    public Executor executor = null;
    /**
     * maxPrefetch and maxThreads are only passed to TimeoutDnsResolver, so they matter only when
     * preCreate selects it.
     */
    public int maxPrefetch = 8;
    public int maxThreads = 16;
    public DnsResolver resolver = null;

    public DnsResolver build() {
        DnsResolver fallbackResolver = resolver;
        if (fallbackResolver == null) {
            // prefetchTimeout is kept positive by its setter, but this check also covers direct
            // writes to the public field.
            if (preCreate && prefetchTimeout > 0) {
                fallbackResolver = new TimeoutDnsResolver(maxPrefetch, maxThreads,
                        prefetchTimeout, new SystemDnsResolver(), executor);
            } else {
                fallbackResolver = new SystemDnsResolver();
            }
        }

        DnsResolver dnsResolver;
        // Both conditions must hold; with enabled false, dnsType, the delegates and the host list
        // are ignored and the plain fallback is returned.
        if (enabled && ttlMillis > 0) {
            dnsResolver = new DnsManager.ManagerBuilder()
                    .setExecutor(prefetchExecutor)
                    .setContext(context)
                    .setTimeout(ttlMillis)
                    .setDnsType(dnsType)
                    .setPreCreatorConfig(preCreatorConfig)
                    .setHttpCache(httpDelegate)
                    .setPublicCache(publicDelegate)
                    .setLocalCache(localDelegate)
                    .setHosts(hostList)
                    .setConnectionPoolCleaner(connectionPoolCleaner)
                    .setResolver(fallbackResolver).build();
        } else {
            dnsResolver = fallbackResolver;
        }
        return dnsResolver;
    }

    public DnsConfigBuilder setConnectionPoolCleaner(ConnectionPoolCleaner connectionPoolCleaner) {
        this.connectionPoolCleaner = connectionPoolCleaner;
        return this;
    }

    public DnsConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Setters guarded by > 0 ignore zero and negative values and keep the current value;
     * setMaxPrefetch(0) leaves maxPrefetch at 8.
     */
    public DnsConfigBuilder setMaxPrefetch(int maxPrefetch) {
        if (maxPrefetch > 0) {
            this.maxPrefetch = maxPrefetch;
        }
        return this;
    }

    public DnsConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DnsConfigBuilder setTtl(long ttlMillis) {
        if (ttlMillis > 0) {
            this.ttlMillis = ttlMillis;
        }
        return this;
    }

    public DnsConfigBuilder setPrefetchExecutor(Executor prefetchExecutor) {
        this.prefetchExecutor = prefetchExecutor;
        return this;
    }

    public DnsConfigBuilder setPreCreate(boolean preCreate) {
        this.preCreate = preCreate;
        return this;
    }

    public DnsConfigBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public DnsConfigBuilder setPrefetchTimeout(long prefetchTimeout) {
        if (prefetchTimeout > 0) {
            this.prefetchTimeout = prefetchTimeout;
        }
        return this;
    }

    public DnsConfigBuilder setHosts(List<ConfigItem> hostList) {
        this.hostList = hostList;
        return this;

    }

    /**
     * Passed to DnsManager, which hands it to the http dns prefetcher.
     */
    public DnsConfigBuilder setPreCreatorConfig(DnsClient preCreatorConfig) {
        this.preCreatorConfig = preCreatorConfig;
        return this;
    }

    public DnsConfigBuilder setHttpDelegate(DelegatingDnsCache httpDelegate) {
        this.httpDelegate = httpDelegate;
        return this;
    }

    public DnsConfigBuilder setDnsType(int dnsType) {
        this.dnsType = dnsType;
        return this;
    }

    public DnsConfigBuilder setLocalDelegate(DelegatingDnsCache localDelegate) {
        this.localDelegate = localDelegate;
        return this;
    }

    public DnsConfigBuilder setMaxThreads(int maxThreads) {
        if (maxThreads > 0) {
            this.maxThreads = maxThreads;
        }
        return this;
    }
}
