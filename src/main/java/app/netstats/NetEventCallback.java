/*
 * Callbacks for network events of a URL: connection start, success and failure, plus two DNS
 * outcomes, each carrying the IPv6 and IPv4 addresses involved.
 */
package app.netstats;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

public interface NetEventCallback {

    void onConnectFailed(String url, InetSocketAddress host, Proxy proxy, String protocol, IOException e);

    void onDnsFailed(String url, Inet6Address ip6, Inet4Address ip4, Exception e);

    void onDnsError(String url, Inet6Address ip6, Inet4Address ip4, Exception e);

    void onConnectStart(String url, InetSocketAddress host, Proxy proxy);

    void onConnected(String url, InetSocketAddress host, Proxy proxy, String protocol);
}
