/*
 * Applies fixed connection settings to a request: a 60000 ms connect timeout, a 60000 ms read
 * timeout, and retry turned off. Subclasses can override the three getters to change these values.
 */
package app.http;

public class DefaultRequestConfigurer implements RequestConfigurer {
    @Override
    public void apply(HttpRequest request) {
        request.setConnectTimeout(getConnectTimeout());
        request.setReadTimeout(getReadTimeout());
        request.setRetryEnabled(shouldRetry());
    }

    public boolean shouldRetry() {
        return false;
    }

    public int getConnectTimeout() {
        return 60000;
    }

    public int getReadTimeout() {
        return 60000;
    }
}
