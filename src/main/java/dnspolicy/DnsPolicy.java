package dnspolicy;

/**
 * A request's own DNS: the address to use for a host, ahead of the shared resolver. A null or
 * empty answer leaves the host to the shared resolver (app.net.config.DnsResolver).
 */
public interface DnsPolicy {
    String resolveIp(String host);
}
