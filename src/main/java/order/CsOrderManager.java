package order;

import android.content.Context;

/**
 * The China Unicom order status of this SIM's package (1 or 2: active), as the order service and
 * the operator's order page (H5) report it. Neither is part of this app, so both are 0.
 */
public class CsOrderManager {

    private static final CsOrderManager INSTANCE = new CsOrderManager();

    public int orderStatus;
    public int statusFromH5;

    public static CsOrderManager getInstance() {
        return INSTANCE;
    }

    public int getOrderStatus(Context context) {
        return orderStatus;
    }

    public int getStatusFromH5() {
        return statusFromH5;
    }
}
