/*
 * Collects what is measured about one network request. Request-wide values sit in public fields,
 * while each attempt gets a RequestStats record appended by addRecord or mergeFrom. Most
 * per-attempt setters write into the last record and others into a given index; misses are logged
 * through NetLog rather than thrown. Readers of a missing record get RequestStats.EMPTY or
 * CallStats.EMPTY instead of null. A second group of fields and per-network-code maps is filled by
 * a request tracker, and the maps are written under this object's lock.
 */
package app.net.perf;

import android.net.Uri;
import android.util.Log;

import app.netstats.CallStats;

import org.velreren.net.NetLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description 记录一次网络请求的指标和各类参数
 */
public class NetworkMetrics {
    /**
     * addRecord refuses only when the list already holds more than this, so the list stops at 16
     * records: at size 15 the check still passes and the add makes 16.
     */
    static final int MAX_RECORDS = 15;
    /**
     * The longest stack trace text that getStackTraceString returns; longer traces are cut to
     * their first 1024 characters.
     */
    static final int MAX_ERRORS = 1024;

    /** 1 when the request was canceled at preparation, else 0. */
    public int canceled;

    public boolean createFailed = false;

    public String url = null;

    public long startTime = 0;

    public long queueTime = 0;

    /**
     * Holds an end timestamp rather than a length, because getDuration subtracts startTime from
     * it: startTime 1000 and duration 1350 give 350, and any value of 0 or below gives 0.
     */
    public long duration = 0;

    public long requestSent = 0;
    public long responseStart = 0;
    public long dnsStart = 0;
    public long dnsEnd = 0;
    public long connectStart = 0;
    public long connectEnd = 0;
    public long requestBodyStart = 0;
    public long requestBodyEnd = 0;

    public int attempts = 0;

    public Exception error = null;

    public boolean keepAlive = false;

    public boolean fromCache = false;

    public int redirectCount = 0;

    public long retryInterval = 0;

    public long startTransferTime = 0;

    public long startReadBodyTime = 0;

    public int protocol;

    public long requestId = 0;

    public int errorType = 0;
    public int statusCode = 0;

    public String remoteAddress = null;

    /**
     * One entry per attempt, in the order addRecord created them; the index addRecord returns is
     * the one the indexed setters expect.
     */
    public List<RequestStats> records = new ArrayList<>();

    public int port = 0;
    public int networkType = 0;
    public int contentLength = 0;

    public String contentType = null;
    public String encoding = null;

    public int requestType = 0;

    public boolean forceNetwork = false;
    public boolean retried = false;

    public String errorTrace = "";

    public Uri uri;


    public NetworkMetrics(Uri uri) {

        this.uri = uri;

    }


    /**
     * Returns the newest record, or the RequestStats.EMPTY sentinel when there is none, so callers
     * can read fields without a null check.
     */
    public RequestStats getLastRecord() {
        if (records != null && !records.isEmpty()) {
            return records.get(records.size() - 1);
        }
        return RequestStats.EMPTY;
    }

    /**
     * Negative or too large indexes give RequestStats.EMPTY rather than throwing.
     */
    public RequestStats getRecord(int index) {
        if (records != null && index < records.size() && index >= 0) {
            return records.get(index);
        }
        return RequestStats.EMPTY;
    }

    public CallStats getLastStats() {
        if (records != null && !records.isEmpty()) {
            return records.get(records.size() - 1).response;
        }
        return CallStats.EMPTY;
    }

    public CallStats getStatsAt(int index) {
        RequestStats record = getRecord(index);
        return record == null ? CallStats.EMPTY : record.response;
    }

    public Exception getLastException() {
        return getLastStats().failure;
    }

