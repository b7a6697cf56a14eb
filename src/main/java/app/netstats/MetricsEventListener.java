/*
 * Records the timing, sizes, addresses and outcome of each call into a CallStats. Every event is
 * stamped with SystemClock.elapsedRealtime, and a duration is computed when each end event
 * arrives. getStatsEntry decodes each callback's index into either the root record or a child
 * slot, depending on its complex mode. The connect and TLS callbacks can reach children in
 * connection mode; the rest reach them only in request mode. Failures are mapped to numeric error
 * codes and follow-up requests are appended as JSON. When the call ends or fails, the chosen entry
 * is passed to the optional StatsListener.
 */
package app.netstats;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.QYConnUtils;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.complex.ComplexIndexHelper;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.url.UrlHelper;

/**
 * This {@linkplain EventListener} implementation collects many data for a call.
 *
 * <p>The stats items is listed as below:
 * <li>Call duration</li>
 * <li>Dns duration</li>
 * <li>Connecting duration</li>
 * <li>Secure connecting duration</li>
 * <li>Request headers sending duration</li>
 * <li>Request body sending duration</li>
 * <li>Response headers receiving duration</li>
 * <li>Response body receiving duration</li>
 */
public class MetricsEventListener extends EventListener {

    /**
     * Root record; for complex indexes, its children hold the per-index entries.
     */
    public CallStats stats = new CallStats();
    /**
     * Optional; when null, results are only available through getStats.
     */
    public StatsListener listener;

    public MetricsEventListener() {
        this(null);
    }

    public MetricsEventListener(StatsListener listener) {
        this.listener = listener;
    }

    public CallStats getStats() {
        return stats;
    }

    @Override
    public void callStart(int index, Call call) {
        // Only the first callStart sets the time, so every child shares the root's start and
        // callDuration is measured from the first start.
        if (stats.callStartTime <= 0) {
            stats.callStartTime = SystemClock.elapsedRealtime();
        }
        CallStats entry = getEntry(index);
        // Null when the header is absent.
        entry.traceId = call.request().header("X-B3-TraceId");
        entry.url = UrlHelper.getUrl(call);
        // host, path and urlKey stay null when no url is found.
        if (!TextUtils.isEmpty(entry.url)) {
            Uri uri = Uri.parse(entry.url);
            entry.host = uri.getHost();
            entry.path = uri.getPath();
            entry.urlKey = UrlHelper.getUrlKey(entry.url);
        }

        entry.callStartTime = stats.callStartTime;
    }

    @Override
    public void callFailed(int index, Call call, IOException ioe) {
        // In request mode both the entry and the report are for a child, not the root.
        CallStats entry = getEntry(index);
        entry.callEndTime = SystemClock.elapsedRealtime();
        entry.callDuration = entry.callEndTime - entry.callStartTime;
        entry.failure = ioe;
        // An error code already set on the same entry, for example by connectFailed, is kept.
        classifyError(entry, ioe);

        if (listener != null) {
            listener.onStatsCollected(call, entry);
        }
    }

    @Override
    public void callEnd(int index, Call call) {
        CallStats entry = getEntry(index);
        entry.callEndTime = SystemClock.elapsedRealtime();
        entry.callDuration = entry.callEndTime - entry.callStartTime;

        if (listener != null) {
            listener.onStatsCollected(call, entry);
        }
    }

    @Override
    public void onComplexFinish(int index, Call call) {
        // Stored on the root so that mergeEntry can pick the finishing child.
        stats.complexIndex = index;
    }

    public final CallStats getEntry(int index) {
        return getStatsEntry(index, false);
    }

    /**
     * Returns the child entry for complex calls, or the root entry otherwise.
     */
    public final CallStats getStatsEntry(int index, boolean objectCurrently) {
        int mode = ComplexIndexHelper.mode(index);
        // The root adopts the first mode seen while its own is 0 or less; later indexes do not
        // change it.
        if (stats.complexMode <= 0) {
            stats.complexMode = mode;
        }

        boolean retryCurrently = false;
        // Connection mode uses a child only when the caller passes true, as the connect and TLS
        // callbacks do. Request mode always uses a child, and any other mode writes to the root.
        if (mode == ComplexIndexHelper.COMPLEX_MODE_CONNECTION && objectCurrently) {
            retryCurrently = true;
        } else if (mode == ComplexIndexHelper.COMPLEX_MODE_REQUEST) {
            retryCurrently = true;
        }

        if (!retryCurrently) {
            return stats;
        }

        // Set on the first child lookup and used as the base for every child's offset.
        if (stats.complexStartTime <= 0) {
            stats.complexStartTime = SystemClock.elapsedRealtime();
        }
        // The decoded index is 1-based: index 1 maps to slot 0.
        int offset = ComplexIndexHelper.getIndex(index);
        CallStats entry = stats.children[offset - 1];
        if (entry == null) {
            entry = new CallStats();
            entry.complexMode = mode;
            entry.complexStartTime = SystemClock.elapsedRealtime();
            // Example: root complexStartTime 5000 and a child created at 5120 give complexOffset
            // 120. The first child, created in the same call that set the root time, gets 0 or
            // close to it.
            entry.complexOffset = entry.complexStartTime - stats.complexStartTime;
            stats.children[offset - 1] = entry;
        }
        return entry;
    }

