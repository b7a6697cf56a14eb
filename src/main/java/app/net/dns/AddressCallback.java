/*
 * Callback that receives the list of resolved addresses for a domain name.
 */
package app.net.dns;

import java.net.InetAddress;
import java.util.List;

public interface AddressCallback {

    void onAddressesResolved(List<InetAddress> inetAddressList, String domain);
}
