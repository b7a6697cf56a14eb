/*
 * Runs a single cloud config request on its own thread, passing the stored URL, body and callback
 * to FingerPrintLoader.request with false as the final flag.
 */
package fingerprint2;

import fingerprintutil.FingerPrintLoader;

public final class CloudConfigThread extends Thread {
    public final String requestUrl;
    public final String requestBody;
    public final ConfigCallback callback;

    public CloudConfigThread(String requestUrl, String requestBody, ConfigCallback callback) {
        this.requestUrl = requestUrl;
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The response or failure goes to the callback from this thread, not from the caller's.
        FingerPrintLoader.request(requestUrl, requestBody, callback, false);
    }
}
