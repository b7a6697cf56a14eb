/*
 * Keeps DNS results in memory in two levels, hostname then ipType, and each leaf is a
 * TimedDnsCache built with this cache's ttlMillis. A lookup that finds no leaf falls through to
 * the delegate store, if one is set, so caches can be chained. Writes create both levels lazily
 * with putIfAbsent, so concurrent writers for the same key end up updating one shared leaf.
 * containsAddress and isExpired only read existing leaves and never create entries.
 */
package dns2;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.net.NetLog;

import dns.DnsLookupResult;

public class DnsCache extends DelegatingDnsCache {
    /**
     * Lifetime handed to each TimedDnsCache this class creates; changing it later affects only
     * leaves created afterwards.
     */
    public long ttlMillis;
    public ConcurrentHashMap<String, ConcurrentHashMap<String, TimedDnsCache>> entriesByHost
            = new ConcurrentHashMap<>(2);

    public DnsCache(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    public DnsCache(long ttlMillis, DnsCacheStore next) {
        this.ttlMillis = ttlMillis;
        delegate = next;
    }

    @Override
    public DnsLookupResult getFromCache(String hostname, String ipType, boolean allowUnsafe) {
        if (!TextUtils.isEmpty(hostname)) {
            ConcurrentHashMap<String, TimedDnsCache> map = entriesByHost.get(hostname);
            if (map != null) {
                TimedDnsCache ticket = map.get(ipType);
                if (ticket != null) {
                    // A leaf that exists answers even if it yields null; the delegate is asked
                    // only when no leaf is stored.
                    return ticket.getCachedAddresses(allowUnsafe);
                }
            }

            if (getDelegate() != null) {
                return getDelegate().getFromCache(hostname, ipType, allowUnsafe);
            }
        }
        return null;
    }

    @Override
    public void putInCache(String hostname, String ipType, DnsLookupResult lookupResult) {
        if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(ipType)) {
            // lookupResult must be non-null here, since getType is called on it before anything is
            // stored.
            NetLog.log("update dnscache for %s, type = %s", ipType, lookupResult.getType());
            ConcurrentHashMap<String, TimedDnsCache> map = entriesByHost.get(hostname);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                // If another thread inserted a map first, that map is used instead, so no writer's
                // leaf is lost.
                ConcurrentHashMap<String, TimedDnsCache> old = entriesByHost.putIfAbsent(hostname, map);
                if (old != null) {
                    map = old;
                }
            }

            TimedDnsCache ticket = map.get(ipType);
            if (ticket == null) {
                ticket = new TimedDnsCache(ttlMillis);
                TimedDnsCache old_ = map.putIfAbsent(ipType, ticket);
                if (old_ != null) {
                    ticket = old_;
                }
            }
            // Stamped with elapsedRealtime, which is monotonic and unaffected by wall-clock
            // changes.
            ticket.update(SystemClock.elapsedRealtime(), lookupResult);
        }
    }

    public boolean containsAddress(String hostname, String ipType, InetAddress address, int port) {
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        ConcurrentHashMap<String, TimedDnsCache> map = entriesByHost.get(hostname);
        if (map != null) {
            TimedDnsCache ticket = map.get(ipType);
            if (ticket != null) {
                // Returns the leaf's answer for this address and port; with an empty hostname or
                // no leaf the result is false.
                return ticket.updateAddressPriority(address, port);
            }
        }
        return false;
    }

    /**
     * Returns the live key view of the ipType keys stored under this hostname, so later puts show
     * up in it; null when the hostname is empty or unknown.
     */
    public Set<String> getHostNames(String hostname) {
        if (!TextUtils.isEmpty(hostname)) {
            ConcurrentHashMap<String, TimedDnsCache> map = entriesByHost.get(hostname);
            if (map != null) {
                // called through AbstractMap so the Set-returning keySet() signature is used
                return ((AbstractMap<String, TimedDnsCache>) map).keySet();
            }
        }
        return null;
    }

    public boolean isExpired(String hostname, String ipType) {
        ConcurrentHashMap<String, TimedDnsCache> map = entriesByHost.get(hostname);
        if (map != null) {
            TimedDnsCache ticket = map.get(ipType);
            if (ticket != null) {
                return ticket.isStale();
            }
        }
        // A missing entry counts as not expired.
        return false;
    }

}
