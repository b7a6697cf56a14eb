package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.deliver.Deliver;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one network call's record to the "Http" host: the common fields, the call's url and type,
 * and the call's data fields.
 */
public class NetworkJob implements Runnable {

    private final String url;
    private final HttpModel networkData;

    public NetworkJob(String url, HttpModel networkData) {
        this.url = url;
        this.networkData = networkData;
    }

    @Override
    public void run() {
        if (networkData == null) {
            Logger.d3("NetworkJob, no data: " + url);
            return;
        }
        try {
            JSONObject json = Deliver.buildJsonBase(networkData);
            if (url != null) {
                json.put("url", url);
            }
            json.put("apptt", networkData.getApptt());
            if (networkData.getExtraJson() != null) {
                JSONObject extra = new JSONObject(networkData.getExtraJson());
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    json.put(key, extra.get(key));
                }
            }
            JSONArray array = new JSONArray();
            array.put(json);
            Deliver.DoPost(QyApm.getPingbackProto() + "://" + QyApm.getHost(QyApm.HOST_TYPE_HTTP) + "/v5/mbd/qos_net", array.toString());
        } catch (JSONException | RuntimeException e) {
            Logger.d3e("NetworkJob failed: " + e);
        }
    }
}
