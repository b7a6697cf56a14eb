/*
 * Collects the statistics of one Request into a single NetworkMetrics record as the HTTP stack
 * reports each stage, and hands that record to a StatsListener. Most callbacks only stamp a time
 * or copy a value into the record. onPrepare and onRequestError fill the request summary and then
 * call notifyStart, which reports the record and passes the host's key version to
 * SuperPipeIpManager through sendStats. Listeners that also implement DetailedStatsListener or
 * RequestRetryListener get extra chunk and finish callbacks.
 */
package app.net.perf;

import android.os.SystemClock;

import java.util.Map;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;

import app.net.core.SuperPipeIpManager;
import app.netstats.CallStats;
import app.net.error.NetworkErrors;
import app.network6.UrlHelper;

/**
 * 记录单个请求的统计数据,并通知统计监听器
 */
public class RequestTracker extends NoOpRequestListener {
    public Request request;
    /**
     * The one mutable record every callback writes to; getRecord hands out this same object, so
     * later callbacks keep changing what a caller already holds.
     */
    public NetworkMetrics metrics;
    /**
     * May be null: notifyStart then reports nothing, and the instanceof checks in the chunk and
     * finish callbacks fail, so those notifications are skipped too.
     */
    public StatsListener listener;

    public RequestTracker(Request request, StatsListener requestStatsCallbackWrapper) {
        this.request = request;
        this.listener = requestStatsCallbackWrapper;
        // The record exists from construction, so any callback may write to it regardless of the
        // order the stack calls them in.
        this.metrics = new NetworkMetrics(request.getRequestUri());
    }

    @Override
    public void setFailure(Exception e) {
        // Gives a failed request a closing timestamp alongside its exception.
        metrics.requestBodyEndTime = SystemClock.elapsedRealtime();;
        metrics.exception=e;
    }

    @Override
    public void onResponse(CallStats stat) {
        metrics.useAres=request.isUseAresHttpStack();
        metrics.mergeFrom(stat);
    }

    @Override
    public void onPrepare() {
        // canceled is stored as 1 or 0 rather than a boolean.
        metrics.url = UrlHelper.simplifyUrl(request.getUrl());
        metrics.prepareTime = SystemClock.elapsedRealtime();
        metrics.canceled=request.isCanceled() ? 1 : 0;
        metrics.networkType=HttpManager.getInstance().getNetworkMonitor().b();
        // Must stay last: notifyStart reports the record, so every field above has to be filled
        // first.
        notifyStart();
    }

    /**
     * Does nothing when listener is null. The state is set to 1 before onRecord so the listener
     * sees it, while networkInfoStart is captured only after onRecord returns, so onRecord still
     * sees the earlier value. A DetailedStatsListener then gets onFinish with the record's own
     * network code and isFromCache fixed to true, and sendStats runs for that same code.
     */
    public final void notifyStart() {
        if (listener != null) {
            metrics.setState(1);
            listener.onRecord(metrics);
            metrics.networkInfoStart= NetworkErrors.getNetworkInfo(HttpManager.getInstance().getContext());
            if(listener instanceof DetailedStatsListener){
                ((DetailedStatsListener)listener).onFinish(metrics,metrics.getNetworkCode(),true);
            }
            sendStats(metrics, metrics.getNetworkCode());
        }
    }

    /**
     * Acts only when the record is not yet marked sent for networkCode and a host is known; a null
     * host or an already sent code leaves SuperPipeIpManager untouched.
     */
    public final void sendStats(NetworkMetrics params, int networkCode) {
        if (!params.isSent(networkCode)) {
            if(params.getHost() != null) {
                SuperPipeIpManager.putHostKey(params.getHost() ,  params.getKeyVersion(networkCode));
            }
        }
    }

    @Override
    public void onRequestError(Exception e) {
        // Repeats the onPrepare summary but also keeps the exception, so a failed request is
        // reported through the same notifyStart path with its error attached.
        metrics.url = UrlHelper.simplifyUrl(request.getUrl());
        metrics.prepareTime =SystemClock.elapsedRealtime();
        metrics.canceled= request.isCanceled() ? 1 : 0;
        metrics.exception=e;
        metrics.networkType=HttpManager.getInstance().getNetworkMonitor().b();
        notifyStart();
    }


