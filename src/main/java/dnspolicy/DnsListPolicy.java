package dnspolicy;

import java.net.InetAddress;
import java.util.List;

/**
 * A DnsPolicy that answers with every address of a host, in the order they are to be tried.
 */
public interface DnsListPolicy extends DnsPolicy {
    List<InetAddress> resolveAll(String host);
}
