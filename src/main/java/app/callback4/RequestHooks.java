/*
 * Fires a single global listener if one is set, reading the static field once so that the check
 * and the call use the same reference.
 */
package app.callback4;

public class RequestHooks {
    public static Listener listener;

    public interface Listener{
        void onNotify();
    }

    public static void notifyListener() {
        Listener listener = RequestHooks.listener;
        if (listener != null){
            listener.onNotify();
        }
    }

}
