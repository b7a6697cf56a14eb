package app.net.config;

/**
 * Rewrites a request before it is sent (RequestRewriter): given the request's info, it answers the
 * URL to send to, and may fill the info's query, body and header maps with values to set.
 */
public interface RequestModifier {
    String a(RequestInfo requestInfo);
}
