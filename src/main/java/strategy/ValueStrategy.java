package strategy;

/**
 * The statuses that PrivacyManager.getPrivacyStatus gives a privacy value, by the names that a
 * value's toString shows.
 */
public final class ValueStrategy {

    /** No privacy delegate is set; the value is read. */
    public static final int NO_DELEGATE = 1;
    /** The licence check failed; the value's default is given. */
    public static final int NOT_LICENSED = 2;
    /** Access is allowed; the value is read. */
    public static final int ALLOWED = 3;
    /** Read again too soon; the value last read is given. */
    public static final int INTERVAL = 4;

    private ValueStrategy() {
    }

    public static String nameOf(int strategy) {
        switch (strategy) {
            case NO_DELEGATE:
                return "NO_DELEGATE";
            case NOT_LICENSED:
                return "NOT_LICENSED";
            case ALLOWED:
                return "ALLOWED";
            case INTERVAL:
                return "INTERVAL";
            default:
                return "UNKNOWN(" + strategy + ")";
        }
    }
}
