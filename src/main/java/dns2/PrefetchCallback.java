package dns2;

import dns.DnsLookupResult;

/**
 * PrefetchCompletionCounter counts one call of either method per host to detect completion.
 */
public interface PrefetchCallback {

    /**
     * called when prefetch fails
     */
    void onFailure(String host);

    /**
     * called when prefetch succeeds
     */
    void onSuccess(String host, DnsLookupResult result);
}
