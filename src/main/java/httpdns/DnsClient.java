/*
 * Extends DnsResolver with a batch lookup that maps each host to its addresses, plus a timeout
 * value.
 */
package httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import dns.DnsResolver;

public interface DnsClient extends DnsResolver {
    Map<String, List<InetAddress>> resolveHosts(List<String> hosts) throws UnknownHostException;
    int getTimeout();
}
