package utils;

/**
 * The passport's record of the last account that logged in on this device (set by the quick
 * login page).
 */
public final class PBLoginRecord {

    private static final PBLoginRecord INSTANCE = new PBLoginRecord();

    private volatile String lastUid;

    public static PBLoginRecord getInstance() {
        return INSTANCE;
    }

    public void setLastUid(String uid) {
        lastUid = uid;
    }

    private PBLoginRecord() {
    }
}
