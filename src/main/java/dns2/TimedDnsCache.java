package dns2;

import android.os.SystemClock;

import java.net.InetAddress;

import dns.DnsLookupResult;
import okhttp3.QYCacheInetAddressList;

/**
 * One host's addresses with their own ttl; times are elapsedRealtime, so wall-clock changes do not
 * affect expiry.
 */
public class TimedDnsCache {

    // dns cache ttl
    public long ttlMillis = 0;

    // time of the last update
    public long timestamp = 0;

    // cached ips
    public QYCacheInetAddressList addresses;

    /**
     * create new timed dns cache.
     *
     * @param timeout cache timeout
     */
    public TimedDnsCache(long timeout) {
        // A zero or negative timeout falls back to 10 minutes (600000 ms).
        if (timeout > 0) {
            ttlMillis = timeout;
        } else {
            ttlMillis = 10 * 60 * 1000; // default 10min
        }
        addresses = null;
    }

    /**
     * return cached ip list, if expired, return null, unless forceIfExpired set true.
     *
     * @param forceIfExpired force to get ips even if expired.
     */
    public DnsLookupResult getCachedAddresses(boolean forceIfExpired) {
        if (addresses == null || addresses.isAddressListEmpty()) {
            // cache is empty.
            return null;
        }
        // Forced reads still return expired ips, so a caller can use old addresses when fresh
        // resolution fails.
        if (isExpired()) {
            if (forceIfExpired) {
                org.velreren.net.NetLog.warn( "DNS cache expired, but ignore expired, still return.");
                return addresses.getQyInetAddressList();
            } else {
                // cache is expired.
                return null;
            }
        } else {
            // cache is valid
            return addresses.getQyInetAddressList();
        }
    }

    public boolean updateAddressPriority(InetAddress address, int priority) {
        if (addresses != null) {
            return addresses.updateInetAddressPriority(address, priority);
        } else {
            return false;
        }
    }

    /**
     * timestamp must come from elapsedRealtime, the clock isExpired and isStale compare against.
     */
    public synchronized void update(long timestamp, DnsLookupResult addresses) {
        this.timestamp = timestamp;
        this.addresses = new QYCacheInetAddressList(addresses);
    }

    public boolean isExpired() {
        long elapsed = SystemClock.elapsedRealtime() - timestamp;
        return elapsed > ttlMillis;
    }

    public boolean isStale() {
        // older than two seconds
        long elapsed = SystemClock.elapsedRealtime() - timestamp;
        // Stale is a fixed 2 second window, independent of ttl: an update 2500 ms ago is stale
        // but, with the 10 minute default, not expired.
        return elapsed > 2 * 1000;
    }
}
