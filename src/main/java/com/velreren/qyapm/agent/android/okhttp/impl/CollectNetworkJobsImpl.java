/*
 * Turns network and business-trace events into jobs on three single-thread executors: common for
 * network records, extra data, adapter data and flow, biztrace for trace storage, and summary for
 * trace counts. Most public methods first check global switches from QyApm, and the adapter paths
 * also check a NetworkCommonFilter, before they queue a job or return. Business trace collection
 * queues a BizTraceJob when monitoring is on. It then always passes the same data to the summary
 * path, which has its own switch.
 */
package com.velreren.qyapm.agent.android.okhttp.impl;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.filter.NetworkCommonFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.okhttp.api.CollectNetworkJobs;
import com.velreren.qyapm.agent.android.okhttp.executor.BizTraceJob;
import com.velreren.qyapm.agent.android.okhttp.executor.BizTraceSummaryJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkAdapterJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkExtraDataJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkFlowJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkJobExecutor;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class CollectNetworkJobsImpl implements CollectNetworkJobs {

    /**
     * Static, so all instances share the same three executors and the order of their jobs.
     */
    private static NetworkJobExecutor networkJobExecutor;

    /** ！！！！！ !!!!!  相同子类执行在时在同一个线程的  !!!!!  ！！！！！ */
    private static NetworkJobExecutor bizTraceExecutor;
    private static NetworkJobExecutor summaryJobExecutor;

    public CollectNetworkJobsImpl() {
        // Only the common executor is tested, and all three are created together on first
        // construction.
        if (networkJobExecutor == null) {
            networkJobExecutor = NetworkJobExecutor.newJobExecutor("common");
            bizTraceExecutor = NetworkJobExecutor.newJobExecutor("biztrace");
            summaryJobExecutor = NetworkJobExecutor.newJobExecutor("summary");
        }
    }

    @Override
    public void collect(String url, HttpModel networkData) {
        // Queues the job without the filter and switch checks used by the adapter methods.
        networkJobExecutor.execute(new NetworkJob(url, networkData));
    }

    @Override
    public void collectBizTrace(HashMap<String, Object> traceData) {
        // Both the start state and the master switch must be true; otherwise neither storage nor
        // summary is queued.
        boolean apmStop = !(QyApm.isStarted() && QyApm.isQyapmSwitch());
        if (apmStop) {
            Logger.d4("apm switch not open");
            return;
        }
        if (QyApm.isBizTraceMonitorSwitch()) {
            // The BizTraceJob constructor runs here, on the caller's thread, so extra data is
            // merged into traceData before sumBizTrace gets that same map. Both jobs then hold the
            // one map object.
            bizTraceExecutor.execute(new BizTraceJob(traceData));
        } else {
            Logger.d4("apm biz trace monitor switch : " + QyApm.isBizTraceMonitorSwitch());
        }
        // Runs even when trace monitoring is off, as long as the master check passed.
        sumBizTrace(traceData);
    }

    @Override
    public void collect(String call, String totalReceivedBytes, String totalSentBytes, JSONObject json) {
        networkJobExecutor.execute(new NetworkExtraDataJob(call, totalReceivedBytes, totalSentBytes, json));

    }

    @Override
    public void collect(String call, JSONObject xjson) {
        // A true result from filter means the event is skipped.
        if (new NetworkCommonFilter().filter()) {
            return;
        }
        if (QyApm.isNetworkAdapterSwitch() == false) {
            return;
        }
        if (QyApm.isNetworkMonitorRateSwitch() == false) {
            return;
        }
        networkJobExecutor.execute(new NetworkAdapterJob(call, xjson));
    }

    @Override
    public void collect(String call, JSONObject xjson, boolean done) {
        if (new NetworkCommonFilter().filter()) {
            return;
        }
        if (QyApm.isNetworkAdapterSwitch() == false) {
            return;
        }
        // Unlike the other overloads, the rate switch gates only calls with done set to true.
        // Example: done false with the rate switch off is still queued, as long as the filter and
        // the adapter switch allow it.
        if (done && QyApm.isNetworkMonitorRateSwitch() == false) {
            return;
        }
        networkJobExecutor.execute(new NetworkAdapterJob(call, xjson));
    }

    @Override
    public void collect(String call, JSONObject xjson, String apptt) {
        if (new NetworkCommonFilter().filter()) {
            return;
        }
        if (QyApm.isNetworkAdapterSwitch() == false) {
            return;
        }
        if (QyApm.isNetworkMonitorRateSwitch() == false) {
            return;
        }
        networkJobExecutor.execute(new NetworkAdapterJob(call, xjson, apptt));
    }

    @Override
    public void flowCache(HttpUrl httpUrl, long totalBytes) {
        networkJobExecutor.execute(new NetworkFlowJob(httpUrl, totalBytes));
    }

    @Override
    public boolean getRateSwitch() {
        // Mirrors the checks of collect(call, xjson), so true means such a call would be queued.
        if (new NetworkCommonFilter().filter()) {
            return false;
        }
        if (QyApm.isNetworkAdapterSwitch() == false) {
            return false;
        }
        return QyApm.isNetworkMonitorRateSwitch();
    }

    @Override
    public boolean getTCPSwitch() {
        // Same filter and adapter gates as above, then the TCP switch instead of the rate switch.
        if (new NetworkCommonFilter().filter()) {
            return false;
        }
        if (QyApm.isNetworkAdapterSwitch() == false) {
            return false;
        }
        return QyApm.isNetworkTCPSwitch();
    }

    @Override
    public void sumBizTrace(HashMap<String, Object> traceData) {
        // Depends only on its own switch. The master check is in collectBizTrace, so a direct
        // caller of this method skips it.
        if (QyApm.isBizTraceSummarySwitch()) {
            summaryJobExecutor.execute(new BizTraceSummaryJob(traceData));
        } else {
            Logger.d4("apm biz trace summary not open");
        }
    }

    /**
     * 根据bizTrace(summary)开关，决定是否进行biz_trace_summary的计数累计
     * @param traceDataList
     */
    @Override
    public void sumBizTrace(List<HashMap<String, Object>> traceDataList) {
        if (QyApm.isBizTraceSummarySwitch()) {
            summaryJobExecutor.execute(new BizTraceSummaryJob(traceDataList));
        } else {
            Logger.d4("apm biz trace summary not open");
        }
    }

    /**
     * 根据总开关、bizTrace监测开关，决定是否进行当前biz_trace的传输
     * @param traceDataList
     */
    @Override
    public void collectBizTrace(List<HashMap<String, Object>> traceDataList) {
        boolean apmStop = !(QyApm.isStarted() && QyApm.isQyapmSwitch());
        if (apmStop) {
            Logger.d4("apm switch not open");
            return;
        }
        if (QyApm.isBizTraceMonitorSwitch()) {
            bizTraceExecutor.execute(new BizTraceJob(traceDataList));
        } else {
            Logger.d4("apm biz trace monitor switch : " + QyApm.isBizTraceMonitorSwitch());
        }
        // As in the single-map version, the list and its maps are the same objects the BizTraceJob
        // holds.
        sumBizTrace(traceDataList);
    }
}
