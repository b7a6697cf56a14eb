/*
 * Process-wide static switch and OkHttp interceptor for custom DNS handling.
 */
package dns;

import okhttp3.Interceptor;

public class DnsConfig {

    public static boolean enabled;

    public static Interceptor dnsInterceptor;
}
