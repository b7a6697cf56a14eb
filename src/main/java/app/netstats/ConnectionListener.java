/*
 * Tracks which connection and remote address a call uses and reports the call's outcome for that
 * host and address to a DnsManager: type 2 on success, type 1 on failure. connectStart and
 * requestHeadersStart capture the connection, host name and address, while connectFailed updates
 * the address alone. On failure it may first stop new streams on a multiplexed connection, for a
 * socket timeout or a CANCEL stream reset, as the two constructor flags allow. Every event
 * overwrites the instance fields.
 */
package app.netstats;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.ConnUtils;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.RealCall;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import org.velreren.net.NetLog;

import dns2.DnsManager;

public class ConnectionListener extends EventListener {

    public RealConnection connection = null;
    public InetAddress remoteAddress = null;
    public String hostName = null;
    public DnsManager reporter = null;
    public boolean releaseOnReset;
    public boolean releaseOnTimeout;

    public ConnectionListener(boolean releaseOnReset, boolean releaseOnTimeout) {
        this.releaseOnReset = releaseOnReset;
        this.releaseOnTimeout = releaseOnTimeout;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // The connection may be null at connect start; host and address then keep their earlier
        // values.
        connection = ConnUtils.getConnection((RealCall) call);
        if (connection != null) {
            remoteAddress = inetSocketAddress.getAddress();
            hostName = ConnUtils.getHostName(connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        RealConnection realConnection = ConnUtils.getConnection((RealCall) call);
        connection = realConnection;
        if (realConnection != null) {
            remoteAddress = realConnection.getConnectionAddress();
            hostName = ConnUtils.getHostName(connection);
        }
    }

    @Override
    public void callSuccess(Call call) {
        reportResult(2);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol, IOException ioe) {
        // Updated even when no connection was captured, so a later report names the address tried
        // last.
        remoteAddress = inetSocketAddress.getAddress();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A timeout is checked first; a stream reset releases only when its error code is CANCEL.
        if (releaseOnTimeout && ioe instanceof SocketTimeoutException) {
            NetLog.log("release h2 on SocketTimeoutException");
            releaseConnection(call);
        } else if (releaseOnReset && ioe instanceof StreamResetException &&
                ((StreamResetException) ioe).errorCode == ErrorCode.CANCEL) {
            NetLog.log("release h2 on StreamResetException");
            releaseConnection(call);
        }

        reportResult(1);
    }

    public final void releaseConnection(Call call) {
        // noNewStreams lets streams already running finish while later calls open a new
        // connection.
        if (connection != null && connection.isMultiplexed() && connection.isHealthy(false)) {
            connection.noNewStreams = true;
        }
    }

    public final void reportResult(int reportType) {
        // Nothing is reported until host name, address and reporter are all set.
        if (!TextUtils.isEmpty(hostName) && remoteAddress != null && reporter != null) {
            reporter.updateHostAddress(hostName, remoteAddress, reportType);
        }
    }

}
