package chain;

/**
 * A point that a payment passed (the order made, a fixed pay page opened), for its report.
 */
public class PayEvent {
    public String tag = "";
}
