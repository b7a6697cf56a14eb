/*
 * Collects per-address connection outcomes from OkHttp events and answers, per domain, whether
 * IPv6 is usable. Each finished or failed connect is recorded in a HostStatsTracker built with the
 * fail-rate threshold, and isIpv6Domain reads that tracker. Failures on IPv6 addresses and each
 * IPv6-to-IPv4 fallback go to the optional ErrorReporter. Every handled event is also written to
 * the debug log.
 */
package net.dalvenia;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import app.util5.AddressUtils;
import network.ipv6.DebugLog;
import network.ipv6.ErrorReporter;
import network.ipv6.HostStatsTracker;
import network.ipv6.Ipv6DomainFilter;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class Ipv6EventListener extends EventListener implements Ipv6DomainFilter {
    public HostStatsTracker tracker;
    public ErrorReporter reporter;

    /**
     * reporter may be null; each reporting path checks it before use.
     */
    public Ipv6EventListener(double failRateThreshold, ErrorReporter reporter) {
        tracker = new HostStatsTracker(failRateThreshold);
        this.reporter=reporter;

    }

    /**
     * No-op; only the end or failure of a connect is tracked.
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {

    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // Success is recorded for this address whether it is IPv4 or IPv6.
        tracker.recordResult(inetSocketAddress, true);
        String msg = "OkHttp success to connect to " + inetSocketAddress.getAddress();
        DebugLog.log("OkHttpIPv6ConnectListener", msg);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        tracker.recordResult(inetSocketAddress, false);
        String msg = "OkHttp failed to connect to " + inetSocketAddress.getAddress();
        // Only IPv6 failures are reported, while IPv4 failures are still recorded in the tracker
        // above.
        if (reporter != null && AddressUtils.isIpv6SocketAddress(inetSocketAddress)) {
            reporter.report(msg, ioe, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.log("OkHttpIPv6ConnectListener", msg);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
    }

    @Override
    public void connectV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
        String msg = "OkHttp connect fallback from " + inet6Address + " to " + inet4Address;
        if (reporter != null) {
            reporter.report(msg, exception, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.log("OkHttpIPv6ConnectListener", msg);
    }

    @Override
    public void transferV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
        String msg = "OkHttp transfer fallback from " + inet6Address + " to " + inet4Address;
        if (reporter != null) {
            reporter.report(msg, exception, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.log("OkHttpIPv6ConnectListener", msg);
    }

    @Override
    public boolean isIpv6Domain(String domain) {
        return tracker.isHostAvailable(domain);
    }

}
