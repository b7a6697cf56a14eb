/*
 * Delivers a result at most once to the callback stored under its request id. dispatch removes the
 * entry before calling, so repeating an id finds nothing and an unknown id is ignored.
 */
package app.env2;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

public final class ResultDispatcher {
    public interface ResultCallback {
        void onResult(int errcode, String oid, Bundle extra);
    }

    public static final Map<String, ResultCallback> callbacks = new ConcurrentHashMap<>();

    public static long lastRequestId = -1;

    public static void dispatch(String rawRequestId, int errcode, String oid, Bundle extra) {
        ResultCallback callback = callbacks.remove(rawRequestId);
        if (callback != null) {
            // A Throwable thrown by the callback is logged and does not reach the caller.
            try {
                callback.onResult(errcode, oid, extra);
            } catch (Throwable t) {
                ExceptionUtils.logException(t);
            }
        }
    }

}
