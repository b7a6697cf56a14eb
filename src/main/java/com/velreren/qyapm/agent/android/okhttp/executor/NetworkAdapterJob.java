/*
 * Records the extra JSON of one network call as an HttpModel in the shared common storage, keyed
 * by the call's unique id. run() logs the host and path when both are present. It stores the data
 * only if the id and the JSON are non-null and the id is not yet stored. So the first job for an
 * id wins, and later ones are logged and dropped.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAdapterJob implements Runnable {

    private String apptt;
    private JSONObject extraJson;
    private String callUniqueId;

    public NetworkAdapterJob(String callUniqueId, JSONObject xjson) {
        // "1" is the apptt value used when the caller gives none.
        this.apptt = "1";
        this.extraJson = xjson;
        this.callUniqueId = callUniqueId;
    }

    public NetworkAdapterJob(String callUniqueId, JSONObject xjson, String xapptt) {
        this.extraJson =  xjson;
        this.callUniqueId = callUniqueId;
        this.apptt = xapptt;
    }

    @Override
    public void run() {
        if (extraJson != null && extraJson.has("host") && extraJson.has("path")) {
            try {
                Logger.d3("NetworkAdapterJob job : " +  "apptt: " + apptt + ", host: " + extraJson.get("host") + ", path:"+ extraJson.get("path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.d3("NetworkAdapterJob job : " + "do not have host or path");
        }
        if (callUniqueId != null && extraJson != null) {
            if (!NetCommonStorage.getInstance().containsKey(callUniqueId)) {
                HttpModel adapter = new HttpModel();
                adapter.setApptt(apptt);
                // Stored as the JSON's string form, so later edits to the JSONObject do not reach
                // the stored model.
                adapter.setExtraJson(extraJson.toString());
                NetCommonStorage.getInstance().put(callUniqueId, adapter);
            }else{
                Logger.d3e("NetworkAdapterJob, callUniqueId exit, data invalid !!!!");
            }
        }

    }
}
