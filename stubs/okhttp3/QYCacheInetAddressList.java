/*
 * Stand-in for a class of an OkHttp fork that no registry serves: the address list of one DNS
 * cache entry (dns2.TimedDnsCache), with a priority per address. Addresses of a higher priority
 * come first; addresses of equal priority keep the order of the lookup.
 */
package okhttp3;

import dns.DnsLookupResult;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QYCacheInetAddressList {

    private final List<InetAddress> addresses;
    private final int type;
    private final Map<InetAddress, Integer> priorities = new HashMap<>();

    public QYCacheInetAddressList(DnsLookupResult lookup) {
        List<InetAddress> list = lookup == null ? null : lookup.getAddressList();
        this.addresses = list == null ? new ArrayList<InetAddress>() : new ArrayList<>(list);
        this.type = lookup == null ? 0 : lookup.getType();
    }

    public synchronized boolean isAddressListEmpty() {
        return addresses.isEmpty();
    }

    /** The addresses, highest priority first, as a lookup result of the entry's type. */
    public synchronized DnsLookupResult getQyInetAddressList() {
        List<InetAddress> sorted = new ArrayList<>(addresses);
        Collections.sort(sorted, new Comparator<InetAddress>() {
            @Override
            public int compare(InetAddress a, InetAddress b) {
                return priorityOf(b) - priorityOf(a);
            }
        });
        return new DnsLookupResult(sorted, type);
    }

    /** Sets one cached address's priority; false when the address is not in this entry. */
    public synchronized boolean updateInetAddressPriority(InetAddress address, int priority) {
        if (!addresses.contains(address)) {
            return false;
        }
        priorities.put(address, priority);
        return true;
    }

    private int priorityOf(InetAddress address) {
        Integer priority = priorities.get(address);
        return priority == null ? 0 : priority;
    }
}