    @Override
    public void dnsStart(int index, Call call, String domainName) {
        CallStats entry = getEntry(index);
        entry.dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(int index, Call call, String domainName, List<InetAddress> inetAddressList) {
        CallStats entry = getEntry(index);
        entry.dnsEndTime = SystemClock.elapsedRealtime();
        // If dnsStart was not seen on this entry, dnsStartTime is 0 and the duration equals the
        // raw end time.
        entry.dnsDuration = entry.dnsEndTime - entry.dnsStartTime;

    }

    @Override
    public void connectStart(int index, Call call, InetSocketAddress inetSocketAddress,
                             Proxy proxy) {
        // Passing true sends connection-phase data to a child in connection mode.
        CallStats entry = getStatsEntry(index, true);
        entry.connectStartTime = SystemClock.elapsedRealtime();
        // A non-empty X_UPROXY header is reported as the remote IP in place of the socket address.
        String uproxy = call.request().header("X_UPROXY");
        if (!TextUtils.isEmpty(uproxy)) {
            entry.remoteIp = uproxy;
        } else {
            if (inetSocketAddress != null) {
                if (inetSocketAddress.getAddress() != null) {
                    entry.remoteIp = inetSocketAddress.getAddress().getHostAddress();
                }
            }
        }
        recordDnsType(index, call);
    }

    @Override
    public void connectEnd(int index, Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                           Protocol protocol) {
        CallStats entry = getStatsEntry(index, true);
        entry.connectEndTime = SystemClock.elapsedRealtime();
        entry.connectDuration = entry.connectEndTime - entry.connectStartTime;
        entry.protocol = UrlHelper.getProtocolName(protocol);
    }


    @Override
    public void connectFailed(int index, Call call, InetSocketAddress inetSocketAddress,
                              Proxy proxy, Protocol protocol, IOException ioe) {
        CallStats entry = getStatsEntry(index, true);
        entry.connectEndTime = SystemClock.elapsedRealtime();
        entry.connectDuration = entry.connectEndTime - entry.connectStartTime;
        entry.protocol = UrlHelper.getProtocolName(protocol);

        // Only these two types set a code here; other connect failures leave errorCode unchanged.
        if (ioe instanceof SocketTimeoutException) {
            entry.errorCode = 80010702;
        } else if (ioe instanceof ConnectException) {
            entry.errorCode = 80010501;
        }
    }

    @Override
    public void secureConnectStart(int index, Call call) {
        CallStats entry = getStatsEntry(index, true);
        entry.secureConnectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(int index, Call call, Handshake handshake) {
        CallStats entry = getStatsEntry(index, true);
        entry.tlsVersion = handshake.tlsVersion().javaName();
        entry.secureConnectEndTime = SystemClock.elapsedRealtime();
        entry.secureConnectDuration = entry.secureConnectEndTime - entry.secureConnectStartTime;
    }

    @Override
    public void requestHeadersStart(int index, Call call) {
        CallStats entry = getEntry(index);
        entry.requestHeadersStartTime = SystemClock.elapsedRealtime();

        // Read from the live connection so that a reused connection, where no connect or TLS
        // events fire for this call, still yields TLS version, network type and allocation count.
        RealConnection connection = QYConnUtils.getConnection((RealCall) call);
        if (connection != null) {
            entry.connectionAllocations = connection.allocations.size();
            entry.networkType = connection.getNetworkType();

            Handshake handshake = connection.handshake();
            if (handshake != null) {
                entry.tlsVersion = handshake.tlsVersion().javaName();
            }


        }

        // Also runs here because connectStart does not fire on a reused connection.
        recordDnsType(index, call);
    }

    /**
     * Record total length and time spent on sending request headers.
     */
    @Override
    public void requestHeadersEnd(int index, Call call, Request request) {
        CallStats entry = getEntry(index);
        // Same fallback for reused connections: the proxy header first, then the route's socket
        // address, which may be null.
        if (TextUtils.isEmpty(entry.remoteIp)) {
            String uproxy = call.request().header("X_UPROXY");
            if (!TextUtils.isEmpty(uproxy)) {
                entry.remoteIp = uproxy;
            } else {
                entry.remoteIp = resolveRemoteIp(call);
            }

        }

        if (TextUtils.isEmpty(entry.protocol)) {
            if (Internal.instance.streamAllocation(call) != null &&
                    Internal.instance.streamAllocation(call).connection() != null) {
                entry.protocol = UrlHelper
                    .getProtocolName(Internal.instance.streamAllocation(call).connection().protocol());
            }
        }

        entry.requestHeadersLength = request.headers().byteCount();
        entry.requestHeadersEndTime = SystemClock.elapsedRealtime();
        entry.requestHeadersDuration = entry.requestHeadersEndTime - entry.requestHeadersStartTime;

        entry.method = request.method();
        // Overwrites the host parsed from the url in callStart with the host of the request
        // actually sent.
        entry.host = request.url().host();
        entry.scheme = request.url().scheme();

        // Null when the request has no Connection header.
        entry.connectionHeader = request.header("Connection");

    }

    @Override
    public void requestBodyStart(int index, Call call) {
        CallStats entry = getEntry(index);
        entry.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(int index, Call call, long byteCount) {
        CallStats entry = getEntry(index);
        entry.requestBodyEndTime = SystemClock.elapsedRealtime();
        entry.requestBodyDuration = entry.requestBodyEndTime - entry.requestBodyStartTime;
        entry.requestBodyLength = byteCount;
    }

    @Override
    public void responseHeadersStart(int index, Call call) {
        CallStats entry = getEntry(index);
        entry.responseHeadersStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(int index, Call call, Response response) {
        CallStats entry = getEntry(index);
        entry.responseHeadersEndTime = SystemClock.elapsedRealtime();
        entry.responseHeadersDuration = entry.responseHeadersEndTime -
            entry.responseHeadersStartTime;

        entry.responseCode = response.code();
        // Null when the response has no content-encoding header.
        entry.contentEncoding = response.header("content-encoding");
        entry.responseHeadersLength = response.headers().byteCount();

        // Example: request body end 2000 and response headers end 2300 give 300. With no body,
        // requestBodyEndTime is 0 and the wait runs from the end of the request headers.
        if (entry.requestBodyEndTime != 0) {
            entry.serverWaitDuration = entry.responseHeadersEndTime - entry.requestBodyEndTime;
        } else {
            entry.serverWaitDuration = entry.responseHeadersEndTime - entry.requestHeadersEndTime;
        }
    }

    @Override
    public void responseBodyStart(int index, Call call) {
        CallStats entry = getEntry(index);
        entry.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Record total length and time spent on receiving response body.
     */
    @Override
    public void responseBodyEnd(int index, Call call, long byteCount) {
        CallStats entry = getEntry(index);
        entry.responseBodyLength = byteCount;

        entry.responseBodyEndTime = SystemClock.elapsedRealtime();
        entry.responseBodyDuration = entry.responseBodyEndTime - entry.responseBodyStartTime;
    }

    /**
     * Writes to getEntry's entry, which in connection mode is the root even though connect timings
     * go to a child. Calls that are not RealCall leave dnsType unchanged.
     */
    public void recordDnsType(int index, Call call) {
        if (call instanceof RealCall) {
            getEntry(index).dnsType = ((RealCall) call).getDnsType();
        }
    }

    /**
     * Walks stream allocation, connection, route and socket address, returning null as soon as any
     * link is missing.
     */
    public final String resolveRemoteIp(Call call) {
        if (Internal.instance.streamAllocation(call) != null &&
                Internal.instance.streamAllocation(call).connection() != null &&
                Internal.instance.streamAllocation(call).connection().route() != null) {
            InetSocketAddress netAddress = Internal.instance
                .streamAllocation(call).connection()
                .route().socketAddress();
            if (netAddress != null) {
                if (netAddress.getAddress() != null) {
                    return netAddress.getAddress().getHostAddress();
                }
            }
        }

        return null;
    }

    @Override
    public void followUpRequest(int index, Request request) {
        CallStats entry = getEntry(index);
        String follow = request.url().toString();
        if (entry.followUpRecords == null) {
            entry.followUpRecords = new JSONArray();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("url", follow);
            // Wall-clock milliseconds, unlike the elapsedRealtime timing fields, so the two cannot
            // be compared directly.
            json.put("timestamp", System.currentTimeMillis());
            entry.followUpRecords.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps any earlier non-zero code. Order matters: BindException, ConnectException,
     * NoRouteToHostException and PortUnreachableException all extend SocketException. They are
     * tested before it so that they do not all get the SocketException code.
     */
    public final void classifyError(CallStats stats, IOException ioe) {
        if (stats.errorCode != 0) {
            return;
        }

        if (ioe instanceof SocketTimeoutException) {
            // A timeout after the response headers arrived gets a different code from one before
            // them.
            if (stats.responseHeadersEndTime > 0) {
                stats.errorCode = 80010704;
            } else {
                stats.errorCode = 80010701;
            }
        } else if (ioe instanceof UnknownHostException) {
            stats.errorCode = 80010301;
        } else if (ioe instanceof BindException) {
            stats.errorCode = 80010401;
        } else if (ioe instanceof ConnectException) {
            stats.errorCode = 80010501;
        } else if (ioe instanceof SSLException) {
            stats.errorCode = 80010601;
        } else if (ioe instanceof HttpRetryException) {
            stats.errorCode = 80010801;
        } else if (ioe instanceof NoRouteToHostException) {
            stats.errorCode = 80010901;
        } else if (ioe instanceof PortUnreachableException) {
            stats.errorCode = 80001001;
        } else if (ioe instanceof ProtocolException) {
            stats.errorCode = 80011101;
        } else if (ioe instanceof SocketException) {
            stats.errorCode = 80011201;
        } else if (ioe instanceof UnknownServiceException) {
            stats.errorCode = 80011301;
        } else {
            // Any IOException not matched above gets this catch-all code.
            stats.errorCode = 80010101;
        }
    }

}
