/*
 * Callback contract for one network request's life: start and end, delivery, headers, body chunks,
 * progress, retries, errors and the values measured along the way. Implementations either drop the
 * calls, like NoOpRequestListener, or record them into the NetworkMetrics that getMetrics returns.
 * Every abstract method must be implemented, while the later tracker stages have empty defaults,
 * so a listener overrides only the stages it records.
 */
package app.net.perf;

import app.netstats.CallStats;

import java.util.Map;

public interface RequestListener2 {
    void onRequestStart();

    void onRequestEnd();

    void onDeliveryStart();

    void onDeliveryEnd();

    void onSuccess();

    void onError(Exception e);

    void onCancel();

    /**
     * Each implementation defines the status; the no-op one returns 0.
     */
    int getStatus();

    void setUrl(String url);

    void setTimes(int t1, int t2, int t3, int t4);

    void setRange(int start, int end);

    void onException(Exception e);

    void onCodeMessage(int code, String message);

    void onMessage(String message);

    void setFlag(boolean f);

    void onRelease();

    void onComplete();

    void onHeadersStart();

    void setHost(String host);

    void onProgress(int total, int bytesWritten);

    void onResponseHeaders(int code, Map<String, String> headerFields);

    void onChunk(int offset, int length, boolean done);

    void setType(int type);

    void setSecure(boolean isSecure);

    void onBodyStart();

    void setCode(int responseCode);

    void setLength(long length);

    void onStats(CallStats stats);

    void setStreaming(boolean streaming);

    void setCached(boolean f);

    void setDuration(long duration);

    void setNetworkType(int networkType);

    void setAttempts(int attempts);

    void onReset();

    void setBytesSent(long bytesSent);

    void setResponseCode(int responseCode);

    void setPriority(int priority);

    void setLevel(int priority);

    void onRetry(int attempts);
    void onFinish();


    void setRetry(boolean f);

    /**
     * May return null, as NoOpRequestListener does, so callers check before reading fields.
     */
    NetworkMetrics getMetrics();

    // The stages that a request's tracker (RequestTracker) records into its NetworkMetrics; the
    // no-op listener leaves each one empty.
    default void setFailure(Exception e) {
    }

    /**
     * Calling any of these defaults on a listener that does not override it has no effect, so a
     * caller cannot tell whether a stage was recorded.
     */
    default void onResponse(CallStats stat) {
    }

    default void onPrepare() {
    }

    default void onRequestError(Exception e) {
    }

    default void recordStartTime() {
    }

    default void onChunkReceived(int total, int networkCode, boolean isFromCache) {
    }

    default void onRequestFinished(int isFromCache, int size) {
    }

    default void recordCounters(int redirectCount, int retryCount, int responseCount, int networkCode) {
    }

    default void markConnectTime() {
    }

    default void setNetworkCode(int networkCode) {
    }

    default void setDataLength(int dataLength) {
    }

    default void markResponseStart() {
    }

    default void setTimeCost(long timeCost) {
    }

    default void setRangeInfo(int startPos, int endPos) {
    }

    default void markDnsEnd() {
    }

    default void setHeaders(int networkCode, Map<String, String> headers) {
    }

    default void setCacheMode(int mode) {
    }

    default void setSize(long size) {
    }

    default void setServerIp(String ip) {
    }

    default void setFromCache(boolean fromCache) {
    }

    default void setErrorType(int errorType) {
    }

    default void setRetryTimes(int times) {
    }

    default void setProtocol(int protocol) {
    }

    default void setReused(boolean reused) {
    }

    default void markEndTime() {
    }

    default void setCompressed(boolean compressed) {
    }

    default void setSuccess(boolean success) {
    }

    default void markRequestSent() {
    }

    default void markResponseEnd() {
    }

    default void setNetworkError(int networkErrorCode, String message) {
    }

    default void setSkipped(boolean skipped) {
    }

    default void markBodyStart() {
    }

    default void markConnectEnd() {
    }

    default void setRedirectCount(int count) {
    }

    /** The live record of the request; getMetrics under the tracker's name. */
    default NetworkMetrics getRecord() {
        // A null from getMetrics comes back unchanged.
        return getMetrics();
    }
}
