/*
 * A RequestListener2 whose every method does nothing, for requests that need a listener but no
 * statistics. It also keeps the interface's empty default stages, so the only values it hands back
 * are status 0 and null metrics.
 */
package app.net.perf;

import app.netstats.CallStats;

import java.util.Map;

/**
 * Has no fields, so any number of requests can use one instance.
 */
public class NoOpRequestListener implements RequestListener2 {
    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onDeliveryStart() {

    }

    @Override
    public void onDeliveryEnd() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Always 0, since nothing is tracked.
     */
    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public void setTimes(int t1, int t2, int t3, int t4) {

    }

    @Override
    public void setRange(int start, int length) {

    }

    @Override
    public void onException(Exception e) {

    }

    @Override
    public void onCodeMessage(int c, String codeMessage) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void setFlag(boolean f) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onHeadersStart() {

    }

    @Override
    public void setHost(String host) {

    }

    @Override
    public void onProgress(int offset, int count) {

    }

    @Override
    public void onResponseHeaders(int code, Map<String, String> headerFields) {

    }

    @Override
    public void onChunk(int offset, int length, boolean done) {

    }

    @Override
    public void setType(int type) {

    }

    @Override
    public void setSecure(boolean isSecure) {

    }

    @Override
    public void onBodyStart() {

    }

    @Override
    public void setCode(int responseCode) {

    }

    @Override
    public void setLength(long length) {

    }

    @Override
    public void onStats(CallStats stats) {

    }

    @Override
    public void setStreaming(boolean streaming) {

    }

    @Override
    public void setCached(boolean f) {

    }

    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void setNetworkType(int networkType) {

    }

    @Override
    public void setAttempts(int attempts) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void setBytesSent(long bytesSent) {

    }

    @Override
    public void setResponseCode(int responseCode) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void onRetry(int attempts) {

    }

    @Override
    public void setRetry(boolean f) {

    }

    /**
     * Returns null, and so does the inherited getRecord, which delegates here; callers that read
     * metrics from a listener must allow for that.
     */
    @Override
    public NetworkMetrics getMetrics() {
        return null;
    }

    @Override
    public void setPriority(int priority) {

    }
}