    public final Exception getExceptionAt(int index) {
        return getStatsAt(index).failure;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public long getDuration() {
        if (duration <= 0) {
            return 0;
        }
        return duration - startTime;
    }

    public int getNetLevel() {
        return getLastRecord().level;
    }

    public int getReadMs() {
        return getLastRecord().readMs;
    }

    public int getRetryTime() {
        return getLastRecord().attempts;
    }

    public int getBytes(int index) {
        return getRecord(index).bytes;
    }

    public int getFlags(int index) {
        return getRecord(index).flags;
    }

    /**
     * Both the request-wide error and the last record's failure must be null. With no records the
     * last stats are CallStats.EMPTY, so only that sentinel's failure counts.
     */
    public boolean isSuccess() {
        return error == null && getLastException() == null;
    }

    public boolean isSuccessAt(int index) {
        return getExceptionAt(index) == null;
    }

    /**
     * Only the upper bound of index is checked. An index at or past the list size logs and changes
     * nothing.
     */
    public void setStatusCode(int index, int code) {
        if (records != null && records.size() > index) {
            RequestStats record = records.get(index);
            record.statusCode = code;
        } else {
            NetLog.error("error to setConnectTimeout");
        }
    }

    public void setBytes(int bytes) {
        if (records != null && records.size() != 0) {
            records.get(records.size() - 1).bytes = bytes;
        } else {
            NetLog.error("error to setFallback");
        }

    }

    /**
     * Cache hits never get flags: the call logs the url and returns before touching any record.
     */
    public void setFlags(int flag) {
        if (fromCache) {
            NetLog.log("url = %s from cache, ignore lastRequest", url);
            return;
        }
        if (records != null && records.size() != 0) {
            records.get(records.size() - 1).flags = flag;
        } else {
            NetLog.error("error to setLastRequest");
        }

    }

    public void setResponse(CallStats o) {
        if (records != null && records.size() != 0) {
            records.get(records.size() - 1).response = o;
        } else {
            NetLog.error("error to setOkHttpStatisticsEntity");
        }
    }

    public void setReadMs(int index, int ms) {
        if (records != null && records.size() > index) {
            RequestStats record = records.get(index);
            record.readMs = ms;
        } else {
            NetLog.error("errno to setOriginalNetLevel");
        }
    }

    public void setNetworkType(int index, int networkType) {
        if (records != null && records.size() > index) {
            RequestStats record = records.get(index);
            record.networkType = networkType;
        } else {
            NetLog.error("error to setReadTimeout");
        }

    }

    /**
     * The body is stored only when the record's response carries extraInfo; otherwise the call
     * does nothing and logs nothing.
     */
    public void setResponseBody(int index, String body) {
        if (records != null && records.size() > index) {
            RequestStats record = records.get(index);
            if (record.response.extraInfo != null) {
                record.response.extraInfo.body = body;
            }
        } else {
            NetLog.error("errno to setResponseBody");
        }
    }

    public void setResponseHeaders(int index, Map<String, String> headers) {
        if (records != null && records.size() > index) {
            RequestStats record = records.get(index);
            if (record.response.extraInfo != null) {
                record.response.extraInfo.responseHeaders = headers;
            }
        } else {
            NetLog.error("errno to setResponseHeaders");
        }
    }

    /**
     * retryTime is both the record index and the stored value, so setRetryTime(2) writes attempts
     * = 2 into the third record and needs at least three records.
     */
    public void setRetryTime(int retryTime) {
        if (records != null && records.size() != 0 && retryTime >= 0) {
            records.get(retryTime).attempts = retryTime;
        } else {
            NetLog.error("error to setRetryTime");
        }
    }

    /**
     * Only emptiness is checked, so index must already be below the list size.
     */
    public void setPriority(int index, int priority) {
        if (records != null && records.size() != 0) {
            records.get(index).priority = priority;
        } else {
            NetLog.error("error to setWriteTimeout");
        }
    }

    // Returns the index of the new record, or -1 once the limit is reached
    public int addRecord() {
        if (records == null) {
            records = new ArrayList<>();
        }
        // With 15 records the check passes and a 16th is added; with 16 the method returns -1 and
        // nothing is stored.
        if (records.size() > MAX_RECORDS) {
            return -1;
        }
        RequestStats record = new RequestStats();
        records.add(record);
        return records.size() - 1;
    }

    // A negative index reports the overall error instead of a single record's
    public String getStackTraceString(int index) {
        String stacktrace = "";
        if (index >= 0) {
            stacktrace = Log.getStackTraceString(getExceptionAt(index));
        } else {
            stacktrace = Log.getStackTraceString(getError());
        }
        // A null exception gives empty text; anything past MAX_ERRORS characters is dropped.
        return stacktrace.length() > MAX_ERRORS ? stacktrace.substring(0, MAX_ERRORS) : stacktrace;
    }

    /**
     * The request-wide error wins. Without it, the last record's failure is reported, which is
     * null on success.
     */
    public Exception getError() {
        if (error != null) {
            return error;
        }
        return getLastException();
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public int getPort() {
        return port;
    }

    public long getQueueTime() {
        return queueTime;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getContentLength() {
        return contentLength;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Host and path come from the Uri passed to the constructor, not from the url field.
     */
    public String getHost() {
        return uri.getHost();
    }

    public String getPath() {
        return uri.getPath();
    }

    /**
     * Unlike the durations below, this makes no zero check, so with dnsStart still 0 the result is
     * dnsEnd itself.
     */
    public long getDnsDuration() {
        return dnsEnd - dnsStart;
    }

    /**
     * Returns zero unless both timestamps were set to positive values.
     */
    public long getConnectDuration() {
        if (connectEnd <= 0 || connectStart <= 0) {
            return 0;
        }
        return connectEnd - connectStart;
    }

    public long getRequestBodyDuration() {
        if (requestBodyEnd <= 0 || requestBodyStart <= 0) {
            return 0;
        }
        return requestBodyEnd - requestBodyStart;
    }

    /**
     * The time between requestSent and responseStart: 1150 and 1200 give 50. It is 0 when either
     * value is unset.
     */
    public long getServerWaitDuration() {
        if (responseStart <= 0 || requestSent <= 0) {
            return 0;
        }
        return responseStart - requestSent;
    }

    public long getResponseStart() {
        return responseStart;
    }

    public long getRequestSent() {
        return requestSent;
    }

    public void setRetried(boolean retried) {
        this.retried = retried;
    }

    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    // What a RequestTracker records: times (elapsedRealtime, ms), the request's state and outcome,
    // and the counters and headers kept per network code.
    public long wallStartTime;
    public long callStartTime;
    public long prepareTime;
    public long connectStartTime;
    public long connectEndTime;
    public long dnsEndTime;
    public long requestSentTime;
    public long requestBodyEndTime;
    public long responseStartTime;
    public long responseEndTime;
    public long bodyStartTime;
    public long timeCost;
    public Exception exception;
    public boolean useAres;
    public String networkInfoStart;
    public String networkInfoEnd;
    public int status;
    public int state;
    public int networkCode;
    public long bytesSent;
    public int dataLength;
    public int code;
    public long size;
    public String serverIp;
    public String host;
    public int retryTimes;
    public boolean reused;
    public boolean success;
    public boolean compressed;
    public boolean skipped;
    public int cacheMode;
    public int rangeStart;
    public int rangeEnd;
    public int networkErrorCode;
    public String networkErrorMessage;
    /**
     * Keyed by network code. Each setter below replaces the earlier value for that code rather
     * than adding to it.
     */
    public final Map<Integer, Integer> redirectCounts = new HashMap<>();
    public final Map<Integer, Integer> retryCounts = new HashMap<>();
    public final Map<Integer, Integer> responseCounts = new HashMap<>();
    public final Map<Integer, Map<String, String>> headers = new HashMap<>();
    public final Set<Integer> sentCodes = new HashSet<>();

    /** A call's statistics come in as a new record. */
    public void mergeFrom(CallStats stats) {
        // Stats that arrive after the record limit are dropped, since setResponse runs only when a
        // record was added; the response lands on that newly added last record.
        if (addRecord() >= 0) {
            setResponse(stats);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public int getNetworkCode() {
        return networkCode;
    }

    /** Whether the stats of this network code were sent before; the first call marks them sent. */
    public boolean isSent(int networkCode) {
        // The set is its own lock, separate from this object's lock, which the map setters below
        // take.
        synchronized (sentCodes) {
            return !sentCodes.add(networkCode);
        }
    }

    /** The host key that the stats of a network code are put under: the code itself. */
    public int getKeyVersion(int networkCode) {
        return networkCode;
    }

    public synchronized void putRedirectCount(int networkCode, int count) {
        redirectCounts.put(networkCode, count);
    }

    public synchronized void setRetryCount(int networkCode, int count) {
        retryCounts.put(networkCode, count);
    }

    public synchronized void setResponseCount(int networkCode, int count) {
        responseCounts.put(networkCode, count);
    }

    public synchronized void setHeaders(int networkCode, Map<String, String> headers) {
        this.headers.put(networkCode, headers);
    }

    public void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void setCacheMode(int mode) {
        cacheMode = mode;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setNetworkError(int code, String message) {
        networkErrorCode = code;
        networkErrorMessage = message;
    }
}
