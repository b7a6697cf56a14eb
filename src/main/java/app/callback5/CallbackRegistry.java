/*
 * Holds two replaceable CallbackHandler slots in one lazily created instance and routes live-log
 * lines to the primary one. The getters never return null: an empty slot is first filled with a
 * DefaultCallbackHandler, so logging before any handler is set has no effect.
 */
package app.callback5;

public class CallbackRegistry {
    public CallbackHandler primaryCallback;
    public CallbackHandler secondaryCallback;

    /**
     * The holder class is initialized on first use, which creates the single instance then.
     */
    public static final class SingletonHolder {
        public static final CallbackRegistry instance = new CallbackRegistry();

        public static CallbackRegistry getInstance() {
            return instance;
        }
    }

    /** Writes a line of the live log through the primary callback. */
    public void callback(String tag, String module, String message) {
        // Goes through getPrimaryCallback, so a missing handler is replaced with the default
        // before log runs.
        getPrimaryCallback().log(tag, module, message);
    }

    /** callback under the name that the filter manager's live log uses. */
    public void tagAll(String tag, String module, String message) {
        callback(tag, module, message);
    }

    /** callback under the name that the live-flow event store uses. */
    public void log(String tag, String module, String message) {
        callback(tag, module, message);
    }

    public static CallbackHandler getPrimaryCallback() {
        if (getInstance().primaryCallback == null) {
            setPrimaryCallback(null);
        }
        return getInstance().primaryCallback;
    }

    public static CallbackHandler getSecondaryCallback() {
        if (getInstance().secondaryCallback == null) {
            setSecondaryCallback(null);
        }
        return getInstance().secondaryCallback;
    }

    public static void setPrimaryCallback(CallbackHandler callback) {
        if (callback == null) {
            // Passing null resets the slot to a default handler, keeping an existing default
            // rather than making a new one. Any non-null handler replaces the slot outright.
            if (!(getInstance().primaryCallback instanceof DefaultCallbackHandler)) {
                getInstance().primaryCallback = new DefaultCallbackHandler();
            }
            return;
        }
        getInstance().primaryCallback = callback;
    }

    public static void setSecondaryCallback(CallbackHandler callback) {
        if (callback == null) {
            if (!(getInstance().secondaryCallback instanceof DefaultCallbackHandler)) {
                getInstance().secondaryCallback = new DefaultCallbackHandler();
            }
            return;
        }
        getInstance().secondaryCallback = callback;
    }

    public static CallbackRegistry getInstance() {
        return SingletonHolder.getInstance();
    }
}
