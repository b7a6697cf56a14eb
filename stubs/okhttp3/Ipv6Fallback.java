/*
 * Stand-in for two OkHttpClient.Builder members of an OkHttp fork that no registry serves: the IPv6
 * connect timeout and the IPv6-to-IPv4 fallback switch. The served OkHttp 3.14.9 tries the addresses
 * of a DNS answer in turn, each on the client's own connect timeout, and goes on to the next (IPv4)
 * address when one fails; that is its fallback, and neither a separate IPv6 timeout nor turning the
 * fallback off can be set on it, so both calls leave the builder as it is.
 */
package okhttp3;

public final class Ipv6Fallback {

    private Ipv6Fallback() {
    }

    public static OkHttpClient.Builder ipv6ConnectTimeout(OkHttpClient.Builder builder, int timeoutMs) {
        return builder;
    }

    public static OkHttpClient.Builder ipv6FallbackToIpv4(OkHttpClient.Builder builder, boolean fallback) {
        return builder;
    }
}
