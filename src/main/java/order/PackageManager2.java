package order;

import android.content.Context;

/**
 * The China Unicom package state of this SIM: the status the operator's order page (H5) reported,
 * and the "wo" free-data state. The operator's order service and page are not part of this app, so
 * nothing has been reported: the H5 status is 0 and there is no wo state (null).
 */
public class PackageManager2 {

    private static final PackageManager2 INSTANCE = new PackageManager2();

    public int statusFromH5;
    public WoFlowStatus woFlowStatus;

    public static PackageManager2 getInstance() {
        return INSTANCE;
    }

    public int getStatusFromH5() {
        return statusFromH5;
    }

    public WoFlowStatus getWoFlowStatus(Context context) {
        return woFlowStatus;
    }
}
