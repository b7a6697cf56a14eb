/*
 * Converts a JSON response object into the typed result of a request.
 */
package app.callback4;

import org.json.JSONObject;

public interface ResponseParser<E> {
    E parse(JSONObject json);
}
