/*
 * Resolves host names for OkHttp calls by reading a chain of per-network caches chosen by dnsType,
 * then a fallback resolver, then backing delegate stores, and stores fresh fallback results back
 * into the matching cache. ManagerBuilder.build runs init, which wires the network key manager and
 * monitor, the cache chain and three prefetchers sharing one executor, in that order. Each cache
 * read and write passes the current key from NetworkKeyManager together with the host. Network
 * changes, failed calls and explicit refresh requests trigger prefetches of tracked and configured
 * hosts, and prefetch callbacks can pre-create connections or notify the pool cleaner.
 */
package dns2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.net.perf.ConfigItem;
import dns.DnsLookupResult;
import dns.DnsResolver;
import httpdns.DnsClient;
import httpdns.HttpDnsResolver;
import app.net.error.NetworkErrors;
import okhttp3.Call;
import okhttp3.ConnectionPoolCleaner;
import okhttp3.ConnectionPreCreator;
import okhttp3.EventListener;

import org.velreren.net.NetworkMonitor;

/**
 * Dns管理类
 * <p>
 * 负责 1. 维护dns的本地缓存以及缓存的优先级；
 * 2. 探测域名列表中的可用ip
 * 3. 查找域名对应的ip集合
 */
public class DnsManager extends EventListener implements DnsResolver, NetworkChangeListener, DnsLookup {

    /**
     * http dns prefetcher
     */
    public HttpDnsResolver httpPrefetcher;

    /**
     * local dns prefetcher
     */
    public DnsPrefetcher2 localPrefetcher;


    /**
     * Prefetcher for public dns, built over publicCache and publicDelegate, both of which may be
     * null unless dnsType is 3.
     */
    public dns2.DnsPrefetcher2 publicPrefetcher;

    /**
     * connection preCreator
     */
    public ConnectionPreCreator preCreator;

    /**
     * The key of network.
     */
    public NetworkKeyManager keyManager;

    /**
     * Elapsed-realtime stamps of the latest batch prefetch of each kind, set before the prefetch
     * starts; onNetworkChanged compares against lastLocalPrefetch to drop changes within 300 ms.
     */
    public AtomicLong lastLocalPrefetch = new AtomicLong(0);

    public AtomicLong lastHttpPrefetch = new AtomicLong(0);

    public AtomicLong lastPublicPrefetch = new AtomicLong(0);

    /**
     * Every branch of setupCaches creates localCache; httpCache is created only for dnsType 1 or 2
     * and publicCache only for 3, otherwise they keep their earlier value, null at first.
     */
    public DnsCache localCache = null;

    public DnsCache httpCache = null;

    public DnsCache publicCache = null;

    public DelegatingDnsCache httpDelegate = null;

    public DelegatingDnsCache localDelegate = null;

    public DelegatingDnsCache publicDelegate = null;

    /**
     * Head of the cache chain chosen by setupCaches; resolve, get and callFailed read it first.
     */
    public DnsCache activeCache = null;

    /**
     * Backing store chain read by resolve, ignoring expiry, after the active cache and fallback;
     * it can be null, which lookupInCache turns into a null result.
     */
    public DelegatingDnsCache activeDelegate = null;

    public DnsResolver fallbackResolver;

    public int dnsType = 0;

    public List<ConfigItem> ruleList = null;

    public ConnectionPoolCleaner connectionPoolCleaner;

    /**
     * Up to 10 recently resolved hosts from the tracked domains, key and value both the host;
     * least recently used are evicted, and these hosts are prefetched again on network change and
     * refresh.
     */
    public LruCache<String, String> hostCache;

    public NetworkMonitor networkMonitor = null;

    /**
     * Kept so setDnsType can rebuild the prefetchers with the same settings and executor.
     */
    private ManagerBuilder managerBuilder = null;

    public DnsManager() {
    }

