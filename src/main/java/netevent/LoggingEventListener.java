package netevent;

import android.os.SystemClock;

import com.facebook.common.logging.FLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * Logs the steps of one image call (DNS, connect, response, end or failure) with the milliseconds
 * since the call started. One instance a call: OkHttpClientProvider makes a new one for each.
 */
public class LoggingEventListener extends EventListener {

    private static final String TAG = "ImageNetEvent";

    private long startMs;

    private void log(String step, String message) {
        if (FLog.isLoggable(FLog.DEBUG)) {
            FLog.d(TAG, "[" + (SystemClock.elapsedRealtime() - startMs) + " ms] " + step + " " + message);
        }
    }

    @Override
    public void callStart(Call call) {
        startMs = SystemClock.elapsedRealtime();
        log("callStart", call.request().url().toString());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        log("dnsEnd", domainName + " " + inetAddressList);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        log("connectEnd", inetSocketAddress + " " + protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        log("connectFailed", inetSocketAddress + " " + ioe);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        log("responseHeadersEnd", String.valueOf(response.code()));
    }

    @Override
    public void callEnd(Call call) {
        log("callEnd", call.request().url().toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        log("callFailed", call.request().url() + " " + ioe);
    }
}
