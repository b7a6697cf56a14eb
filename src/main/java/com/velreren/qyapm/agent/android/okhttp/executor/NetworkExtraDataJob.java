package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The end of a network call: takes the record that NetworkAdapterJob kept for the call id, adds
 * the bytes received and sent and the end's data, and sends it as a NetworkJob.
 */
public class NetworkExtraDataJob implements Runnable {

    private final String callUniqueId;
    private final String totalReceivedBytes;
    private final String totalSentBytes;
    private final JSONObject json;

    public NetworkExtraDataJob(String callUniqueId, String totalReceivedBytes, String totalSentBytes, JSONObject json) {
        this.callUniqueId = callUniqueId;
        this.totalReceivedBytes = totalReceivedBytes;
        this.totalSentBytes = totalSentBytes;
        this.json = json;
    }

    @Override
    public void run() {
        HttpModel model = callUniqueId == null ? null : NetCommonStorage.getInstance().remove(callUniqueId);
        if (model == null) {
            // The call's start was not collected (switch off, filtered or sampled out).
            Logger.d3("NetworkExtraDataJob, no record for " + callUniqueId);
            return;
        }
        try {
            JSONObject data = model.getExtraJson() == null ? new JSONObject() : new JSONObject(model.getExtraJson());
            if (json != null) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.put(key, json.get(key));
                }
            }
            data.put("rcvbytes", totalReceivedBytes);
            data.put("sntbytes", totalSentBytes);
            model.setExtraJson(data.toString());
        } catch (JSONException e) {
            Logger.d3e("NetworkExtraDataJob, bad data: " + e);
        }
        new NetworkJob(null, model).run();
    }
}
