/*
 * accept judges a URL together with its request parameters, returning a boolean.
 */
package app.pingback6;

import java.util.Map;

public interface PingbackFilter {
    boolean accept(String url, Map<String, String> requestParams);
}
