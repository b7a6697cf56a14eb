package app.net.perf;

import app.netstats.CallStats;

import java.util.Map;

/**
 * Receives the stages of a single network request. NoOpRequestListener implements every method as
 * an empty body.
 */
public interface RequestListener2 {
    void onRequestStart();

    void onRequestEnd();

    void onDeliveryStart();

    void onDeliveryEnd();

    void onSuccess();

    void onError(Exception e);

    void onCancel();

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
     * The no-op implementation returns null here.
     */
    NetworkMetrics getMetrics();
}
