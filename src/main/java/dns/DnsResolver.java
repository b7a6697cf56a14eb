/*
 * OkHttp Dns that can also return a full DnsLookupResult per hostname.
 */
package dns;

import java.net.UnknownHostException;

import okhttp3.Dns;

public interface DnsResolver extends Dns {

    DnsLookupResult resolve(String hostname) throws UnknownHostException;
}
