package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.model.HttpModel;

import java.util.concurrent.ConcurrentHashMap;

/** The records of the network calls in flight, by call id, until each call's end is collected. */
public class NetCommonStorage {

    private static final NetCommonStorage instance = new NetCommonStorage();

    private final ConcurrentHashMap<String, HttpModel> models = new ConcurrentHashMap<>();

    public static NetCommonStorage getInstance() {
        return instance;
    }

    public boolean containsKey(String callUniqueId) {
        return models.containsKey(callUniqueId);
    }

    public void put(String callUniqueId, HttpModel model) {
        models.put(callUniqueId, model);
    }

    /** Takes the call's record out, or null when the call was not collected. */
    public HttpModel remove(String callUniqueId) {
        return models.remove(callUniqueId);
    }
}
