package flow;

import android.content.Context;

import app.config8.OperatorSettings;
import app.stats4.DianFengDialog;
import app.stats4.Logger2;
import app.stats4.SimInfo;
import trafficlog.TrafficLogger;

/** Sets up the free-data state of this device: the operator of its SIM and the SIM's numbers. */
public final class TrafficDataManager {

    private TrafficDataManager() {
    }

    /** from names the caller ("host", or the network change) in the traffic log. */
    public static void initTrafficData(Context context, String from) {
        if (context == null) {
            return;
        }
        OperatorSettings.setContext(context.getApplicationContext());
        OperatorSettings.setOperatorType(DianFengDialog.getOperatorType(context));
        SimInfo.refreshSimInfo();
        String message = "initTrafficData from " + from + ": " + DianFengDialog.getDebugInfo(context);
        Logger2.log("ObreRix_data", message);
        TrafficLogger.log(message);
    }
}
