/*
 * Contract for per-network DNS cache reads, optionally ignoring expiry, and writes.
 */
package dns2;

import dns.DnsLookupResult;

public interface DnsCacheStore {

    DnsLookupResult getFromCache(String networkKey, String host, boolean ignoreExpired);

    void putInCache(String networkKey, String host, DnsLookupResult result);

}
