/*
 * Fetches a URL and hands the body or the failure to a ResponseCallback.
 */
package network.ipv6;

public interface ConfigFetcher {
    void fetch(String url, ResponseCallback callback);
}
