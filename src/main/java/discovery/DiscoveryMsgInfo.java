package discovery;

/**
 * A discovery-page message that the page API is notified of, one by one from a push or as a list.
 */
public class DiscoveryMsgInfo {
}