    /**
     * Caches must exist and the executor must be set before setupPrefetchers runs, because the
     * prefetchers are constructed over them; keyManager is also created before them.
     */
    public final void init(ManagerBuilder builder) {
        hostCache = new LruCache<>(10);
        fallbackResolver = builder.resolver;
        dnsType = builder.dnsType;
        managerBuilder = builder;
        httpDelegate = builder.httpCache;
        localDelegate = builder.localCache;
        publicDelegate = builder.publicCache;
        preCreator = builder.preCreator;
        connectionPoolCleaner = builder.connectionPoolCleaner;
        ruleList = builder.hostList;
        if (fallbackResolver == null) {
            fallbackResolver = new SystemDnsResolver();
        }

        keyManager = new NetworkKeyManager(builder.context);
        networkMonitor = new NetworkMonitor(builder.context);
        // Registers this manager so onNetworkChanged receives type changes from the monitor.
        networkMonitor.addListener(this);

        long timeout = builder.timeout;
        // A builder timeout left at 0 or set negative becomes 600,000 ms (10 minutes).
        if (timeout <= 0) {
            timeout = 10 * 60 * 1000;
        }
        setupCaches(builder.dnsType, timeout);

        if (builder.executor == null) {
            // Written back into the builder, so a later setDnsType rebuild reuses this pool
            // instead of making another.
            builder.executor = createExecutor(8, 8);
        }

        setupPrefetchers(builder);
    }

    /**
     * Builds fresh caches for the type and chains the delegate stores: 2 puts http ahead of local,
     * 3 public ahead of local, 1 local ahead of http, and any other value uses local alone.
     */
    public final void setupCaches(int dnsType, long ttlInMillis) {
        if (dnsType == 2) {
            // Without the primary delegate, the secondary becomes active on its own and is not
            // chained.
            if (httpDelegate != null) {
                // db for httpdns -> db for localdns
                httpDelegate.setDelegate(localDelegate);
                activeDelegate = httpDelegate;
            } else {
                activeDelegate = localDelegate;
            }

            // The secondary cache is created first because the primary receives it as a second
            // constructor argument.
            localCache = new DnsCache(ttlInMillis);
            httpCache = new DnsCache(ttlInMillis, localCache);
            activeCache = httpCache;
        } else if (dnsType == 3) {
            if (publicDelegate != null) {
                publicDelegate.setDelegate(localDelegate);
                activeDelegate = publicDelegate;
            } else {
                activeDelegate = localDelegate;
            }

            localCache = new DnsCache(ttlInMillis);
            publicCache = new DnsCache(ttlInMillis, localCache);
            activeCache = publicCache;

        } else if (dnsType == 1) {
            if (localDelegate != null) {
                // db for localdns -> db for httpdns
                localDelegate.setDelegate(httpDelegate);
                activeDelegate = localDelegate;
            } else {
                activeDelegate = httpDelegate;
            }

            httpCache = new DnsCache(ttlInMillis);
            localCache = new DnsCache(ttlInMillis, httpCache);
            activeCache = localCache;
        } else {
            localCache = new DnsCache(ttlInMillis);
            activeDelegate = localDelegate;
            activeCache = localCache;
        }
    }

    /**
     * All three prefetchers are rebuilt each time over whatever caches and delegates are current,
     * so a type that was not selected gets null ones; the http prefetcher also receives the
     * DnsClient config.
     */
    public final void setupPrefetchers(ManagerBuilder builder) {

        localPrefetcher = new DnsPrefetcher2(localCache, localDelegate, keyManager, builder.executor);

        DnsClient httpConfig = builder.preCreatorConfig;
        httpPrefetcher = new HttpDnsResolver(httpCache, httpDelegate, keyManager, httpConfig, builder.executor);

        publicPrefetcher = new dns2.DnsPrefetcher2(publicCache, publicDelegate, keyManager, builder.executor);
    }

