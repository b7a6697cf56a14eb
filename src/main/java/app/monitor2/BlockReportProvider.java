/*
 * Decides which detected blocks are uploaded and sends them. With reportAll set, onBlock posts
 * every block. Otherwise it applies a minimum duration from the config, a daily count cap kept in
 * SharedPreferences, and an in-memory set of stack digests per hour, so the same stack is posted
 * at most once an hour. postBlockReport adds timing and statistics fields to the collector's
 * latest report JSON. sendBlockReport uploads the result through ReportHelper, but only over Wi-Fi
 * or Ethernet.
 */
package app.monitor2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import apmutil.ApmUtils;
import apmutil.NetworkUtils;
import apmutil.ReportHelper;
import app.crash2.CrashReporter;
import collection.StringSet;
import renlatro.RenlaTroSnapshot;

import com.qualafen.crashreporter.bean.BlockStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 堵塞报告提供者
 */
public final class BlockReportProvider implements BlockNotifier.BlockListener {

    private RenlaTroSnapshot config;
    private Context appContext;                                 //上下文
    private SharedPreferences prefs;                            //首选项
    /**
     * When true, every block is posted without the duration, daily or duplicate checks.
     */
    private final boolean reportAll;                            //报告一切
    /**
     * Taken from config.getMaxFileCount().
     */
    private final int dailyLimit;                               //每日上报上限
    private final SimpleDateFormat dateFormat;                  //日期格式 <<"yyyy-MM-dd">>
    private final SimpleDateFormat hourFormat;                  //小时格式 <<"yyyy-MM-dd:HH">>
    /**
     * Keyed by the hourFormat string of the current hour; each set holds the digests already
     * posted in that hour.
     */
    private final HashMap<String, Set<String>> reportedKeys;    //每小时已上报的堆栈key
    private StackTraceCollector stackCollector;

    public BlockReportProvider(Context context, RenlaTroSnapshot config, StackTraceCollector stackCollector, boolean reportAll) {
        log("init BlockProvider");
        this.config = config;                           //输入配置
        // Keeps only the application context, so the provider does not hold on to an activity.
        if (context instanceof Application) {
            this.appContext = context;                  //输入上下文
        } else {
            this.appContext = context.getApplicationContext();
        }
        this.stackCollector = stackCollector;              //输入堆栈收集器
        this.reportAll = reportAll;                    //是否上报所有卡顿
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");    //时间日期格式
        hourFormat = new SimpleDateFormat("yyyy-MM-dd:HH"); //时间小时格式
        reportedKeys = new HashMap<>();                     //已上报的堆栈key
        dailyLimit = config.getMaxFileCount();
        prefs = context.getSharedPreferences("BLOCK_SHARE_PREFERENCE", Context.MODE_PRIVATE);
    }

    @Override
    public void onBlock(long timeCost, long threadTimeCost) {    //timeCost:卡顿时间  threadTimeCost:卡顿时线程时间
        log("onBlockEvent timeCost = " + timeCost + " threadTimeCost = " + threadTimeCost);
        if (reportAll) {                            //报告所有
            postBlockReport(timeCost, threadTimeCost);
            return;
        }
        // Blocks shorter than getTimeoutMs are dropped: with a timeout of 2000, a 1500 ms block is
        // not reported.
        if ((config.getTimeoutMs()) > timeCost) {   //卡顿低于配置, 不上报
            return;
        }
        String todayDate = dateFormat.format(new Date());           //今日日期
        String todayHour = hourFormat.format(new Date());           //今日小时
        String preDate = prefs.getString("TODAY_BLOCK_POST_DATE", "");
        int preCount = 0;                                           //今日已上报数量
        // The stored count is used only when the stored date is today. If the stored date is
        // yesterday with count 5, preCount stays 0, the date is replaced, and the next post stores
        // 1.
        if (todayDate.equals(preDate)) {
            preCount = prefs.getInt("TODAY_BLOCK_POST_COUNT", preCount);
        } else {
            prefs.edit().putString("TODAY_BLOCK_POST_DATE", todayDate).apply();
        }
        // With a limit of 10 and 10 posts already made today, every further block is dropped until
        // the date changes.
        if (preCount >= dailyLimit) {
            return;
        }
        // A digest of the latest sampled stack text marks a block as a repeat within the hour.
        String stackKey = ApmUtils.digest(getStackCollector().getStackTrace());
        Set<String> reportedSet = reportedKeys.get(todayHour);
        // The set and the count are updated after every post attempt, whether or not the send
        // succeeds.
        if (reportedSet == null || !reportedSet.contains(stackKey)) {  //本小时内没有重复堆栈
            postBlockReport(timeCost, threadTimeCost);
            if (reportedSet == null) {
                reportedSet = new StringSet<>();
                reportedKeys.put(todayHour, reportedSet);
            }
            reportedSet.add(stackKey);
            ++preCount;
            prefs.edit().putInt("TODAY_BLOCK_POST_COUNT", preCount).apply();
        }
    }

    /**
     * 发送报告和返回结果
     *
     * @return true in case of success, false otherwise
     */
    private boolean sendBlockReport(JSONObject report, String sessionKey) {
        if (appContext == null) {
            log("BlockHandler not initialized");
            return false;
        }
        if (!NetworkUtils.isWifiOrEthernet(appContext)) {
            log("Send BlockReport: not in wifi or ethernet status");
            return false;
        }
        // The result is only logged by the caller; nothing retries a failed send.
        return ReportHelper.send(report.toString(), sessionKey);
    }

    private void postBlockReport(long timeCost, long threadTimeCost) {
        // The same JSON object the collector holds, so the fields added here stay on it.
        JSONObject json = getStackCollector().getReportJson();//获取堆栈的json
        if (json != null) {
            String processName = CrashReporter.getInstance().getProcessName();
            BlockStatistics blockStatistics = new BlockStatistics(config.getAppState(), config.getLogFile(), "", processName);
            // The session key comes from the statistics object before fillStatistics adds fields
            // to the JSON.
            String sessionKey = ReportHelper.getSessionKey(appContext, blockStatistics);
            try {
                json.put("ttcost", threadTimeCost);
                json.put("tcost", timeCost);
                ReportHelper.fillStatistics(appContext, json, blockStatistics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean result = sendBlockReport(json, sessionKey);
            log("postBlockReport result: " + result);
        }
    }

    private StackTraceCollector getStackCollector() {
        return stackCollector;
    }

    private void log(String message) {
        app.log3.Logger2.debug("BlockProvider", "BlockProvider:" + message);
    }

}
