/*
 * InetSocketAddress that also carries an int dnsType, set by the constructor and read back by
 * DnsTypeHelper.
 */
package dns;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * dns地址类，相对普通的InetSocketAddress, 添加了dns解析方式
 */
public class DnsSocketAddress extends InetSocketAddress {
    public int dnsType;

    public DnsSocketAddress(InetAddress addr, int port, int dnsType) {
        super(addr, port);
        this.dnsType = dnsType;
    }

    public int getDnsType(){
        return dnsType;
    }
}
