/*
 * Fans each OkHttp call event out to a list of child EventListeners. For the DNS, connect and
 * request-header phases it also records a timestamp with FrescoPingbackManager, keyed by the
 * request URL. Every overridden callback forwards its arguments unchanged to each child in
 * insertion order. Children come through addListener, which drops null.
 * CompositeEventListenerFactory builds one instance per call and fills it inside create, so the
 * list is complete before the first event arrives.
 */
package network2;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class CompositeEventListener extends EventListener {


    /**
     * Children in the order they were added. Because the field is public, entries can also be
     * added directly, bypassing the null check in addListener.
     */
    public List<EventListener> listeners = new ArrayList<>();

    @Override
    public void callEnd(Call call) {
        for (EventListener listener : listeners)
            listener.callEnd(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener listener : listeners)
            listener.callFailed(call, ioe);

    }

    @Override
    public void callStart(Call call) {
        for (EventListener listener : listeners)
            listener.callStart(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // The timestamp is taken before the children run, so time spent in children is not counted
        // in it.
        FrescoPingbackManager.setConnectEnd(callUrl(call),System.currentTimeMillis());
        for (EventListener listener : listeners)
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (EventListener listener : listeners)
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        FrescoPingbackManager.setConnectStart(callUrl(call),System.currentTimeMillis());

        for (EventListener listener : listeners)
            listener.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        FrescoPingbackManager.setDnsEnd(callUrl(call),System.currentTimeMillis());
        for (EventListener listener : listeners)
            listener.dnsEnd(call, domainName, inetAddressList);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        FrescoPingbackManager.setDnsStart(callUrl(call),System.currentTimeMillis());

        for (EventListener listener : listeners)
            listener.dnsStart(call, domainName);
    }

    /**
     * Key for every pingback timestamp: the full request URL string, so events from calls to the
     * same URL share a key.
     */
    public final String callUrl(Call call) {
        // Returns null instead of throwing when the call, request or URL is missing, and the
        // pingback setters then receive null as the key.
        if (call == null || call.request() == null || call.request().url() == null) return null;
        return call.request().url().toString();
    }

    @Override
    public void requestBodyEnd(Call call, long l) {
        for (EventListener listener : listeners)
            listener.requestBodyEnd(call, l);
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : listeners)
            listener.requestBodyStart(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // Only DNS, connect and request-header phases are timed; secure connect, body and response
        // events are forwarded without a timestamp.
        FrescoPingbackManager.setRequestHeadEnd(callUrl(call),System.currentTimeMillis());

        for (EventListener listener : listeners)
            listener.requestHeadersEnd(call, request);
    }

    @Override
    public void requestHeadersStart(Call call) {
        FrescoPingbackManager.setRequestHeadStart(callUrl(call),System.currentTimeMillis());

        for (EventListener listener : listeners) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long l) {
        for (EventListener listener : listeners) {
            listener.responseBodyEnd(call, l);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener listener : listeners) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        for (EventListener listener : listeners) {
            listener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener listener : listeners) {
            listener.secureConnectStart(call);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionReleased(call, connection);
        }
    }


    /**
     * Null listeners are skipped, so entries added this way are never null.
     */
    public void addListener(EventListener listener) {
        if (listener != null) listeners.add(listener);
    }
}
