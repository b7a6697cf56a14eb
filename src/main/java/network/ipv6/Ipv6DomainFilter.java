package network.ipv6;

/**
 * IPv6 域名过滤
 */
public interface Ipv6DomainFilter {
     /**
      *  根据域名过滤策略判断是否为IPv6 域名过滤
      */
     boolean isIpv6Domain(String host);

     /** An IPv6 connect that fell back to IPv4. */
     void connectV6FallbackV4(okhttp3.Call call, java.net.Inet6Address inet6Address, java.net.Inet4Address inet4Address, Exception exception);

     /** An IPv6 transfer that fell back to IPv4. */
     void transferV6FallbackV4(okhttp3.Call call, java.net.Inet6Address inet6Address, java.net.Inet4Address inet4Address, Exception exception);
}
