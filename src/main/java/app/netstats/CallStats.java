/*
 * Holds everything measured about one HTTP call: event timestamps, durations derived from them,
 * byte counts, remote address, protocol details and the outcome. Listeners write the public fields
 * directly as events arrive, and readers take them after the call ends or fails. When a call's
 * index carries a complex mode, a root record collects child records in children. mergeEntry then
 * either copies connection fields from one child into the root or returns that child, depending on
 * the mode. toString renders a short multi-line summary for logs.
 */
package app.netstats;

import java.io.IOException;

import okhttp3.complex.ComplexIndexHelper;

import org.json.JSONArray;

/**
 * All collected data about a http call is contained in an instance of this class.
 */
public class CallStats {

    /**
     * Each time stays 0 until its event is seen; callers treat a value of 0 or less as not yet
     * recorded.
     */
    public long callStartTime = 0;
    public long dnsStartTime = 0;
    public long dnsEndTime = 0;
    public long connectStartTime = 0;
    public long secureConnectStartTime = 0;
    public long secureConnectEndTime = 0;
    public long connectEndTime = 0;
    public long requestHeadersStartTime = 0;
    public long requestHeadersEndTime = 0;
    public long requestBodyStartTime = 0;
    public long requestBodyEndTime = 0;
    public long responseHeadersStartTime = 0;
    public long responseHeadersEndTime = 0;
    public long responseBodyStartTime = 0;
    public long responseBodyEndTime = 0;
    public long callEndTime = 0;

    /**
     * Each duration is end minus start, computed when the end event arrives; e.g. dnsStartTime
     * 1000 and dnsEndTime 1045 give dnsDuration 45. If the start was never recorded, the duration
     * equals the raw end time.
     */
    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeadersDuration = 0;
    public long requestBodyDuration = 0;
    public long requestBodyLength = 0;
    public long requestHeadersLength = 0;
    public long responseHeadersDuration = 0;
    public long responseBodyDuration = 0;
    public long responseBodyLength = 0;
    public long responseHeadersLength = 0;

    public String remoteIp = "";

    /**
     * Exception from a failed call; stays null when the call succeeds.
     */
    public IOException failure = null;
    /**
     * Time from the end of the request body to the end of the response headers; when no body end
     * was recorded, it starts from the end of the request headers.
     */
    public long serverWaitDuration = 0;

    /**
     * Created on the first follow-up request; each element is an object with url and timestamp.
     */
    public JSONArray followUpRecords = null;

    /**
     * Static and shared by all records: when true, mergeEntry throws if a complex record has no
     * child, instead of returning itself.
     */
    public static boolean strictMode;
    public static final CallStats EMPTY = new CallStats();

    /**
     * The complex mode taken from the call index when this entry is first used.
     */
    public int complexMode = 0;

    /**
     * Set when the complex call finishes; selects an entry of {@link #children}.
     */
    public int complexIndex = 0;
    /**
     * Ten slots; complex index n lives in slot n - 1, so usable indexes run from 1 to 10.
     */
    public CallStats[] children = new CallStats[10];

    /**
     * The absolute time that is called complex request begins.
     */
    public long complexStartTime = 0;

    /**
     * The offset between this and the first call.
     */
    public long complexOffset = 0;

    public String traceId;

    /**
     * The url of this call.
     */
    public String url = null;

    /**
     * Host from url.
     */
    public String host = null;

    /**
     * Url path to call.
     */
    public String path = null;


    /**
     * If there is some additional info.
     */
    public StatsExtra extraInfo = null;

    /**
     * A key derived from {@link CallStats#url}.
     */
    public String urlKey = null;

    // http方法
    public String method = "";

    // http schema
    public String scheme = "";

    // 协议
    public String protocol = "";

    // http tls版本
    public String tlsVersion = "";

    // 错误码
    public int errorCode = 0;

    // 响应状态码
    public int responseCode = 0;

    // DNS类型
    public int dnsType = 0;

    // 数据压缩格式：如 gzip, br
    public String contentEncoding = "";

    // 请求头部的Connection属性
    public String connectionHeader = "";

    // 网络类型
    public int networkType = 0;

    /**
     * TCP 连接上的已经创建的socket(stream)数量
     */
    public int connectionAllocations = 0;


    public CallStats() {

    }

    /**
     * Picks the child that stands for this complex call: a positive complexIndex selects slot
     * complexIndex - 1, otherwise the first non-null slot is taken.
     */
    public CallStats mergeEntry() {
        if (complexMode == ComplexIndexHelper.COMPLEX_MODE_NONE ||
                complexMode == ComplexIndexHelper.COMPLEX_MODE_INVALID) {
            return this;
        }

        CallStats entry = null;
        if (complexIndex <= 0) {
            for (CallStats record : children) {
                if (record != null) {
                    entry = record;
                    break;
                }
            }
        } else {
            entry = children[complexIndex - 1];
        }
        // With no child, strict mode fails loudly while lenient mode reports the root unchanged.
        if (entry == null) {
            if (strictMode) {
                throw new IllegalStateException("complex mode no StatisticsEntity");
            } else {
                return this;
            }
        }

        // Connection mode keeps the root's own request and response timings and copies only
        // connection-level fields from the child. dnsType and errorCode come from the child only
        // when the root has none, so an error already set on the root wins.
        if (complexMode == ComplexIndexHelper.COMPLEX_MODE_CONNECTION) {

            if (dnsType <= 0) {
                dnsType = entry.dnsType;
            }
            if (errorCode == 0) {
                errorCode = entry.errorCode;
            }
            complexMode = entry.complexMode;
            complexStartTime = entry.complexStartTime;
            complexOffset = entry.complexOffset;
            connectStartTime = entry.connectStartTime;
            connectEndTime = entry.connectEndTime;
            connectDuration = entry.connectDuration;
            secureConnectStartTime = entry.secureConnectStartTime;
            secureConnectEndTime = entry.secureConnectEndTime;
            secureConnectDuration = entry.secureConnectDuration;
            tlsVersion = entry.tlsVersion;
            remoteIp = entry.remoteIp;
            protocol = entry.protocol;
            return this;

        } else if (complexMode == ComplexIndexHelper.COMPLEX_MODE_REQUEST) {
            // Request mode reports the child itself, tagged with the root's complexIndex, so none
            // of the root's own fields are returned.
            entry.complexIndex = complexIndex;
            return entry;
        } else {
            return this;
        }
    }

    /**
     * Lists selected fields one per line, each preceded by a newline; timestamps, and lengths
     * other than the response body length, are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\nurl = ").append(url);
        builder.append("\n    server ip = ").append(remoteIp);
        builder.append("\n    ip type = ").append(dnsType);
        builder.append("\n    net type = ").append(networkType);
        builder.append("\n    resp code = ").append(responseCode);
        builder.append("\n    protocol = ").append(protocol);
        builder.append("\n    tls = ").append(tlsVersion);
        builder.append("\n    response body length = ").append(responseBodyLength);

        builder.append("\n    call duration = ").append(callDuration);
        builder.append("\n    dns duration = ").append(dnsDuration);
        builder.append("\n    connect duration = ").append(connectDuration);
        builder.append("\n    secure connect duration = ").append(secureConnectDuration);
        builder.append("\n    request header duration = ").append(requestHeadersDuration);
        builder.append("\n    request body duration = ").append(requestBodyDuration);
        builder.append("\n    response header duration = ").append(responseHeadersDuration);
        builder.append("\n    response body duration = ").append(responseBodyDuration);
        builder.append("\n");
        return builder.toString();
    }
}
