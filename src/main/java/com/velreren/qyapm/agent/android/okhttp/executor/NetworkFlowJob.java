package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.deliver.Deliver;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BasePlugModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one call's bytes to its host's total while the network flow switch is on (only hosts of
 * the white list, when it holds any), and sends the totals to the "NetFlow" host once a network
 * flow period has passed since the first bytes counted. The jobs run on one thread.
 */
public class NetworkFlowJob implements Runnable {

    private static final Map<String, Long> hostBytes = new HashMap<>();
    private static long periodStart;

    private final HttpUrl httpUrl;
    private final long totalBytes;

    public NetworkFlowJob(HttpUrl httpUrl, long totalBytes) {
        this.httpUrl = httpUrl;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        if (!QyApm.isNetworkFlowSwitch() || httpUrl == null) {
            return;
        }
        String host = httpUrl.host();
        if (!isWhiteListed(httpUrl.toString())) {
            return;
        }
        long now = System.currentTimeMillis();
        if (hostBytes.isEmpty()) {
            periodStart = now;
        }
        Long before = hostBytes.get(host);
        hostBytes.put(host, (before == null ? 0 : before) + totalBytes);
        if (now - periodStart >= QyApm.getNetworkFlowPeriodMs()) {
            send();
            hostBytes.clear();
        }
    }

    private static boolean isWhiteListed(String url) {
        List<Pattern> whiteList = QyApm.getNetworkFlowWhiteList();
        if (whiteList.isEmpty()) {
            return true;
        }
        for (Pattern pattern : whiteList) {
            if (pattern.matcher(url).find()) {
                return true;
            }
        }
        return false;
    }

    private static void send() {
        try {
            JSONObject json = Deliver.buildJsonBase(new BasePlugModel());
            JSONObject flows = new JSONObject();
            for (Map.Entry<String, Long> entry : hostBytes.entrySet()) {
                flows.put(entry.getKey(), entry.getValue());
            }
            json.put("flows", flows);
            JSONArray array = new JSONArray();
            array.put(json);
            Deliver.DoPost(QyApm.getPingbackProto() + "://" + QyApm.getHost(QyApm.HOST_TYPE_NET_FLOW) + "/v5/mbd/qos_netflow", array.toString());
        } catch (JSONException | RuntimeException e) {
            Logger.d3e("NetworkFlowJob failed: " + e);
        }
    }
}
