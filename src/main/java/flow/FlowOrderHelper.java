package flow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.config8.OperatorSettings;
import app.stats4.DianFengDialog;

/** The free-data order entry: whether the player shows it, and the order page it opens. */
public final class FlowOrderHelper {

    private FlowOrderHelper() {
    }

    /** The entry shows when the SIM's operator is one whose free data is switched on. */
    public static boolean isShowMobileFlowItem(Context context) {
        if (context == null) {
            return false;
        }
        switch (DianFengDialog.getOperator(context)) {
            case CHINA_MOBILE:
                return OperatorSettings.cmccEnabled;
            case CHINA_TELECOM:
                return OperatorSettings.ctccEnabled;
            case CHINA_UNICOM:
                return OperatorSettings.cuccEnabled;
            default:
                return false;
        }
    }

    /**
     * The order page of the init config's resource node, with the page to come back to as its
     * callback parameter; "" when the config names none.
     */
    public static String getOrderUrlForPlayer(Context context, String callbackUrl) {
        String url = BasePlugin.readNode(context, "SP_TRAFFIC_BASELINE_RESOURCE").optString("order_url", "");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(callbackUrl)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("callback", callbackUrl).build().toString();
    }
}
