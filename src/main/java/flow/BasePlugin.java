package flow;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.config8.FeatureSwitch;
import app.config8.OperatorSettings;

/**
 * The carrier free-data module's settings: whether it may call the carriers' servers, the
 * switches kept in preferences by their keys, and what the init config (TrafficInitConfig)
 * stored of the operators and the promotion.
 */
public final class BasePlugin {

    private BasePlugin() {
    }

    /** Requests to the carriers' servers run only while the feature is on. */
    public static boolean isRequestAllowed() {
        return FeatureSwitch.isFeatureEnable();
    }

    /** A traffic switch's value ("" when it was never set). */
    public static String getSwitchValue(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return SharedPreferencesFactory.getString(context, key, "");
    }

    /** The user's province as the init config's operators node gives it ("" when unknown). */
    public static String getProvince() {
        return readNode(OperatorSettings.getContext(), "SP_TRAFFIC_BASELINE_OPERATORS").optString("province", "");
    }

    /** The page that explains free data, from the init config's promotion node ("" when none). */
    public static String getFlowPromotionTextUrl(Context context) {
        return readNode(context, "SP_TRAFFIC_BASELINE_FLOW_PROMOTION").optString("text_url", "");
    }

    /** A JSON node that TrafficInitConfig stored under the key; empty when none or unreadable. */
    static JSONObject readNode(Context context, String key) {
        if (context != null) {
            String json = SharedPreferencesFactory.getString(context, key, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    return new JSONObject(json);
                } catch (JSONException e) {
                    app.stats4.Logger2.log("ObreRix_data", "bad node " + key + ": " + e.getMessage());
                }
            }
        }
        return new JSONObject();
    }
}
