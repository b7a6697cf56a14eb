package dns2;

import dns.DnsLookupResult;

/**
 * DnsManager implements this by reading the active cache only, never resolving.
 */
public interface DnsLookup {

    /**
     * lookup dns result only from cache.
     *
     * @param host ip host
     * @return dns lookup result of the ip host.
     */
    DnsLookupResult get(String host);
}
