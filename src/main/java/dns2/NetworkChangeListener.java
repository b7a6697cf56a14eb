/*
 * Receives the new network type; DnsManager implements it to refresh keys and prefetch.
 */
package dns2;

import app.net.error.NetworkErrors;

public interface NetworkChangeListener {

    void onNetworkChanged(NetworkErrors.NetworkType type);

}
