package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.deliver.Deliver;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BizTraceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The biz traces waiting for delivery. checkDeliver sends what is stored, one JSON array of
 * records, to the "BizTrace" host, when DELIVER_COUNT records wait or the oldest has waited
 * DELIVER_INTERVAL_MS. Storage needs the agent's context (QyApm.init).
 */
public class BizTraceStorage {

    private static final int DELIVER_COUNT = 10;
    private static final long DELIVER_INTERVAL_MS = 30 * 1000;
    private static final int MAX_RECORDS = 200;

    private static final BizTraceStorage instance = new BizTraceStorage();

    private final List<BizTraceModel> traces = new ArrayList<>();
    private long firstPutTime;

    public static BizTraceStorage getInstance() {
        return instance;
    }

    public boolean isStorageEnabled() {
        return QyApm.getContext() != null;
    }

    public synchronized void put(List<HashMap<String, Object>> traceDataList) {
        for (HashMap<String, Object> map : traceDataList) {
            if (traces.size() >= MAX_RECORDS) {
                Logger.d4("BizTraceStorage full, trace dropped");
                return;
            }
            if (traces.isEmpty()) {
                firstPutTime = System.currentTimeMillis();
            }
            traces.add(new BizTraceModel(new JSONObject(map)));
        }
    }

    public void checkDeliver() {
        List<BizTraceModel> toSend;
        synchronized (this) {
            if (traces.isEmpty() || (traces.size() < DELIVER_COUNT
                    && System.currentTimeMillis() - firstPutTime < DELIVER_INTERVAL_MS)) {
                return;
            }
            toSend = new ArrayList<>(traces);
            traces.clear();
        }
        try {
            JSONArray array = new JSONArray();
            for (BizTraceModel model : toSend) {
                JSONObject json = Deliver.buildJsonBase(model);
                JSONObject trace = model.getBizTraceJSON();
                if (trace != null) {
                    Iterator<String> keys = trace.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        json.put(key, trace.get(key));
                    }
                }
                array.put(json);
            }
            String url = QyApm.getPingbackProto() + "://" + QyApm.getHost(QyApm.HOST_TYPE_BIZTRACE) + "/v5/mbd/qos_biztrace";
            Deliver.DoPost(url, array.toString());
        } catch (JSONException | RuntimeException e) {
            Logger.d4e("BizTraceStorage, deliver failed: " + e);
        }
    }
}