    /**
     * Threads are named DnsCacheManager and queue capacity is 10 times the max pool size; with 8
     * and 8 up to 80 tasks wait, and when the queue is full the oldest queued task is dropped for
     * the new one.
     */
    public final Executor createExecutor(int corePoolSize, int maxPoolSize) {
        ThreadPoolExecutor cacheExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(10 * maxPoolSize), new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(runnable, "DnsCacheManager");
            }
        }, new ThreadPoolExecutor.DiscardOldestPolicy());

        // Lets even core threads end after 30 s idle, so an idle pool holds no threads.
        cacheExecutor.allowCoreThreadTimeOut(true);
        return cacheExecutor;
    }

    /**
     * Passes the host map straight to the pre-creator; without one it only logs an error.
     */
    public void preCreateConnections(Map<String, Boolean> map) {
        org.velreren.net.NetLog.debug("preCreateConnection");
        if (preCreator == null) {
            org.velreren.net.NetLog.error("connectionPreCreator is null, can't create connection.");
            return;
        }
        preCreator.preCreateConnection(map);
    }

    /**
     * prefetch local dns with host & callback
     */
    public void prefetchLocalDnsWith(final List<String> hostList, final PrefetchCallback callback) {
        lastLocalPrefetch.set(SystemClock.elapsedRealtime());
        localPrefetcher.prefetch(hostList, callback);
    }

    /**
     * prefetch local dns.
     *
     * @param hostList hosts to prefetch
     */
    public void prefetchLocalDns(final List<String> hostList) {
        prefetchLocalDnsWith(hostList, null);
    }


    /**
     * prefetch single host in local
     *
     * @param hostname hostname
     * @param callback callback
     */
    public void prefetchLocalHost(final String hostname, final PrefetchCallback callback) {
        // Single-host prefetches leave the last-prefetch stamps unchanged, unlike the batch
        // methods.
        localPrefetcher.prefetch(hostname, callback);
    }


    public void prefetchHttpDnsWith(final List<String> hostList, final PrefetchCallback callback) {
        lastHttpPrefetch.set(SystemClock.elapsedRealtime());
        httpPrefetcher.prefetch(hostList, callback);
    }

    public void prefetchHttpDns(final List<String> hostList) {
        lastHttpPrefetch.set(SystemClock.elapsedRealtime());
        httpPrefetcher.prefetch(hostList);
    }


    /**
     * prefetch host in http
     *
     * @param hostname hostname
     * @param callback callback
     */
    public void prefetchHttpHost(final String hostname, final PrefetchCallback callback) {
        // Uses the http resolver's single-host resolveHost rather than its batch prefetch.
        httpPrefetcher.resolveHost(hostname, callback);
    }

    public void prefetchPublicDnsWith(List<String> fetchList, PrefetchCallback prefetchCallback) {
        lastPublicPrefetch.set(SystemClock.elapsedRealtime());
        publicPrefetcher.prefetch(fetchList, prefetchCallback);
    }

    public void prefetchPublicDns(List<String> fetchList) {
        lastPublicPrefetch.set(SystemClock.elapsedRealtime());
        publicPrefetcher.prefetch(fetchList);
    }

    public void prefetchPublicHost(String hostName, PrefetchCallback prefetchCallback) {
        publicPrefetcher.prefetch(hostName, prefetchCallback);
    }

    /**
     * @param dnsType 1: http dns, 2: public dns, otherwise local dns
     */
    public void refreshDns(int dnsType) {
        // Unique hosts in insertion order: tracked hosts from hostCache first, then every
        // configured name.
        Set<String> fetchHosts = new LinkedHashSet<>(hostCache.snapshot().keySet());
        if (this.ruleList != null) {
            for (ConfigItem cfg : this.ruleList) {
                fetchHosts.add(cfg.getName());
            }
        }
        List<String> allHosts = new ArrayList<>(fetchHosts);

        String networkKey = keyManager.getCurrentKey();
        Set<String> refreshHosts;
        // In this method the argument picks the cache directly (1 http, 2 public); it is separate
        // from the manager's dnsType field, whose numbering differs.
        if (dnsType == 1) {
            refreshHosts = httpCache.getHostNames(networkKey);
        } else if (dnsType == 2) {
            refreshHosts = publicCache.getHostNames(networkKey);
        } else {
            refreshHosts = localCache.getHostNames(networkKey);
        }

        List<String> refreshList = new ArrayList<>(refreshHosts);

        // For http or public, the hosts already cached for this network go to that resolver while
        // all tracked and configured hosts are also resolved locally again; for local, the two
        // lists are joined, so a host in both is passed twice.
        if (dnsType == 1) {
            org.velreren.net.NetLog.debug("refresh dns by HttpDns...");
            prefetchHttpDns(refreshList);
            prefetchLocalDns(allHosts);
        } else if (dnsType == 2) {
            org.velreren.net.NetLog.debug("refresh dns by PublicDns...");
            prefetchPublicDns(refreshList);
            prefetchLocalDns(allHosts);
        } else {
            org.velreren.net.NetLog.debug("refresh dns by LocalDns...");
            allHosts.addAll(refreshList);
            prefetchLocalDns(allHosts);
        }

    }

    /**
     * @param dnsType 2: public dns, 1: http dns, otherwise local dns
     */
    public void prefetchByType(int dnsType, List<String> fetchList) {
        if (dnsType == 2) {
            prefetchPublicDns(fetchList);
        } else if (dnsType == 1) {
            prefetchHttpDns(fetchList);
        } else {
            prefetchLocalDns(fetchList);
        }
    }


    /**
     * 请求成功之后, 缓存dns的结果
     *
     * @param hostname hostname
     * @param lookup   result
     */
    public final void updateCache(String hostname, DnsLookupResult lookup) {
        // Nothing is stored without a current network key. Example: a type 5 result goes to
        // httpCache, but when httpCache is null, as with dnsType 0 from the start, it is dropped;
        // types other than 1, 2, 4 and 5 are never stored.
        String key = keyManager.getCurrentKey();
        if (!TextUtils.isEmpty(key)) {
            // result types: 1 local, 2 and 5 http/fast, 4 public
            int type = lookup.getType();
            // No null check is needed for localCache because setupCaches creates it for every
            // dnsType.
            if (type == 1) {
                org.velreren.net.NetLog.debug("update local dns cache for %s : %s", key, hostname);
                localCache.putInCache(key, hostname, lookup);
            } else if ((type == 2 || type == 5) && httpCache != null) {
                // send to cache
                org.velreren.net.NetLog.debug("update http/fast dns cache for %s : %s", key, hostname);
                httpCache.putInCache(key, hostname, lookup);
            } else if (type == 4 && publicCache != null) {
                org.velreren.net.NetLog.debug("update public dns cache for %s : %s", key, hostname);
                publicCache.putInCache(key, hostname, lookup);
            }
        }
    }

    /**
     * Updates the address of the host in the active http or public cache; the local cache
     * is updated when that did not succeed or another dns type is active.
     *
     * @param hostname host to be resolved
     * @param ip       the resolved ip addr
     */
    public void updateHostAddress(String hostname, InetAddress ip, int keepLen) {
        // Without a network key nothing happens. For dnsType 2 or 3 the local cache is called only
        // when the primary cache's containsAddress returns false; keepLen is passed through
        // unchanged.
        String networkKey = keyManager.getCurrentKey();
        if (TextUtils.isEmpty(networkKey)) {
            return;
        }
        boolean updateFallback = true;
        boolean contain;
        if (this.dnsType == 2) {
            contain = httpCache.containsAddress(networkKey, hostname, ip, keepLen);
            updateFallback = !contain;
        } else if (this.dnsType == 3) {
            contain = publicCache.containsAddress(networkKey, hostname, ip, keepLen);
            updateFallback = !contain;
        }

        if (updateFallback) {
            //  no matter active is local or not, update it.
            localCache.containsAddress(networkKey, hostname, ip, keepLen);
        }
    }

    /**
     * 处理请求失败的回调
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        // Only errors NetworkErrors classifies as network errors cause a prefetch; empty keys or
        // hosts and the excluded internal domain are skipped below.
        if (NetworkErrors.isNetworkError(ioe)) {
            String nkey = keyManager.getCurrentKey();
            String hostname = call.request().url().host();

            // only prefetch & update for valid networkKey and URL
            if (!TextUtils.isEmpty(nkey) && !TextUtils.isEmpty(hostname) && !hostname.endsWith("internal.example")) {
                // A pre-creation callback is built only for a configured, locked item with a
                // pre-creator present; otherwise the prefetch below runs with a null callback.
                ConfigItem item = ConfigItem.find(ruleList, hostname);
                PrefetchCallback callback = null;
                if (item != null && item.isLocked() && preCreator != null) {
                    // only locked config can be preCreated.
                    callback = new PrefetchCallback() {
                        @Override
                        public void onSuccess(String host, DnsLookupResult lookup) {
                            org.velreren.net.NetLog.debug("success to fetch dns for %s ", host);
                            // Reads the pre-creator when the callback fires, so one replaced
                            // through setPreCreator in the meantime is the one used; the flags
                            // come from the matched item.
                            getPreCreator().preCreateConnection(host, item.isVisible(), item.isChecked());
                        }

                        @Override
                        public void onFailure(String host) {
                            org.velreren.net.NetLog.debug("failed to fetch dns for %s ", host);
                        }
                    };
                }

                // An active entry that is present and not expired stops here with no prefetch.
                DnsLookupResult activeResult = lookupInCache(activeCache, nkey, hostname, false, dnsType);
                if (activeResult != null && !activeCache.isExpired(nkey, hostname)) {
                    // ignore
                    return;
                }

                // An unknown host always prefetches with the active type's resolver; any other
                // network error prefetches only when the primary cache's entry has expired, and a
                // dnsType outside 0 to 3 reaches the final log branch.
                if (ioe instanceof UnknownHostException) {
                    org.velreren.net.NetLog.debug("callFailed, UnknownHostException, prefetch for %s : %s", nkey, hostname);
                    if (dnsType == 2) {
                        this.prefetchHttpHost(hostname, callback);
                    } else if (dnsType == 3) {
                        this.prefetchPublicHost(hostname, callback);
                    } else {
                        this.prefetchLocalHost(hostname, callback);
                    }
                } else if (dnsType == 3 && publicCache.isExpired(nkey, hostname)) {
                    org.velreren.net.NetLog.debug("callFailed, public dns cache expired, prefetch for %s : %s", nkey, hostname);
                    this.prefetchPublicHost(hostname, callback);
                } else if (dnsType == 2 && httpCache.isExpired(nkey, hostname)) {
                    org.velreren.net.NetLog.debug("callFailed, http dns cache expired, prefetch for %s : %s", nkey, hostname);
                    this.prefetchHttpHost(hostname, callback);
                } else if ((dnsType == 1 || dnsType == 0) && localCache.isExpired(nkey, hostname)) {
                    // local dns cache expired
                    org.velreren.net.NetLog.debug("callFailed, local dns cache expired, prefetch for %s : %s", nkey, hostname);
                    this.prefetchLocalHost(hostname, callback);
                } else {
                    org.velreren.net.NetLog.debug("callFailed, but dns cache is new for %s : %s", nkey, hostname);
                }
            }
        }
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // resolve either returns a result or throws, so this returns its address list, which may
        // be empty when only an empty backup entry was found.
        DnsLookupResult result = resolve(host);
        return result.getAddresses();
    }

    @Override
    public DnsLookupResult resolve(String host) throws UnknownHostException {
        // Only hosts containing one of the two tracked domains are remembered for refreshes.
        if (host.contains("videoapp.example") || host.contains("videoapp-intl.example")) {
            hostCache.put(host, host);
        }
        // Uses the manager's own dnsType and always allows the fallback resolver.
        return resolve(host, this.dnsType, true);
    }

    @Override
    public void onNetworkChanged(NetworkErrors.NetworkType type) {
        // Other network types neither refresh the key nor prefetch.
        if (type == NetworkErrors.NetworkType.MOBILE_4G
                || type == NetworkErrors.NetworkType.MOBILE_5G
                || type == NetworkErrors.NetworkType.MOBILE_3G
                || type == NetworkErrors.NetworkType.WIFI) {
            long timestamp = SystemClock.elapsedRealtime();
            // The key refresh is queued before the throttle check, so it happens even when the
            // prefetch is skipped.
            keyManager.scheduleRefresh(timestamp);

            // Example: a previous local stamp of 10,000 ms and a change at 10,250 ms give 250 <
            // 300, so this change is ignored; the stamp is set even when http or public dns does
            // the prefetch.
            if ((timestamp - lastLocalPrefetch.get()) < 300) {
                org.velreren.net.NetLog.debug("prefetch dns too frequently, ignore it.");
                return;
            }
            org.velreren.net.NetLog.debug("prefetch dns");
            lastLocalPrefetch.set(timestamp);

            // Pinned configured names not already tracked are appended after the tracked hosts, so
            // no name is added twice from these two sources.
            Set<String> fetchHosts = hostCache.snapshot().keySet();
            List<String> fetchList = new ArrayList<>(fetchHosts);
            if (this.ruleList != null) {
                for (ConfigItem cfg : this.ruleList) {
                    if (cfg.isPinned() && !fetchHosts.contains(cfg.getName())) {
                        fetchList.add(cfg.getName());
                    }
                }
            }

            // Expects one callback per listed host; the pre-creator and cleaner are captured now,
            // not read later.
            PrefetchCompletionCounter callback = new PrefetchCompletionCounter(fetchList.size(),
                    connectionPoolCleaner, preCreator);

            if (dnsType == 2) {
                prefetchHttpDnsWith(fetchList, callback);
            } else if (dnsType == 3) {
                prefetchPublicDnsWith(fetchList, callback);
            } else {
                prefetchLocalDnsWith(fetchList, callback);
            }
        }
    }

    @Override
    public DnsLookupResult get(String host) {
        String networkKey = keyManager.getCurrentKey();
        // Cache-only lookup: a missing or expired entry gives null, and neither the fallback
        // resolver nor activeDelegate is consulted.
        return lookupInCache(activeCache, networkKey, host, false, dnsType);
    }

    /**
     * A null store gives null; otherwise the store's result is returned as is, with a debug log
     * when found.
     */
    public final DnsLookupResult lookupInCache(DelegatingDnsCache db, String networkKey, String host, boolean ignoreExpire, int dnsType) {
        DnsLookupResult result;
        if (db == null) {
            return null;
        }

        result = db.getFromCache(networkKey, host, ignoreExpire);
        if (result != null) {
            org.velreren.net.NetLog.debug("get dns from cache for %s : %s, type: %s", networkKey, host, result.getType());
            return result;
        } else {
            return null;
        }
    }

    /**
     * Resolves the host from the active cache, then by the fallback resolver if allowed,
     * then from the expired caches.
     *
     * @throws UnknownHostException if no address could be found
     */
    public DnsLookupResult resolve(String host, int dnsType, boolean allowFallback) throws UnknownHostException {
        String networkKey = keyManager.getCurrentKey();

        // try cache first
        DnsLookupResult result = lookupInCache(activeCache, networkKey, host, false, dnsType);
        // An entry with no addresses falls through, just as a missing one does.
        if (hasAddresses(result)) {
            return result;
        }

        boolean fallbackFailed = false;
        UnknownHostException fallbackError = null;
        if (allowFallback) {
            try {
                result = fallbackLookup(host);
            } catch (UnknownHostException unknownError) {
                result = lookupInCache(activeCache, networkKey, host, true, dnsType);
                fallbackError = unknownError;
                fallbackFailed = true;
            }

            // Only a successful fallback result is cached, never the expired entry read in the
            // catch.
            if (!fallbackFailed && hasAddresses(result) && networkKey != null) {
                updateCache(host, result);
            }

            if (hasAddresses(result)) {
                return result;
            }
        }

        // Read ignoring expiry, whether or not the fallback ran.
        DnsLookupResult backup = lookupInCache(activeDelegate, networkKey, host, true, dnsType);
        if (hasAddresses(backup)) {
            return backup;
        } else if (fallbackError != null) {
            throw fallbackError;
        } else if (backup == null) {
            throw new UnknownHostException("Dns failed for " + host);
        } else {
            return backup;
        }
    }

    /**
     * True only for a non-null result whose address list is non-null and non-empty.
     */
    public final boolean hasAddresses(DnsLookupResult result) {
        return result != null && result.getAddresses() != null && result.getAddresses().size() > 0;
    }

    public final DnsLookupResult fallbackLookup(String host) throws UnknownHostException {
        org.velreren.net.NetLog.debug("get dns by fallback lookup for %s", host);
        DnsLookupResult result = fallbackResolver.resolve(host);
        return result;
    }


    /**
     * Replaces the caches with new instances using a fixed 10-minute TTL rather than the builder's
     * timeout; the prefetchers are rebuilt over them only when init stored a builder, otherwise
     * they keep the old caches.
     */
    public void setDnsType(int dnsType) {
        this.dnsType = dnsType;
        // rebuild caches for the new type
        setupCaches(dnsType, 10 * 60 * 1000);
        if (managerBuilder != null) {
            setupPrefetchers(managerBuilder);
        }
    }

    /**
     * Affects only callbacks that call getPreCreator when they fire; a PrefetchCompletionCounter
     * already created keeps its own reference.
     */
    public void setPreCreator(ConnectionPreCreator preCreator) {
        this.preCreator = preCreator;
    }

    public ConnectionPreCreator getPreCreator() {
        return preCreator;
    }

    public HttpDnsResolver getHttpPrefetcher() {
        return httpPrefetcher;
    }

    /**
     * The type numbering matches the manager's field: 2 http, 3 public, anything else local.
     * Without a pre-creator the prefetch runs with no callback; otherwise each success pre-creates
     * a connection only for hosts present in createFlags, using their Boolean, and failures are
     * ignored.
     */
    public void prefetchAndCreateConnections(final List<String> prefetchHosts, final Map<String, Boolean> createFlags, int dnsType) {
        DnsPrefetcher prefetcher;
        AtomicLong lastPrefetch;
        if (dnsType == 2) {
            org.velreren.net.NetLog.debug("prefetchDnsAndCreateConn by http dns.");
            prefetcher = httpPrefetcher;
            lastPrefetch = lastHttpPrefetch;
        } else if (dnsType == 3) {
            org.velreren.net.NetLog.debug("prefetchDnsAndCreateConn by public dns.");
            prefetcher = publicPrefetcher;
            lastPrefetch = lastPublicPrefetch;
        } else {
            org.velreren.net.NetLog.debug("prefetchDnsAndCreateConn by local dns.");
            prefetcher = localPrefetcher;
            lastPrefetch = lastLocalPrefetch;
        }
        lastPrefetch.set(SystemClock.elapsedRealtime());
        prefetcher.prefetch(prefetchHosts, preCreator == null ? null : new PrefetchCallback() {
            @Override
            public void onSuccess(String host, DnsLookupResult lookup) {
                if (createFlags != null && !createFlags.isEmpty()) {
                    Boolean https = createFlags.get(host);
                    if (https != null) {
                        org.velreren.net.NetLog.debug("create connection for %s", host);
                        getPreCreator().preCreateConnection(host, https);
                    }
                }
            }

            @Override
            public void onFailure(String host) {

            }
        });
    }

    /**
     * Plain settings holder; build creates the manager and runs init, which can also fill in
     * executor.
     */
    public static class ManagerBuilder {
        public List<ConfigItem> hostList = null;
        public DelegatingDnsCache httpCache;
        public DelegatingDnsCache localCache;
        public DelegatingDnsCache publicCache;
        public ConnectionPoolCleaner connectionPoolCleaner;
        /**
         * Left at 0 when not set; init then uses 10 minutes.
         */
        public long timeout;
        public Context context = null;
        public Executor executor = null;
        public DnsClient preCreatorConfig;
        public ConnectionPreCreator preCreator;
        public DnsResolver resolver;
        /**
         * Defaults to 0, which gives a local-only cache chain.
         */
        public int dnsType;

        public DnsManager build() {
            DnsManager manager = new DnsManager();
            manager.init(this);
            return manager;
        }

        public ManagerBuilder setConnectionPoolCleaner(ConnectionPoolCleaner connectionPoolCleaner) {
            this.connectionPoolCleaner = connectionPoolCleaner;
            return this;
        }

        public ManagerBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ManagerBuilder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public ManagerBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public ManagerBuilder setResolver(DnsResolver resolver) {
            this.resolver = resolver;
            return this;
        }

        public ManagerBuilder setHosts(List<ConfigItem> hostList) {
            this.hostList = hostList;
            return this;
        }

        public ManagerBuilder setPreCreatorConfig(DnsClient preCreatorConfig) {
            this.preCreatorConfig = preCreatorConfig;
            return this;
        }

        public ManagerBuilder setHttpCache(DelegatingDnsCache httpDelegate) {
            this.httpCache = httpDelegate;
            return this;
        }

        public ManagerBuilder setDnsType(int dnsType) {
            this.dnsType = dnsType;
            return this;
        }

        public ManagerBuilder setLocalCache(DelegatingDnsCache localDelegate) {
            this.localCache = localDelegate;
            return this;
        }

        public ManagerBuilder setPublicCache(DelegatingDnsCache publicDelegate) {
            this.publicCache = publicDelegate;
            return this;
        }
    }

    /**
     * Counts finished prefetches, success and failure alike, to act once the whole batch has
     * reported.
     */
    public static class PrefetchCompletionCounter implements PrefetchCallback {
        public AtomicInteger completed = new AtomicInteger(0);

        public int expected;

        public ConnectionPoolCleaner connectionPoolCleaner;

        public ConnectionPreCreator preCreator;

        public PrefetchCompletionCounter(int count, ConnectionPoolCleaner cleaner, ConnectionPreCreator preCreator) {
            this.expected = count;
            this.connectionPoolCleaner = cleaner;
            this.preCreator = preCreator;
        }


        @Override
        public void onFailure(String host) {
            completed.incrementAndGet();
            checkComplete();
        }

        @Override
        public void onSuccess(String host, DnsLookupResult lookup) {
            completed.incrementAndGet();
            checkComplete();
        }

        public void checkComplete() {
            // With >=, every callback from the expected count on runs the actions; with expected 3
            // the third callback triggers them and any extra callback triggers them again.
            if (completed.get() >= expected) {
                if (this.preCreator != null) {
                    // Backup connections are evicted before new ones are pre-created, so the fresh
                    // ones are not removed.
                    preCreator.evictAllBackupConnections();

                    // pre create backup connections immediately.
                    preCreator.preCreateConnection();
                }

                if (this.connectionPoolCleaner != null) {
                    this.connectionPoolCleaner.onNetworkChanged();
                }
            }
        }
    }
}
