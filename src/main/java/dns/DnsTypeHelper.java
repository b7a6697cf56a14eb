/*
 * Copies the dnsType carried by a connection's route address onto the call, so the call records
 * how its IP was resolved.
 */
package dns;

import java.net.InetSocketAddress;

import okhttp3.Call;
import okhttp3.RealCall;
import okhttp3.internal.connection.RealConnection;

/**
 * 这个类用来在用dns service解析后的ip地址记录dns类型
 */
public class DnsTypeHelper {
    public static void applyDnsType(Call call, RealConnection connection) {
        if(null != connection.route()) {
            InetSocketAddress socketAddress = connection.route().socketAddress();
            // A null route, a plain InetSocketAddress or any Call other than RealCall leaves the
            // call unchanged.
            if(call instanceof RealCall && socketAddress instanceof DnsSocketAddress) {
                DnsSocketAddress dnsSocketAddress = (DnsSocketAddress) socketAddress;
                ((RealCall) call).setDnsType(dnsSocketAddress.getDnsType());
            }
        }
    }
}
