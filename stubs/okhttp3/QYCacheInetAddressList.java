/*
 * Stand-in for a class of an OkHttp fork that no registry serves: the cached addresses of one host,
 * in the order they are tried. An address given a higher priority (one that answered) moves ahead of
 * those with a lower one; equal priorities keep the order the DNS answer gave.
 */
package okhttp3;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dns.DnsLookupResult;

public class QYCacheInetAddressList {

    private final List<InetAddress> addresses;
    private final Map<InetAddress, Integer> priorities = new HashMap<>();
    private final int type;

    public QYCacheInetAddressList(DnsLookupResult result) {
        List<InetAddress> list = result == null ? null : result.getAddressList();
        this.addresses = list == null ? new ArrayList<InetAddress>() : new ArrayList<>(list);
        this.type = result == null ? 0 : result.getType();
    }

    public synchronized boolean isAddressListEmpty() {
        return addresses.isEmpty();
    }

    public synchronized DnsLookupResult getQyInetAddressList() {
        return new DnsLookupResult(new ArrayList<>(addresses), type);
    }

    /** False when the address is not one of this host's. */
    public synchronized boolean updateInetAddressPriority(InetAddress address, int priority) {
        if (!addresses.contains(address)) {
            return false;
        }
        priorities.put(address, priority);
        Collections.sort(addresses, new Comparator<InetAddress>() {
            @Override
            public int compare(InetAddress a, InetAddress b) {
                return Integer.compare(priorityOf(b), priorityOf(a));
            }
        });
        return true;
    }

    private int priorityOf(InetAddress address) {
        Integer priority = priorities.get(address);
        return priority == null ? 0 : priority;
    }
}
