package network.ipv6;

/**
 * IPv6 域名过滤
 */
public interface Ipv6DomainFilter {
     /**
      *  根据域名过滤策略判断是否为IPv6 域名过滤
      */
     boolean isIpv6Domain(String host);
}
