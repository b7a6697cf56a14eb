package app.tracking;

import android.content.Context;

/**
 * Keeps the operator's last free-data order status response (CmccFlowManager hands each one on
 * after parsing it) and when it came.
 */
public final class OrderStatusHandler {

    private static final OrderStatusHandler INSTANCE = new OrderStatusHandler();

    private volatile String lastStatus;
    private volatile long lastStatusTime;

    private OrderStatusHandler() {
    }

    public static OrderStatusHandler getInstance() {
        return INSTANCE;
    }

    public void onOrderStatus(Context context, String response) {
        lastStatus = response;
        lastStatusTime = System.currentTimeMillis();
    }
}
