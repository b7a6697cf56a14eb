/*
 * Resolves host names for OkHttp with IPv4 addresses first and falls back to a remembered IPv4
 * address when resolution fails. The caller supplies the map, so it can be shared across instances
 * and outlives each lookup.
 */
package net.zalrorix

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

/**
 * Puts IPv4 addresses first and remembers the last IPv4 address per host,
 * which is returned when a later lookup of that host fails.
 */
public class CachedDns(public val cachedDnsMap: MutableMap<String, InetAddress>) : Dns {
    override fun lookup(hostname: String?): List<InetAddress> {
        // A null or empty host is rejected before any lookup, so it is never cached.
        if (hostname.isNullOrEmpty()) {
            throw UnknownHostException("hostname == null")
        }
        try {
            val result = arrayListOf<InetAddress>()
            InetAddress.getAllByName(hostname).forEach { address ->
                if (address is Inet4Address) {
                    // Each IPv4 address goes to the front, so IPv4 addresses end up in reverse
                    // order. For example, [v4a, v6, v4b] becomes [v4b, v4a, v6], and v4b, the last
                    // one seen, is the one cached.
                    result.add(0, address)
                    cachedDnsMap[hostname] = address
                } else {
                    result.add(address)
                }
            }
            return result
        } catch (npe: NullPointerException) {
            // A null pointer from the system resolver is reported as an UnknownHostException with
            // the original as its cause, so callers handle only one type; this path does not
            // consult the cache.
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                initCause(npe)
            }
        } catch (e: UnknownHostException) {
            // Only a lookup that fails with UnknownHostException reaches the cache, and the
            // fallback list holds just one address.
            if (cachedDnsMap.containsKey(hostname) && cachedDnsMap[hostname] != null) {
                return mutableListOf(cachedDnsMap[hostname]!!)
            }
            throw e
        }
    }

}
