/*
 * Abstract cache store holding a settable next store, which DnsManager uses to chain caches.
 */
package dns2;

public abstract class DelegatingDnsCache  implements DnsCacheStore {

    public DnsCacheStore delegate;

    public DnsCacheStore getDelegate() {
        return delegate;
    }

    public void setDelegate(DnsCacheStore delegate) {
        this.delegate = delegate;
    }
}
