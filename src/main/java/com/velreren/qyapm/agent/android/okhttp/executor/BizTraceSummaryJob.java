package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.deliver.Deliver;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts biz traces by biz id ("tbizid"): total, successes (no "tberrno" nor "berrno" other than
 * 0), failures, and the total and longest time ("ttotv"). The counts of a SUMMARY_PERIOD_MS are
 * sent to the "BizTrace" host together and start again. The jobs run on one thread.
 */
public class BizTraceSummaryJob implements Runnable {

    private static final long SUMMARY_PERIOD_MS = 10 * 60 * 1000;
    private static final Map<String, BizTraceSummaryModel> summaries = new LinkedHashMap<>();
    private static long periodStart;

    private final List<HashMap<String, Object>> traceDataList = new ArrayList<>();

    public BizTraceSummaryJob(HashMap<String, Object> traceData) {
        if (traceData != null) {
            traceDataList.add(traceData);
        }
    }

    public BizTraceSummaryJob(List<HashMap<String, Object>> traceDataList) {
        if (traceDataList != null) {
            this.traceDataList.addAll(traceDataList);
        }
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        for (HashMap<String, Object> map : traceDataList) {
            if (map == null) {
                continue;
            }
            try {
                count(map);
            } catch (NumberFormatException e) {
                Logger.d4e("BizTraceSummaryJob, bad number in " + map);
            }
        }
        if (summaries.isEmpty()) {
            return;
        }
        if (periodStart == 0) {
            periodStart = now;
        } else if (now - periodStart >= SUMMARY_PERIOD_MS) {
            send();
            summaries.clear();
            periodStart = 0;
        }
    }

    private static void count(HashMap<String, Object> map) {
        Object bizId = map.get("tbizid");
        String bidId = bizId == null ? "0" : String.valueOf(bizId);
        long interval = map.get("ttotv") == null ? 0 : Long.parseLong(String.valueOf(map.get("ttotv")));
        boolean success = isZero(map.get("tberrno")) && isZero(map.get("berrno"));
        BizTraceSummaryModel summary = summaries.get(bidId);
        if (summary == null) {
            summary = new BizTraceSummaryModel();
            summary.setBidId(bidId);
            summaries.put(bidId, summary);
        }
        summary.setTotalCount(summary.getTotalCount() + 1);
        if (success) {
            summary.setSuccessCount(summary.getSuccessCount() + 1);
        } else {
            summary.setFailCount(summary.getFailCount() + 1);
        }
        summary.setTotalInterval(summary.getTotalInterval() + interval);
        summary.setMaxInterval(Math.max(summary.getMaxInterval(), interval));
    }

    private static boolean isZero(Object code) {
        return code == null || Long.parseLong(String.valueOf(code)) == 0;
    }

    private static void send() {
        try {
            JSONArray array = new JSONArray();
            for (BizTraceSummaryModel summary : summaries.values()) {
                JSONObject json = Deliver.buildJsonBase(summary);
                json.put("tbizid", summary.getBidId());
                json.put("total", summary.getTotalCount());
                json.put("succ", summary.getSuccessCount());
                json.put("fail", summary.getFailCount());
                json.put("tottv", summary.getTotalInterval());
                json.put("maxtv", summary.getMaxInterval());
                array.put(json);
            }
            Deliver.DoPost(QyApm.getPingbackProto() + "://" + QyApm.getHost(QyApm.HOST_TYPE_BIZTRACE) + "/v5/mbd/qos_biztrace_summary", array.toString());
        } catch (JSONException | RuntimeException e) {
            Logger.d4e("BizTraceSummaryJob, send failed: " + e);
        }
    }
}
