/*
 * Supplies the URL string for a given network Request.
 */
package app.net.perf;

import org.velreren.net.Request;

public interface UrlProvider {
    String getUrl(Request request);
}
