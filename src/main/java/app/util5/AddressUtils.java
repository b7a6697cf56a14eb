/*
 * Small helpers for resolved network addresses: checking a list or a socket address for IPv6 and
 * writing a debug log line of a hostname with its addresses. The log only happens when DebugLog is
 * enabled.
 */
package app.util5;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import network.ipv6.DebugLog;

public class AddressUtils {

    /**
     * 列表中是否包含 Ipv6 地址
     */
    public static boolean hasIpv6Address(List<InetAddress> list) {
        // A null or empty list gives false, and the loop stops at the first IPv6 address.
        boolean hasIpv6Address = false;
        if (list != null && !list.isEmpty()) {
            for (InetAddress address : list) {
                if (address instanceof Inet6Address) {
                    hasIpv6Address = true;
                    break;
                }
            }
        }
        return hasIpv6Address;
    }

    /**
     * 打印日志
     * @param addresses 解析出的地址
     * @param hostname 主机名
     * @param tag 日志标签
     */
    public static void logAddresses(List<InetAddress> addresses, String hostname, String tag) {
        // Nothing is built or logged unless debug logging is on and the list has entries.
        if (DebugLog.enabled) {
            if (addresses != null && !addresses.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("hostname").append(" = ").append(hostname);
                stringBuilder.append(", ");
                for (InetAddress address : addresses) {
                    // Each address is written in its toString form with a trailing comma, so the
                    // line ends with a comma.
                    stringBuilder.append("address").append(" = ").append(address).append(",");
                }
                DebugLog.log(tag, stringBuilder.toString());
            }
        }
    }

    /**
     * 套接字地址是否为 Ipv6 地址
     */
    public static boolean isIpv6SocketAddress(InetSocketAddress address) {
        boolean isIpv6;
        // An unresolved socket address has a null InetAddress, so it counts as not IPv6, as does a
        // null argument.
        isIpv6 = address != null && address.getAddress() != null && address.getAddress() instanceof Inet6Address;
        return isIpv6;
    }
}
