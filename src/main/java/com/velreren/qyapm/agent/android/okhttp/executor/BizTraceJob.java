/*
 * Collects one or more business trace records and, on a background executor, decides whether to
 * store them. Both constructors merge the global extra data from QyApm into each record and keep
 * the records in one list. run() then starts a network recovery check and judges success and
 * low-rate sampling from the last record only. It tags the records with sample flags, asks the
 * storage to check delivery, and then either stores the whole list or just logs, depending on the
 * sampling and all-error switches.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.storage.BizTraceStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceJob implements Runnable {

    /**
     * Filled only by the constructors. It stays empty when they get null or empty input, which
     * makes run() return early.
     */
    private List<HashMap<String, Object>> traceDataList = new ArrayList<HashMap<String, Object>>();

    public BizTraceJob(HashMap<String, Object> traceData) {
        if (traceData != null && traceData.size() > 0) {
            if (QyApm.getBizTraceExtraData() != null) {
                // putAll writes into the caller's map itself, so anyone else holding that map sees
                // the extra keys. On duplicate keys the extra data overwrites the record's own
                // values.
                traceData.putAll(QyApm.getBizTraceExtraData());
            }
            traceDataList.add(traceData);
        } else {
            Logger.d4("BizTraceJob, biz trace data null or size == 0 !!!");
        }
    }

    public BizTraceJob(List<HashMap<String, Object>> traceDatas) {
        if (traceDatas != null && traceDatas.size() > 0) {
            if (QyApm.getBizTraceExtraData() != null) {
                for (HashMap<String, Object> map : traceDatas) {
                    map.putAll(QyApm.getBizTraceExtraData());
                }
            }
            traceDataList.addAll(traceDatas);
        } else {
            Logger.d4("BizTraceJob, biz trace data null or size == 0 !!!");
        }
    }

    /**
     * Returns "0" when the key is absent or maps to null, otherwise the value's string form; for
     * example, Integer 42 gives "42".
     */
    private String getBizTraceId(HashMap<String, Object> map) {
        String bizid = "0";
        if (map.containsKey("tbizid") && map.get("tbizid") != null) {
            bizid = String.valueOf(map.get("tbizid"));
        }
        return bizid;
    }

    /**
     * Success means neither error code is a non-zero number, and a missing or null code counts as
     * 0. Example: tberrno "0" with berrno 5 gives false. A value that is not a whole number makes
     * Long.parseLong throw NumberFormatException, which escapes run().
     */
    private boolean isBizTraceSuccess(HashMap<String, Object> map) {
        boolean isTberrno0 = true;
        if ((map.containsKey("tberrno") && map.get("tberrno") != null) && Long.parseLong(String.valueOf(map.get("tberrno"))) != 0) {
            isTberrno0 = false;
        }
        boolean isBerrno0 = true;
        if ((map.containsKey("berrno") && map.get("berrno") != null) && Long.parseLong(String.valueOf(map.get("berrno"))) != 0) {
            isBerrno0 = false;
        }
        return isTberrno0 && isBerrno0;
    }

    /**
     * True only when the low-rate switch is on and the id is in the low-rate collection.
     */
    public boolean isBizTraceLowRateSwitch(String bizTraceId) {
        if (!QyApm.getBizTraceLowRateSwitch()) {
            return false;
        }

        return QyApm.getBizTraceLowMap().contains(bizTraceId);
    }

    @Override
    public void run() {
        if (traceDataList.size() == 0) {
            Logger.d4("BizTraceJob, biz trace data size == 0 !!");
            return;
        }
        if (!BizTraceStorage.getInstance().isStorageEnabled()) {
            Logger.d4("BizTraceJob, mmkv not enable!!");
            return;
        }
        // Runs for every job that passes the two guards above, before anything about this batch is
        // judged.
        NetRecoveryStorage.getInstance().checkOrSendRecovery(System.currentTimeMillis());
        // Only the last record decides success and low-rate status for the whole list.
        boolean isBizTraceOK = isBizTraceSuccess(traceDataList.get(traceDataList.size() - 1));
        boolean isBizTraceLowRate = isBizTraceLowRateSwitch(getBizTraceId(traceDataList.get(traceDataList.size() - 1)));
        if (QyApm.isBizTraceMonitorRateSwitch() || isBizTraceLowRate) {
            for (HashMap<String, Object> map : traceDataList) {
                // The flags go into the same maps that are stored below, so they must be set
                // before put.
                map.put("tsample", "1");
                if (isBizTraceLowRate) {
                    map.put("lowsample", "1");
                }
                if (map.containsKey("host") && map.containsKey("path")) {
                    Logger.d3("BizTrace job : host: " + map.get("host") + ", path:" + map.get("path"));
                } else {
                    Logger.d3("BizTrace job : " + "do not have host or path");
                }
            }
        }
        // Called before any put and whatever the outcome, including when nothing is stored.
        BizTraceStorage.getInstance().checkDeliver();
        // Failed batches are stored if the all-error switch or a sampling switch is on, and
        // successful ones only under a sampling switch. Example: a failed batch with all-error on,
        // the rate switch off and no low-rate match is stored without tsample.
        if (!isBizTraceOK) {
            if (QyApm.isBizTraceAllErrorSwitch()) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else if (QyApm.isBizTraceMonitorRateSwitch() || isBizTraceLowRate) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else {
                Logger.d4("BizTraceJob, " + "apm biz trace rate switch : false ; " + "all error switch : false");
            }
        } else {
            if (QyApm.isBizTraceMonitorRateSwitch() || isBizTraceLowRate) {
                BizTraceStorage.getInstance().put(traceDataList);
            } else {
                Logger.d4("BizTraceJob, apm biz trace rate switch : " + false);
            }
        }
    }

}
