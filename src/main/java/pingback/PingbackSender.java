package pingback;

import java.util.List;

import org.velreren.android.pingback.Pingback;

import app.pingback8.PingbackProperties;
import network.HttpRequest;
import network.HttpResponse;
import util.log2.LogHelper;

/**
 * Base for all senders. It sets one User-Agent string shared by every instance, gives subclasses
 * request builders that carry it, and routes each HTTP response to a PingbackCallback. Subclasses
 * implement sendPingbacks.
 */
public abstract class PingbackSender {

    public static volatile String userAgent;

    public PingbackSender() {
            // Double-checked locking on the volatile field means that concurrent first
            // constructions compute the string only once.
            if(userAgent == null) {
                synchronized (PingbackSender.class) {
                    if(userAgent == null) {
                        userAgent = "pingback sdk v" + PingbackProperties.getVersionName();
                    }
                }
            }

    }

    /**
     * A null response is logged and no callback is made. A null callback means the result is
     * dropped. On failure, onFailure receives the response error, which may be null, before any
     * logging.
     */
    public void deliverResult(List<Pingback> result, HttpResponse<Object> response, PingbackCallback callback) {
        //callback is nullable
        if (response == null) {
            LogHelper.error("PingbackManager.Sender", "Null response, Dropping pingback. Have you " +
                    "initialized Network library?");
            return;
        }

        if (callback == null) return;

        Exception e = null;
        if (response.isSuccessful()) {
            callback.onSuccess(result);
        } else {
            e = response.getError();
            callback.onFailure(result, e);
            if (LogHelper.isDebugFlag()) {
                LogHelper.warn("PingbackManager.Sender", "Failed: ", result.size(), " ", result);
            }
            if (e != null) {
                LogHelper.warnThrowable("PingbackManager.Sender", e);
            }
        }
    }

    public abstract void sendPingbacks(PingbackCallback callback);

    public <T> HttpRequest.RequestBuilder<T> newRequest() {
        return new HttpRequest.RequestBuilder<T>()
                .addHeader("User-Agent", userAgent);
    }
}
