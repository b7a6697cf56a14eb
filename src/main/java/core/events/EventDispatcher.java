/*
 * Forwards each dispatched event to the single listener in a volatile static field, and does
 * nothing while none is set.
 */
package core.events;

public final class EventDispatcher {
    public static volatile EventListener2 listener;

    public static void dispatch(Event event) {
        EventListener2 current = listener;
        if (current != null) {
            current.onEvent(event);
        }
    }

    public static boolean hasListener() {
        return listener != null;
    }
}
