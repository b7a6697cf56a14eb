/*
 * Reorders a host's resolved addresses in place, putting IPv4 first unless Ipv6Config is enabled,
 * lists the host among its domains and Ipv6DomainFilter.isIpv6Domain accepts it, in which case
 * IPv6 comes first. Lists without any IPv6 address are left as they are, and every list is then
 * passed to AddressUtils.logAddresses.
 */
package network.ipv6;

import android.content.Context;

import app.util5.AddressUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * IPv6地址排序器
 */

public class Ipv6AddressSorter {

    public Ipv6Config config;
    public Ipv6DomainFilter domainFilter;
    public AddressComparator preferIpv6Sorter = null; //优先使用IPv6地址
    public AddressComparator defaultSorter = null; //不做域名区分，偏好IPv4地址

    public Ipv6AddressSorter(Context context, Ipv6Config config, Ipv6DomainFilter ipv6DomainFilter) {
        this.config = config;
        this.domainFilter = ipv6DomainFilter;
        defaultSorter = new AddressComparator(false);
        // The IPv6-first comparator exists only if the switch was on when this sorter was built;
        // if it was off then, sortAddresses keeps preferring IPv4 even after the config turns on.
        if (this.config.isEnabled()) {
            preferIpv6Sorter = new AddressComparator(true);
        }
    }

    public void sortAddresses(List<InetAddress> addressList, String host) {
        // 根据域名过滤策略排序地址
        if (AddressUtils.hasIpv6Address(addressList)) {
            if (!config.isEnabled() || (preferIpv6Sorter == null) || (domainFilter == null)) {
                // 如果功能没有开启，统一偏好IPv4地址
                Collections.sort(addressList, defaultSorter);

            } else {
                // 功能开启的话，看一下对域名的控制是否开启
                Set<String> domains = config.getDomains();
                // An enabled switch with a null or empty domain list means no host gets IPv6
                // first.
                if (domains == null || domains.isEmpty()) {
                    //开关已打开，但是域名配置为空，忽略域名控制
                    Collections.sort(addressList, defaultSorter);

                } else if (!domains.contains(host)) {
                    Collections.sort(addressList, defaultSorter); //偏好IPv4

                } else {
                    //开关已打开
                    if (domainFilter.isIpv6Domain(host)) {
                        Collections.sort(addressList, preferIpv6Sorter); //优先使用IPv6服务的域名
                    } else {
                        Collections.sort(addressList, defaultSorter); //偏好IPv4
                    }
                }
            }
            // 如果没有IPv6地址，不用排序
        }
        // 打印Log
        AddressUtils.logAddresses(addressList, host, "IPv6AddressList");
    }

    /**
     * IPv6地址排序
     */
    public static class AddressComparator implements Comparator<InetAddress> {
        public boolean preferIpv6;

        public AddressComparator(boolean bPreferIpv6) {
            preferIpv6 = bPreferIpv6;
        }

        @Override
        public int compare(InetAddress left, InetAddress right) {
            // Only orders IPv4 against IPv6 and calls same-family pairs equal; since
            // Collections.sort is stable, order inside each family is kept: [v6a, v4b, v6c] with
            // IPv4 preferred becomes [v4b, v6a, v6c].
            if (left instanceof Inet4Address && right instanceof Inet6Address) {
                return preferIpv6 ? 1 : -1;

            } else if (left instanceof Inet6Address && right instanceof Inet4Address) {
                return preferIpv6 ? -1 : 1;

            } else {
                return 0;
            }
        }
    }
}
