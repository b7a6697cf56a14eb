/*
 * Reports page start-up timings to the PageStart host's qos_pagestart path as a one-element JSON
 * array. All three entry points first run the same gate. Outside debug mode, a report goes out
 * only when the agent is started, the main and UI monitor switches are on, and a random draw falls
 * under the sampling rate. The four-argument send builds its body through TraceModel and
 * buildJsonStartup. sendRN and the URL-based send fill in the fields directly, with pagetype 2 and
 * 1. Each catches every exception, so callers never see a failure.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.model.BasePlugModel;
import com.velreren.qyapm.agent.android.model.TraceModel;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceDeliver extends Deliver {

    /**
     * Shared by the three senders for the sampling draw; the class holds a single instance.
     */
    private static Random random = new Random();

    /**
     * Same layout as the other deliverers: base fields, then plugin identity, then page fields.
     * start_tp is always 0 and total_tm comes from the model's time.
     */
    public static String buildJsonStartup(TraceModel model) throws JSONException, UnsupportedEncodingException {
        final JSONObject json = Deliver.buildJsonBase(model);

        json.put("crpo", model.getMainPlugin());
        json.put("plg", model.getPluginName());
        json.put("plgv", model.getPluginVersion());

        json.put("pagename", model.getTag());
        json.put("total_tm", model.getTime());
        json.put("start_tp", 0);
        json.put("pagetype", model.getPageType());

        // pageinfo is added only when it is non-null and non-empty; otherwise the key is absent
        // from the record.
        final String pageInfo = model.getPageInfo();
        if (pageInfo != null && !pageInfo.isEmpty()) {
            json.put("pageinfo", pageInfo);
        }
        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);
        return jsonArray.toString();
    }

    public static void send(String pageName, long uiBootupTime, long netTime, String pic) {
        try {
            // Debug mode skips the whole gate. Otherwise a rate of zero always drops the report.
            // If the rate is not zero, nextInt(base) yields 0 to base-1 and the report goes out
            // only when the draw is below the rate. For example, base 10000 and rate 100 sends
            // about 1 report in 100. A base of zero or less makes nextInt throw, and the catch
            // below absorbs that.
            if (!QyApm.isDebug() && (!QyApm.isStarted() || !QyApm.isQyapmSwitch() || !QyApm.isUIMonitorSwitch() || (QyApm.getUIMonitorSamplingRate() == 0) || (random.nextInt(QyApm.getUIMonitorSamplingRateBase()) >= QyApm.getUIMonitorSamplingRate()))) {
                return;
            }
            AgentLog.debug(String.format("[trace_deliver]: send %s: %d ms", pageName, uiBootupTime));
            // pic travels in the model, and buildJsonStartup reads the page type and page info
            // from that model.
            final TraceModel model = new TraceModel(pageName, uiBootupTime, netTime, pic);
            final String json = buildJsonStartup(model);

            final StringBuilder uri = new StringBuilder(QyApm.getPingbackProto()).append("://").append(QyApm.getHost("PageStart")).append("/v5/mbd/qos_pagestart");

            Deliver.DoPost(uri.toString(), json);

        } catch (Exception e) {
        }
    }

    /**
     * Builds the record by hand rather than through buildJsonStartup, fixing pagetype at 2 and
     * using the name and time passed in.
     */
    public static void sendRN(String pageName, long uiBootupTime) {
        try {
            // Same gate as the send above; each call makes its own random draw, so sampling is
            // independent per report.
            if (!QyApm.isDebug() && ( !QyApm.isStarted() || !QyApm.isQyapmSwitch() || !QyApm.isUIMonitorSwitch() || (QyApm.getUIMonitorSamplingRate() == 0) || (random.nextInt(QyApm.getUIMonitorSamplingRateBase()) >= QyApm.getUIMonitorSamplingRate()))) {
                return;
            }
            AgentLog.debug(String.format("[trace_deliver]: send %s: %d ms", pageName, uiBootupTime));
            BasePlugModel model = new TraceModel(pageName, uiBootupTime);
            final JSONObject json = buildJsonBase(model);
            json.put("crpo", model.getMainPlugin());
            json.put("plg", model.getPluginName());
            json.put("plgv", model.getPluginVersion());

            json.put("pagetype", 2);
            json.put("total_tm", uiBootupTime);
            json.put("start_tp", 0);
            json.put("pagename", pageName);

            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            final String startupMsg = jsonArray.toString();

            final StringBuilder uri = new StringBuilder(QyApm.getPingbackProto()).append("://").append(QyApm.getHost("PageStart")).append("/v5/mbd/qos_pagestart");

            Deliver.DoPost(uri.toString(), startupMsg);
        } catch (Exception e) {
        }
    }

    public static void send(String activityName, String url, long time) {
        try {
            if (!QyApm.isDebug() && (!QyApm.isStarted() || !QyApm.isQyapmSwitch() || !QyApm.isUIMonitorSwitch() || (QyApm.getUIMonitorSamplingRate() == 0) || (random.nextInt(QyApm.getUIMonitorSamplingRateBase()) >= QyApm.getUIMonitorSamplingRate())))  {
                return;
            }

            BasePlugModel model = new TraceModel(activityName, time);
            final JSONObject json = buildJsonBase(model);
            json.put("crpo", model.getMainPlugin());
            json.put("plg", model.getPluginName());
            json.put("plgv", model.getPluginVersion());
            json.put("pagetype", 1);
            json.put("pagename", activityName);
            // A malformed url throws here, and the catch drops the whole report, so nothing is
            // posted.
            json.put("pageinfo", new URL(url).getHost());
            json.put("total_tm", time);
            json.put("start_tp" , 0);

            final JSONArray jsonArray = new JSONArray();
                jsonArray.put(json);

            final String msg = jsonArray.toString();

            final StringBuilder uri = new StringBuilder(QyApm.getPingbackProto()).append("://").append(QyApm.getHost("PageStart")).append("/v5/mbd/qos_pagestart");
            Deliver.DoPost(uri.toString(), msg);
        } catch (Exception e) {
        }
    }

}
