package tracking;

/**
 * One shared event under construction: callers put its parameters, then send it. Before each send
 * the callback adds the default parameters; the event goes out through EventTracker and the next
 * one starts empty.
 */
public final class StatTracker {

    public interface Callback {
        void addDefaultParams();
    }

    private static final StatTracker INSTANCE = new StatTracker();

    private EventTracker.Builder event = EventTracker.newEvent();
    private Callback callback;

    public static StatTracker getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public synchronized StatTracker put(String key, String value) {
        event.put(key, value);
        return this;
    }

    public synchronized void send() {
        if (callback != null) {
            callback.addDefaultParams();
        }
        EventTracker.Builder full = event;
        event = EventTracker.newEvent();
        full.send();
    }
}
