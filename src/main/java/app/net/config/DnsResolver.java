/*
 * Resolves host names by first asking an optional DNS policy and, when it gives no usable address,
 * a fallback resolver. A list policy can supply several addresses, and any other policy supplies
 * at most one IP string. Policy answers are returned at once, and the listener never sees them.
 * The listener is told only of addresses that come from the fallback. lookup is a thin wrapper
 * that returns just the address list from resolve.
 */
package app.net.config;

import android.text.TextUtils;

import dns.DnsLookupResult;
import app.net.dns.AddressCallback;
import dnspolicy.DnsListPolicy;
import dnspolicy.DnsPolicy;

import dns2.SystemDnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver implements dns.DnsResolver {

    public AddressCallback listener;
    /**
     * Null until setCustomDns is called, and while it stays null every lookup goes straight to the
     * fallback.
     */
    public DnsPolicy customDns;
    public static Object lock = new Object();
    public dns.DnsResolver fallbackDns;

    public DnsResolver(dns.DnsResolver fallbackDns) {
        this.fallbackDns = fallbackDns;

        // Replacing null here means resolve can call the fallback without a null check.
        if (fallbackDns == null) {
            this.fallbackDns = new SystemDnsResolver();
        }
    }

    @Override
    public DnsLookupResult resolve(String host) throws UnknownHostException {
        if(customDns != null) {
            if(customDns instanceof DnsListPolicy) {
                List<InetAddress> inetAddress = ((DnsListPolicy)customDns).resolveAll(host);
                // A null or empty list is not an error; control falls through to the fallback
                // resolver.
                if (inetAddress != null && !inetAddress.isEmpty()) {
                    return new DnsLookupResult(inetAddress, 3);
                }
            } else {
                String ip = customDns.resolveIp(host);
                if (!TextUtils.isEmpty(ip)) {
                    List<InetAddress> inetAddress = new ArrayList<>();
                    // If getByName throws UnknownHostException, the exception propagates to the
                    // caller and the fallback is not tried.
                    inetAddress.add(InetAddress.getByName(ip));
                    return new DnsLookupResult(inetAddress, 3);
                }
            }
        }

        DnsLookupResult result = fallbackDns.resolve(host);
        // A null fallback result is turned into an exception, so resolve never returns null.
        if (result == null) {
            throw new UnknownHostException("OkhttpDns Failed for " + host);
        } else {
            if(listener != null) {
                listener.onAddressesResolved(result.getAddresses(), host);
            }
            return result;
        }
    }

    public dns.DnsResolver getFallbackDns() {
        return fallbackDns;
    }

    public void setListener(AddressCallback listener) {
        this.listener = listener;
    }

    public void setCustomDns(DnsPolicy customDns) {
        this.customDns = customDns;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // resolve throws instead of returning null, so calling getAddresses here cannot hit a null
        // result.
        return resolve(hostname).getAddresses();
    }
}
