/*
 * Resolves host names for OkHttp and reorders the results by IPv6 preference. The constructor sets
 * up the shared Ipv6Config singleton. It then builds an Ipv6EventListener and hands it to
 * Ipv6AddressSorter as its domain filter, so connection outcomes the listener records guide how
 * later lookups are sorted.
 */
package net.dalvenia;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import network.ipv6.ConfigFetcher;
import network.ipv6.DebugLog;
import network.ipv6.ErrorReporter;
import network.ipv6.Ipv6AddressSorter;
import network.ipv6.Ipv6Config;
import network.ipv6.Ipv6DomainFilter;
import network.ipv6.KeyValueStore;

import okhttp3.Dns;
import okhttp3.EventListener;

public class Ipv6DnsResolver implements Dns {
    public Ipv6AddressSorter detector;
    /**
     * Optional resolver; when it is null, lookup uses Dns.SYSTEM.
     */
    public Dns fallbackDns;
    public EventListener listener;

    public Ipv6Config settings;

    public Ipv6DnsResolver(Context ctx, KeyValueStore storage, ConfigFetcher fetcher, ErrorReporter reporter) {
        //初始化Ipv6Config配置
        Ipv6Config.Ipv6ConfigBuilder builder = new Ipv6Config.Ipv6ConfigBuilder()
                .setStorage(storage)
                .setConfigFetcher(fetcher)
                .setContext(ctx);
        // init must run before getInstance is read, so settings holds the configured instance.
        Ipv6Config.getInstance().init(builder);
        settings = Ipv6Config.getInstance();

        listener = new Ipv6EventListener(settings.getFailRateThreshold(), reporter);
        // The cast succeeds because the listener is an Ipv6EventListener, which implements
        // Ipv6DomainFilter.
        detector = new Ipv6AddressSorter(ctx, settings, (Ipv6DomainFilter) listener);
        String msg = "IPv6 enable = " + settings.isEnabled();
        DebugLog.log("OkHttpIPv6Manager", msg);
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> results = null;

        if (fallbackDns != null) {
            results = fallbackDns.lookup(host);
        } else {
            results = SYSTEM.lookup(host);
        }

        // The sorter's return value is unused, so any reordering has to happen on the results list
        // itself.
        detector.sortAddresses(results, host);
        return results;
    }

    public EventListener getEventListener() {
        return listener;
    }

    /**
     * Returns the configured connection timeout.
     */
    public int getMode() {
        return settings.getConnTimeout();
    }


    public void refresh() {
        // Fetches config again; the fail-rate threshold was copied into the tracker at
        // construction and is not rebuilt here.
        settings.requestConfig();
    }

}
