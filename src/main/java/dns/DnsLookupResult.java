package dns;

import java.net.InetAddress;
import java.util.List;

/**
 * The addresses a host resolved to, and how they were found: 1 local DNS, 2 and 5 HTTP/fast DNS,
 * 3 a custom policy, 4 public DNS.
 */
public class DnsLookupResult {

    private final List<InetAddress> addresses;
    private final int type;

    public DnsLookupResult(List<InetAddress> addresses, int type) {
        this.addresses = addresses;
        this.type = type;
    }

    public List<InetAddress> getAddresses() {
        return addresses;
    }

    public List<InetAddress> getAddressList() {
        return addresses;
    }

    public int getType() {
        return type;
    }
}
