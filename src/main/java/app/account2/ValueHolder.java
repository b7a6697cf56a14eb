/*
 * Process-wide slot for one VideoFeedCallback: setValue replaces it, and getValue returns the
 * latest value, or null before any set.
 */
package app.account2;

public class    ValueHolder {
    public VideoFeedCallback value;

    /**
     * Loaded, and the shared instance created, only on the first getInstance call.
     */
    public static final class ValueHolderInstance {
        public static final ValueHolder instance = new ValueHolder();

        public static ValueHolder getInstance() {
            return instance;
        }
    }

    public static ValueHolder getInstance() {
        return ValueHolderInstance.getInstance();
    }

    public VideoFeedCallback getValue() {
        return value;
    }

    public void setValue(VideoFeedCallback value) {
        this.value = value;
    }
}
