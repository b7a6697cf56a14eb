/*
 * Fetches the carrier init config and stores parts of it as traffic baselines in shared
 * preferences. requestInitConfig builds the URL with the common parameters and logs both outcomes
 * to the traffic log. On success it posts applyInitConfig through ThreadUtils2, which passes the
 * raw body to saveTrafficBaseline. That method stores the partner and resource objects, then
 * decides whether the operators object changed, using different rules on Wi-Fi and on mobile
 * networks. It reinitialises traffic data only when a change is found.
 */
package app.zalteria;

import android.content.Context;
import android.text.TextUtils;

import app.callback6.StringCallback;
import app.config8.Defaults;
import app.http.RequestManager;

import network.NetworkUtils;
import app.stats4.Logger2;
import app.util7.ThreadUtils2;
import app.trafficflow.TrafficFlow;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.BasePlugin;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import app.util7.LogUtil2;
import trafficlog.TrafficLogger;

public class TrafficInitConfig extends Defaults {


    public static void requestInitConfig(final Context context) {
        // A null context stops the call before any request is made.
        if (null == context) {
            Logger2.logInfo("ObreRix_InitConfigRequest", "context is null");
            return;
        }
        StringBuffer operators = BasePlugin.addCommonParams(new StringBuffer("https://api.example/carrier/2.0/init"));

        final String url = operators.toString();
        Logger2.logInfo("ObreRix_InitConfigRequest", "requestInitConfig url:" + url);

        final String requestTag = "%request% requestInitConfig#" + System.currentTimeMillis() + ": ";
        RequestManager.getInstance().get(url, new StringCallback() {
            @Override
            public void onError(Throwable e, int code, String message) {
                LogUtil2.logThrowable(e);
                String error = "errCode: " + code + " ; " + message;
                Logger2.logInfo("ObreRix_InitConfigRequest", "requestInitConfig onFailure:" + error);
                TrafficLogger.logTraffic(requestTag + url, requestTag + error);
            }


            @Override
            public void onSuccess(final String response) {
                Logger2.logInfo("ObreRix_InitConfigRequest", "requestInitConfig onSuccess:" + response);

                // Work after a success is posted through ThreadUtils2 rather than run inside the
                // network callback; failures are only logged.
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        TrafficLogger.logTraffic(requestTag + url, requestTag + response);

                        applyInitConfig(context, response);
                    }
                });

            }
        });
    }

    public static void saveTrafficBaseline(Context context, String response) {
        // An empty body changes nothing. A body that is not a JSON object is caught and logged
        // before any preference is written.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject node;
            String operatorsStr = "";
            // A missing operators, partner or resource object becomes an empty string, so the
            // stored value is cleared rather than kept.
            if (null != (node = jsonObject.optJSONObject("operators"))) {
                operatorsStr = node.toString();
            }
            String flow_promotionStr = "";
            if (null != (node = jsonObject.optJSONObject("partner"))) {
                flow_promotionStr = node.toString();
            }
            String resourceStr = "";
            if (null != (node = jsonObject.optJSONObject("resource"))) {
                resourceStr = node.toString();
            }
            SharedPreferencesFactory.putString(context, "SP_TRAFFIC_BASELINE_PARTNER", flow_promotionStr, true);
            SharedPreferencesFactory.putString(context, "SP_TRAFFIC_BASELINE_FLOW_PROMOTION", flow_promotionStr, true);
            SharedPreferencesFactory.putString(context, "SP_TRAFFIC_BASELINE_RESOURCE", resourceStr, true);
            //关于流量专区运营商数据的更新
            boolean isOperatorChanged = false;
            // Off mobile data, the operators baseline is updated only if nothing is stored yet or
            // the last save was also made on Wi-Fi. A value saved on mobile is kept: with "A"
            // saved on mobile and "B" now received on Wi-Fi, nothing is written and no change is
            // reported.
            if (!NetworkUtils.isMobileNetwork(context)) {
                //wifi下，只要在默认值的情况进入这里，就视作为变更操作。
                String savedOperatorsStr = SharedPreferencesFactory.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS", "");
                String lastNetConnectTag = SharedPreferencesFactory.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS_NET", "");
                Logger2.logInfo("ObreRix_InitConfigRequest", "wifi savedOperators: " + savedOperatorsStr + " ; savedNet: " + lastNetConnectTag + " ; operatorsStr: " + operatorsStr);
                if (TextUtils.isEmpty(savedOperatorsStr) || "wifi".equals(lastNetConnectTag)) {
                    SharedPreferencesFactory.putString(context, "SP_TRAFFIC_BASELINE_OPERATORS_NET", "wifi", true);
                    SharedPreferencesFactory.putString(context, "SP_TRAFFIC_BASELINE_OPERATORS", operatorsStr, true);
                    // Counts as changed when nothing was stored before or the new string differs
                    // from the stored one.
                    if (!TextUtils.isEmpty(savedOperatorsStr) && savedOperatorsStr.equals(operatorsStr)) {
                        isOperatorChanged = false;
                    } else {
                        isOperatorChanged = true;
                    }
                }
            } else {
                // On mobile data, the operators value and the network tag are always overwritten,
                // and the change is judged against the previous value.
                String savedOperatorsStr = SharedPreferencesFactory.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS", "");
                SharedPreferencesFactory.putString(context, "SP_TRAFFIC_BASELINE_OPERATORS", operatorsStr, true);
                SharedPreferencesFactory.putString(context, "SP_TRAFFIC_BASELINE_OPERATORS_NET", "mobile", true);
                Logger2.logInfo("ObreRix_InitConfigRequest", "mobile savedOperators: " + savedOperatorsStr + " ; operatorsStr: " + operatorsStr);
                if (!TextUtils.isEmpty(savedOperatorsStr) && savedOperatorsStr.equals(operatorsStr)) {
                    isOperatorChanged = false;
                } else {
                    isOperatorChanged = true;
                }
            }
            Logger2.logInfo("ObreRix_InitConfigRequest", "traffic operators node is changed? " + isOperatorChanged);
            // Traffic data is reinitialised only when a change is detected, so repeating an
            // identical response does not reset it.
            if (isOperatorChanged) {
                TrafficFlow.initTrafficData();
            }
            //操作流量数据
            SharedPreferencesFactory.putString(context, "SP_TRAFFIC_BASELINE_OPERATORS_SERVER", operatorsStr, true);
        } catch (JSONException e) {
            LogUtil2.logThrowable(e);
        }
    }


    /**
     * Delegates directly; only the traffic baseline is taken from the init response.
     */
    public static void applyInitConfig(final Context context, String response) {
        saveTrafficBaseline(context, response);
    }
}
