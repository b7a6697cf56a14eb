package flow;

import android.content.Context;

import app.stats4.DianFengDialog;
import app.stats4.Logger2;
import app.traffic.cmcc.CmccFlowManager;
import network.NetworkOperator;

/**
 * Starts the carrier free-data flow: on a China Mobile SIM the user's carrier identifier is requested
 * (its order status follows from it). The tree holds no such request for the other carriers.
 */
public final class FlowManager {
    /** The origin code of a request made at the app's start (StatsReporter.reportCmccRequest: 1 = launch). */
    public static final int FROM_LAUNCH = 1;

    private FlowManager() {
    }

    public static void startFlow(Context context, String from) {
        if (context == null) {
            return;
        }
        Logger2.log("ObreRix_data", "startFlow# from " + from);
        if (DianFengDialog.getOperator(context) == NetworkOperator.CHINA_MOBILE) {
            CmccFlowManager.getInstance().requestUserId(context, FROM_LAUNCH);
        }
    }
}
