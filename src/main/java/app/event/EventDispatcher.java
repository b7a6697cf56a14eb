/*
 * Forwards events to the one static handler set from outside; when none is set, calls return
 * silently and the callback is never invoked.
 */
package app.event;

import java.util.Map;

import app.callback6.StringCallback;

/**
 * @category 事件分发器。
 */
public final class EventDispatcher {
    public static EventHandler handler;

    public static void dispatch(String eventName, StringCallback callback) {
        // Read once into a local so a concurrent clear cannot null it after the check.
        EventHandler current = handler;
        if(current != null) {
            current.dispatch(eventName, callback);
        }
    }

    public static void dispatchWithParams(String eventName, Map<String, String> params, StringCallback callback) {
        EventHandler current = handler;
        if(current != null) {
            current.dispatchWithParams(eventName, params, callback);
        }
    }

    public static boolean isReady() {
        return handler != null;
    }
}
