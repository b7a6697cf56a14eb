package ouidsdk;

/**
 * Stand-in for the phone maker's OUID SDK state (not served by a registry): whether the SDK was
 * initialized and whether the user allows tracking, as app.ouid.OuidHelper sets and reads them.
 */
public final class SdkState {
    public static volatile boolean initialized;
    public static volatile boolean trackingEnabled;

    private SdkState() {
    }
}
