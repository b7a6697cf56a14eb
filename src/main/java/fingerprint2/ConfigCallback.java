/*
 * Receives the outcome of a raw config or fingerprint HTTP request, either as a response body
 * string or as a failure code with a message.
 */
package fingerprint2;

public interface ConfigCallback {
    void onResponse(String result);

    void onFailure(int code, String message);
}
