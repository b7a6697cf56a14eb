package com.velreren.qyapm.agent.android.okhttp.api;

import com.velreren.qyapm.agent.android.model.HttpModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/** Takes the network records and biz traces that the agent collects and queues them as jobs. */
public interface CollectNetworkJobs {
    void collect(String url, HttpModel networkData);

    void collect(String call, String totalReceivedBytes, String totalSentBytes, JSONObject json);

    void collect(String call, JSONObject xjson);

    void collect(String call, JSONObject xjson, boolean done);

    void collect(String call, JSONObject xjson, String apptt);

    void flowCache(HttpUrl httpUrl, long totalBytes);

    boolean getRateSwitch();

    boolean getTCPSwitch();

    void collectBizTrace(HashMap<String, Object> traceData);

    void collectBizTrace(List<HashMap<String, Object>> traceDataList);

    void sumBizTrace(HashMap<String, Object> traceData);

    void sumBizTrace(List<HashMap<String, Object>> traceDataList);
}
