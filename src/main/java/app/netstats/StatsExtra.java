package app.netstats;

import java.util.Map;

/**
 * The extra parts of one call that are kept for forwarded requests: the request's headers and
 * body, and the response's headers and body.
 */
public class StatsExtra {
    public Map<String, String> requestHeaders;
    public String requestBody;
    public Map<String, String> responseHeaders;
    public String body;
}
