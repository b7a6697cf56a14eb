/*
 * Resolves hosts with OkHttp's system DNS and tags results as type 1, which DnsManager.updateCache
 * stores in the local cache. Lookup failures surface as UnknownHostException.
 */
package dns2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import dns.DnsLookupResult;
import dns.DnsResolver;
import okhttp3.Dns;

public class SystemDnsResolver implements DnsResolver {

    @Override
    public DnsLookupResult resolve(String host) throws UnknownHostException {
        List<InetAddress> addresses = lookup(host);
        // type 1: resolved by local dns
        return new DnsLookupResult(addresses, 1);
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return Dns.SYSTEM.lookup(host);
    }
}
