package flow;

import android.content.Context;

import app.config8.OperatorSettings;

/** The operator that serves this device's connection. */
public final class OperatorHelper {

    private OperatorHelper() {
    }

    /** Whether the operator of the connection is known (one of the three carriers). */
    public static boolean isOperatorOnIp(Context context) {
        return context != null && OperatorSettings.getOperatorType() > 0;
    }

    /** The device left wifi for mobile data: the operator and SIM state are read again. */
    public static void updateFlowWifiToMobileData(Context context) {
        TrafficDataManager.initTrafficData(context, "wifi_to_mobile");
    }
}