    @Override
    public void recordStartTime() {
        // The wall-clock value is the absolute start; elapsedRealtime is the base for durations
        // against the other marks, since it is not moved by clock changes.
        metrics.wallStartTime = System.currentTimeMillis();
        metrics.callStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Stores total as the status and refreshes networkInfoStart, then notifies a
     * DetailedStatsListener with the caller's networkCode and isFromCache, a RequestRetryListener
     * with the request, and finally runs sendStats for that code.
     */
    @Override
    public void onChunkReceived(int total, int networkCode, boolean isFromCache) {
        metrics.status=total;
        metrics.networkInfoStart= NetworkErrors.getNetworkInfo(HttpManager.getInstance().getContext());
        if (listener instanceof DetailedStatsListener) {
            ((DetailedStatsListener) listener).onFinish(metrics, networkCode, isFromCache);
        }

        // A null or non-retry listener yields null here, so onChunk is skipped.
        RequestRetryListener retryListener = listener instanceof RequestRetryListener? (RequestRetryListener)listener:null;
        if (retryListener != null) {
            retryListener.onChunk(request, networkCode);
        }

        sendStats(metrics, networkCode);
    }

    @Override
    public void onRequestFinished(int isFromCache, int size) {
        // The isFromCache argument is stored as the status as it stands, and the network info
        // snapshot goes to networkInfoEnd instead of networkInfoStart.
        metrics.status=isFromCache;
        metrics.networkInfoEnd=NetworkErrors.getNetworkInfo(HttpManager.getInstance().getContext());
        // Unlike onChunkReceived, this path sends size through onProgress and never calls
        // sendStats.
        if(listener instanceof DetailedStatsListener){
            ((DetailedStatsListener)listener).onProgress(metrics,size);
        }
        RequestRetryListener retryListener =listener instanceof RequestRetryListener? (RequestRetryListener)listener:null;
        if (retryListener != null) {
            retryListener.onFinished(request,size);
        }
    }

    @Override
    public void recordCounters(int redirectCount, int retryCount,int responseCount,int networkCode) {
        // All three counters are keyed by networkCode, so each code keeps its own counts.
        metrics.putRedirectCount(networkCode,redirectCount);
        metrics.setRetryCount(networkCode,retryCount);
        metrics.setResponseCount(networkCode,responseCount);
    }

    @Override
    public void markConnectTime() {
        // Like every mark method here, stamps elapsedRealtime at call time; a second call
        // overwrites the earlier stamp.
        metrics.connectStartTime =SystemClock.elapsedRealtime();
    }

    @Override
    public void setNetworkCode(int networkCode) {
        metrics.networkCode=networkCode;
    }

    @Override
    public void setBytesSent(long bytesSent) {
        metrics.bytesSent=bytesSent;
    }

    @Override
    public void setDataLength(int dataLength) {
        metrics.dataLength=dataLength;
    }

    @Override
    public void markResponseStart() {
        metrics.responseStartTime=SystemClock.elapsedRealtime();
    }

    @Override
    public void setTimeCost(long timeCost) {
        metrics.timeCost=timeCost;
    }

    @Override
    public void setRangeInfo(int startPos, int endPos) {
        metrics.setRange(startPos,endPos);
    }

    @Override
    public void markDnsEnd() {
        metrics.dnsEndTime =SystemClock.elapsedRealtime();
    }

    @Override
    public void setHeaders(int networkCode, Map<String, String> headers) {
        metrics.setHeaders(networkCode, headers);
    }

    @Override
    public void setCacheMode(int mode) {
        metrics.setCacheMode(mode);
    }

    @Override
    public void setCode(int code) {
        metrics.code = code;
    }

    @Override
    public void setSize(long size) {
        metrics.size = size;
    }

    @Override
    public void setServerIp(String ip) {
        metrics.serverIp = ip;
    }

    @Override
    public void setFromCache(boolean fromCache) {
        metrics.fromCache = fromCache;
    }

    @Override
    public void setErrorType(int errorType) {
        metrics.setErrorType(errorType);
    }

    @Override
    public void setHost(String host) {
        metrics.host = host;
    }

    @Override
    public void setRetryTimes(int times) {
        metrics.retryTimes = times;
    }

    @Override
    public void setProtocol(int protocol) {
        metrics.protocol = protocol;
    }

    @Override
    public void setReused(boolean reused) {
        metrics.reused = reused;
    }

    @Override
    public void markEndTime() {
        metrics.requestBodyEndTime =SystemClock.elapsedRealtime();
    }

    @Override
    public void setCompressed(boolean compressed) {
        metrics.setCompressed(compressed);
    }

    @Override public void setSuccess(boolean success) {
        metrics.success = success;
    }

    @Override
    public void markRequestSent() {
        metrics.requestSentTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void markResponseEnd() {
        metrics.responseEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setNetworkError(int networkErrorCode, String message) {
        metrics.setNetworkError(networkErrorCode,  message);
    }

    @Override
    public void setSkipped(boolean skipped) {
        metrics.setSkipped(skipped);
    }

    @Override
    public void setUrl(String url) {
        metrics.url = url;
    }

    @Override
    public int getStatus() {
        return metrics.getStatus();
    }

    @Override
    public NetworkMetrics getRecord() {
        // Returns the live record, not a copy.
        return metrics;
    }

    @Override
    public void markBodyStart() {
        metrics.bodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void markConnectEnd() {
        metrics.connectEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setRedirectCount(int count) {
        // Sets the single redirectCount field, apart from the per-code counts stored by
        // recordCounters.
        metrics.redirectCount=count;
    }


}
