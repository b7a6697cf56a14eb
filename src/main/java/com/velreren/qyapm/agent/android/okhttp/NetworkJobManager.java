package com.velreren.qyapm.agent.android.okhttp;

import com.velreren.qyapm.agent.android.okhttp.api.CollectNetworkJobs;
import com.velreren.qyapm.agent.android.okhttp.impl.CollectNetworkJobsImpl;

/** Holds the one collector of network and biz-trace jobs that the app hands its records to. */
public class NetworkJobManager {

    private static volatile CollectNetworkJobs instance;

    public static CollectNetworkJobs getInstance() {
        if (instance == null) {
            synchronized (NetworkJobManager.class) {
                if (instance == null) {
                    instance = new CollectNetworkJobsImpl();
                }
            }
        }
        return instance;
    }
}
