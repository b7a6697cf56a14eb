/*
 * Keeps the fields of a single timed report as shared static state. setFailInfo records the error
 * number, message and part time. setWaitTime and resetTimers recompute totalTime from startTime
 * and then call report. report builds a fresh map with fixed keys plus extraParams and hands it to
 * CashierConfig.sendReport. The values last set are the ones sent, so whatever runs last before
 * report decides the contents.
 */
package pay.report;

import java.util.HashMap;
import java.util.Map;

import config.CashierConfig;
import util.DurationUtil;

public class PayReport {

    /**
     * Default values for failure and exception below.
     */
    public static String defaultErrorNo = "80130001";
    public static String fallbackErrorNo = "80130000";

    public static long startTime = 0;
    public static long reportTime = 0;
    public static String errorNo = "0";
    public static String errorMsg = "0";
    public static long partTime=0;
    /**
     * Reported as tmwdtv. It is set by setWaitTime and zeroed by resetTimers.
     */
    public static long waitTime;
    // 从 startTime 起总共使用的时间
    public static long totalTime;
    public static String cache = "0";
    // The error numbers of an order that the server refused (failure) and of a request that
    // failed (exception).
    public static String failure = defaultErrorNo;
    public static String exception = fallbackErrorNo;
    // 业务
    public static String bizType = "";
    // 子业务
    public static String subBizId = "";

    public static Map<String, Object> extraParams;

    /**
     * 设置失败信息
     */
    public static void setFailInfo(String errorMsg,String errorNo,long partTime) {
        PayReport.errorMsg = errorMsg;
        PayReport.errorNo = errorNo;
        PayReport.partTime = partTime;
    }


    /**
     * 设置等待时间并上报
     */
    public static void setWaitTime(long wt){
        waitTime = wt;
        // elapsedSince must return decimal digits, or Long.parseLong throws NumberFormatException
        // and report is never reached.
        totalTime = Long.parseLong(DurationUtil.elapsedSince(startTime));
        report();
    }

    /**
     *  重置计时参数并上报
     */
    public static void resetTimers(){
        // Only the timers are zeroed. errorNo and errorMsg keep their last values for this report.
        waitTime = 0;
        partTime = 0;
        totalTime = Long.parseLong(DurationUtil.elapsedSince(startTime));

        report();
    }


    /**
     *  设置上报参数并发送
     */
    public static void report(){

        // A new map is built on each call, so entries from earlier reports do not carry over.
        Map<String,Object> params = new HashMap<>();

        params.put("tbizid", "8");
        params.put("tcache", "0");
        // tberrmsg is always empty. The error message travels under tpartv instead.
        params.put("tberrmsg", "");
        params.put("tldtp", "0");
        params.put("tsubizid", PayReport.subBizId);
        params.put("tbiztp", PayReport.bizType);
        params.put("tberrno", PayReport.errorNo);
        params.put("tsttm", PayReport.startTime);
        params.put("tprptv", PayReport.reportTime);
        params.put("tpartv", PayReport.errorMsg);
        params.put("tmotv", PayReport.partTime);
        params.put("tmwdtv", PayReport.waitTime);
        params.put("ttotv", PayReport.totalTime);
        // Added after the fixed keys, so an extra entry with the same key replaces the fixed
        // value. For example, "tcache" set to "1" would be sent as "1".
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        CashierConfig.sendReport(params);
    }

}
