/*
 * Holds the agent's process-wide settings and drives its lifecycle. Every member is static, and
 * monitors in other packages read the values through the getters here. init stores the application
 * context and device and build details. The host app then sets switches, sampling rates, hosts and
 * common report fields. start() launches each monitor whose switch is on, or every monitor in
 * debug mode, and stop() halts them. Decimal rate strings go through analysisDecimal to become
 * numerator/base pairs, which are either stored as they are or rolled once against Random to fix a
 * per-process reporting decision.
 */
package com.velreren.qyapm.agent.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.iqiyi.xglleak.xglLeak;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.monitor.FPSMonitor;
import com.velreren.qyapm.agent.android.monitor.FrozenFrameMonitor;
import com.velreren.qyapm.agent.android.monitor.GLMemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.MemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.OLDebugMonitor;
import com.velreren.qyapm.agent.android.networkflow.FlowTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import xleak.lib.listener.LowMemoryListener;
import xleak.lib.xLeak;

public class QyApm {

    /**
     * Keys for setHost and getHost; any type never given a host resolves to defaultHost.
     */
    public static final String HOST_TYPE_BIZTRACE = "BizTrace";
    public static final String HOST_TYPE_FEEDBACK = "Feedback";
    public static final String HOST_TYPE_FFC = "FfcTrace";
    public static final String HOST_TYPE_FPS = "FpsTrace";
    public static final String HOST_TYPE_HTTP = "Http";
    public static final String HOST_TYPE_MEMLEAK = "MemLeak";
    public static final String HOST_TYPE_NET_FLOW = "NetFlow";
    public static final String HOST_TYPE_PAGE_START = "PageStart";
    public static final String HOST_TYPE_REMOTE_DBG = "RemoteDbg";

    /**
     * Returned by getHost when no host was stored for a type, or when null was stored for it.
     */
    private static final String defaultHost = "msg.example";
    private static Context context = null;
    private static IGetNetWorkTypeCallback netWorkTypeCallback = null;

    /**
     * When true, start() launches every component regardless of its own switch, and the log level
     * is raised to 5.
     */
    private static boolean debug = false;
    private static boolean started = false;
    /**
     * Stays null until setProcessName; getProcessName turns null into "" so callers never get
     * null.
     */
    private static String processName = null;

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 设置是否开启调试.
     * @param debug true为开启, false为关闭
     */
    synchronized public static void setDebug(boolean debug) {
        // The log level set here is 5 when on and 3 when off, but init sets it again to 5 or 1, so
        // call order matters: setDebug(false) then init leaves level 1, while init then
        // setDebug(false) leaves 3.
        QyApm.debug = debug;
        Logger.setLog3Switch(QyApm.debug);
        AgentLog.setLevel(QyApm.debug ? 5 : 3);
    }

    // 跟踪总开关
    private static boolean qyapmSwitch = true;
    /**
     * apm是否生效
     */
    public static boolean isQyapmSwitch() { return qyapmSwitch; }

    /**
     * 设置apm是否生效
     * @param qyapmSwitch true为生效, false为不生效
     */
    synchronized public static void setQyapmSwitch(boolean qyapmSwitch) { QyApm.qyapmSwitch = qyapmSwitch; }

    public static boolean isStarted() {
        return started;
    }

    static public synchronized String getProcessName() {
        if (processName == null) {
            return "";
        } else {
            return processName;
        }
    }

    static public synchronized void setProcessName(String name) {
        processName = name;
    }

    synchronized public static void init(Context context) {
        AgentLog.debug("[QyApm]: inited");
        // The log line comes before the guard, so ignored calls are still logged; a null context
        // or a repeat call before uninit returns without touching any field.
        if (context == null || QyApm.started) return;

        // Keeps the application context rather than the one passed in, so passing an Activity does
        // not hold that Activity here.
        QyApm.context = context.getApplicationContext();
        QyApm.osVersion = Build.VERSION.RELEASE;
        QyApm.brand = Build.BRAND;
        QyApm.uaModel = Build.MODEL;
        try {
            // A missing package record is caught and leaves appVersion as "".
            QyApm.appVersion = QyApm.context.getPackageManager().getPackageInfo(QyApm.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            QyApm.appVersion = "";
        }

        try {
            // Probes the runtime by loading this class name; on success ohos becomes "1",
            // otherwise it keeps its current value ("0" unless setOhos changed it).
            Class.forName("ohos.aafwk.ability.Ability");
            QyApm.ohos = "1";
        } catch (ClassNotFoundException e) {
            // do nothing
        }

        // Overrides any level chosen by an earlier setDebug call; see setDebug.
        AgentLog.setLevel(QyApm.debug ? 5 : 1);
        // Set last, so every field above is filled before isStarted reports true.
        started = true;
    }

    /**
     * Clears context and started so init can run again; it does not stop monitors, which keep
     * running until stop() is called.
     */
    synchronized public static void uninit() {
        context = null;
        started = false;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isNetworkFailRecoverySwitch() {
        // Defaults to true; the field is declared further down.
        return networkFailRecoverySwitch;
    }

    public static void setNetworkFailRecoverySwitch(boolean sw) {
        networkFailRecoverySwitch = sw;
    }

    public static boolean isNetworkImageSwitch() { return networkImageSwitch; }

    public static void setNetworkImageSwitch(boolean sw) {
        networkImageSwitch = sw;
    }

    // 大数据网络监控总开关
    private static boolean networkMonitorSwitch = false;
    public static boolean isNetworkMonitorSwitch() {
        return networkMonitorSwitch;
    }
    synchronized public static void setNetworkMonitorSwitch(boolean sw) {
        networkMonitorSwitch = sw;
    }

    // 大数据网络监控 FixedSR 开关
    private static boolean networkFixedSRSwitch = false;
    public static boolean isNetworkFixedSRSwitch() {
        return networkFixedSRSwitch;
    }
    public static void setNetworkFixedSRSwitch(boolean sw) {
        networkFixedSRSwitch = sw;
    }

    // 大数据网络监控降频开关
    private static boolean networkMonitorRateSwitch = false;
    public static boolean isNetworkMonitorRateSwitch() {
        return networkMonitorRateSwitch;
    }

    /**
     * Rolls the decision once per call. "0.6" becomes 6 of 10 through analysisDecimal, nextInt(10)
     * draws 0 to 9, and the switch is on for draws 0 to 5, about 60% of processes. "1" gives 100
     * of 100 and is always on; "0" or unparsable text gives 0 of 100 and is always off. Each call
     * draws again.
     */
    synchronized public static void setNetworkMonitorSamplingRate(String samplingRateDecimal) {
        boolean networkMonitorRateSwitchDyn = false;
        try {
            int[] values = analysisDecimal(samplingRateDecimal);
            int samplingRate = values[0];
            int samplingRateBase = values[1];
            int randomNum = new Random().nextInt(samplingRateBase);
            networkMonitorRateSwitchDyn = randomNum < samplingRate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        QyApm.networkMonitorRateSwitch = networkMonitorRateSwitchDyn;
    }

    /**
     * Sets the switch directly with no draw, bypassing the decimal path.
     */
    synchronized public static void setNetworkMonitorSamplingRate(boolean sw) {
        QyApm.networkMonitorRateSwitch = sw;
    }

    // 兼容老功能-Feedback
    private static boolean feedbackSwitch = false;
    public static boolean isFeedbackSwitch() {
        return feedbackSwitch;
    }
    synchronized public static void setFeedbackSwitch(boolean sw) {
        feedbackSwitch = sw;
    }

    // bizTrace开关
    private static boolean bizTraceMonitorSwitch = false;
    public static boolean isBizTraceMonitorSwitch() {
        return bizTraceMonitorSwitch;
    }
    public static void setBizTraceMonitorSwitch(boolean sw) {
        bizTraceMonitorSwitch = sw;
    }

    // bizTrace总结开关
    private static boolean bizTraceSummarySwitch = false;
    public static boolean isBizTraceSummarySwitch() {
        return bizTraceSummarySwitch;
    }
    public static void setBizTraceSummarySwitch(boolean sw) {
        bizTraceSummarySwitch = sw;
    }

    // bizTrace全部错误开关
    private static boolean bizTraceAllErrorSwitch = false;
    public static boolean isBizTraceAllErrorSwitch() {
        return bizTraceAllErrorSwitch;
    }
    public static void setBizTraceAllErrorSwitch(boolean sw) {
        bizTraceAllErrorSwitch = sw;
    }

    // biztrace上报降频
    private static boolean bizTraceMonitorRateSwitch = false;
    private static boolean bizTraceLowRateSwitch = false;
    /**
     * Platform names from setBizTraceLowMap; they pile up across calls because nothing here
     * removes entries.
     */
    private static HashSet<String> bizTraceLowMap = new HashSet<>();
    /**
     * Handed out as is by getBizTraceExtraData; putting an existing key replaces its value.
     */
    private static HashMap<String, Object> bizTraceExtraData = new HashMap<>();

    /**
     * 获取降频开关
     */
    public static boolean isBizTraceMonitorRateSwitch() {
        return bizTraceMonitorRateSwitch;
    }

    public static boolean getBizTraceLowRateSwitch() {
        return bizTraceLowRateSwitch;
    }

    public static void addBiztraceExtraData(String key, Object val) {
        // The field is initialized at declaration and never reassigned here, so this check does
        // not skip in the shown code.
        if (bizTraceExtraData != null) {
            bizTraceExtraData.put(key, val);
        }
    }

    public static HashMap<String, Object> getBizTraceExtraData() {
        // Returns the live map, not a copy, so callers see entries added later and their own
        // changes reach this class.
        return bizTraceExtraData;
    }

    /**
     * 获取biztrace降额的平台列表
     */
    public static HashSet<String> getBizTraceLowMap() {
        return bizTraceLowMap;
    }

    /**
     * 设置biztrace降额的平台列表
     * @param map string，逗号间隔
     */
    public static void setBizTraceLowMap(String map) {
        // A null or empty string leaves the set unchanged.
        if (map == null || map.isEmpty()) return;

        // Pieces are not trimmed: "a, b" adds "a" and " b". String.split drops trailing empty
        // pieces, so "a,b," adds only two entries.
        String [] arr = map.split(",");
        if (arr.length > 0) {
            bizTraceLowMap.addAll(Arrays.asList(arr));
        }
    }

    /**
     * 设置降频开关
     * @param rate 小数格式的上报率，如0.6表示60%，大于1按1处理，小于0按0处理
     */
    public static void setBizTraceMonitorRate(String rate) {
        boolean bizTraceMonitorRateSwitchDyn = false;
        try {
            // Same draw as the network sampling: "0.25" becomes 25 of 100 and turns the switch on
            // for draws 0 to 24.
            int [] values = analysisDecimal(rate);
            int samplingRate = values[0];
            int samplingRateBase = values[1];
            int randomNum = new Random().nextInt(samplingRateBase);
            bizTraceMonitorRateSwitchDyn = randomNum < samplingRate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        bizTraceMonitorRateSwitch = bizTraceMonitorRateSwitchDyn;
    }

    public static void setBizTraceMonitorRate(boolean sw) {
        bizTraceMonitorRateSwitch = sw;
    }

    /**
     * 设置降频开关
     * @param rate 小数格式的上报率，如0.6表示60%，大于1按1处理，小于0按0处理
     */
    public static void setBizTraceLowRateSwitch(String rate) {
        boolean bizTraceLowRateSwitchDyn = false;
        try {
            // Drawn separately from setBizTraceMonitorRate, so the two switches can differ within
            // one process even with equal rates.
            int [] values = analysisDecimal(rate);
            int samplingRate = values[0];
            int samplingRateBase = values[1];
            int randomNum = new Random().nextInt(samplingRateBase);
            bizTraceLowRateSwitchDyn = randomNum < samplingRate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        bizTraceLowRateSwitch = bizTraceLowRateSwitchDyn;
    }


    /**
     * Implementations are passed straight to OLDebugMonitor; this class keeps no reference to
     * them.
     */
    public interface ApmXlogCommandListener {
        @Deprecated
        ArrayList<String> handleXlogMessage(int numberOfDays);

        /**
         * Variant that also carries a query word along with the day count.
         */
        ArrayList<String> handleXlogMessage(int numberOfDays, String queryWord);
    }
    static public void setApmXlogCommandListener(ApmXlogCommandListener listener) { OLDebugMonitor.setApmXlogCommandListener(listener); }

    public interface ApmTinkerCommandListener {
        void handleTinkerPushMessage(JSONObject pushMessage);
    }
    static public void setApmTinkerCommandListener(ApmTinkerCommandListener listener) { OLDebugMonitor.setApmCommandListener(listener); }

    public interface ApmDiagCommandListener {
        void handleDiagPushMessage(JSONObject pushMessage);
    }
    static public void setApmDiagCommandListener(ApmDiagCommandListener listener) { OLDebugMonitor.setApmDiagCommandListener(listener); }

    public interface StorageScanCallback {
        void onStorageScanDone(String path);
    }

    public interface ApmStorageScanCommandListener {
        void handleStorageScanPushMessage(JSONObject pushMessage, StorageScanCallback cb);
    }
    static public void setApmStorageScanCommandListener(ApmStorageScanCommandListener listener) { OLDebugMonitor.setApmStorageScanCommandListener(listener); }

    public static void handleAntBiz(String antCallType, String antScene, String antBizTraceId, String antSrcOrdId) {
        OLDebugMonitor.handleAntBiz(antCallType, antScene, antBizTraceId, antSrcOrdId);
    }

    // 大数据网络流量监控开关
    private static boolean networkFlowSwitch = false;
    public static boolean isNetworkFlowSwitch() { return networkFlowSwitch; }
    synchronized public static void setNetworkFlowSwitch(boolean networkFlowSwitch) { QyApm.networkFlowSwitch = networkFlowSwitch; }

    // 流量上报的周期，最少10分钟
    private static long networkFlowPeriodMs = 30 * 60 * 1000;
    public static long getNetworkFlowPeriodMs() { return networkFlowPeriodMs; }
    synchronized public static void setNetworkFlowPeriodMin(int minutes) {
        // Raises short periods to the 10-minute floor: 5 becomes 10, giving 600,000 ms; 45 gives
        // 2,700,000 ms.
        if (minutes < 10) minutes = 10;
        networkFlowPeriodMs = minutes * 60 * 1000;
        // Calls restart with the new period on every call, whether or not start() has run.
        FlowTimer.getInstance().restart(getNetworkFlowPeriodMs());
    }

    /**
     * The whole list is replaced on each update rather than changed in place, so a reader holding
     * the old list keeps a steady snapshot while iterating.
     */
    private static volatile List<Pattern> networkFlowWhiteList = new CopyOnWriteArrayList<>();
    synchronized public static void setNetworkFlowWhiteList(ArrayList<String> patterns) {
        // Null or empty input keeps the current patterns.
        if (patterns == null || patterns.size() == 0) return;

        ArrayList<Pattern> list = new ArrayList<>();
        for (String v : patterns) {
            try {
                // A null entry throws on trim and a malformed regex throws while compiling; both
                // are caught and only that entry is dropped.
                String u = v.trim();
                if (u.length() > 0)
                    list.add(Pattern.compile(u));
            } catch (Exception e) {
                // do nothing
            }
        }

        // If every entry was invalid, the whitelist ends up empty.
        networkFlowWhiteList = new CopyOnWriteArrayList<>(list);
    }
    public static List<Pattern> getNetworkFlowWhiteList() {
        return networkFlowWhiteList;
    }

    // 网络流量监控排除模式，规则去掉 http:// 或 https:// 前缀
    private static HashSet<String> networkMasterBlackMap = new HashSet<>();
    public static HashSet<String> getNetworkMasterBlackMap() { return networkMasterBlackMap; }
    synchronized public static void setNetworkMasterBlackMap(HashSet<String> pBlackMap) {
        // Unlike the list setters, a null argument installs an empty set and so removes earlier
        // rules.
        HashSet<String> blackMap = new HashSet<>();
        if (pBlackMap != null) {
            for (String rule : pBlackMap) {
                if (rule.startsWith("http://")) {
                    blackMap.add(rule.substring(7));
                } else if (rule.startsWith("https://")) {
                    blackMap.add(rule.substring(8));
                } else {
                    blackMap.add(rule);
                }
            }
        }
        networkMasterBlackMap = blackMap;
    }

    private static long networkSummaryPartMaxDuration = 10 * 60 * 1000; // 单位 ms

    // 大数据监控单次总结上限
    private static int networkSummaryPartLimitErrorCount = 1;

    /**
     * Defaults to 1.
     */
    public static int getNetworkSummaryPartLimitErrorCount() {
        return networkSummaryPartLimitErrorCount;
    }

    public static void setNetworkSummaryPartLimitErrorCount(int count) {
        QyApm.networkSummaryPartLimitErrorCount = count;
    }

    // 大数据监控黑名单
    private static volatile List<String> networkMonitorBlackList = new CopyOnWriteArrayList<>();
    /**
     * Same rules as the whitelist setter (null or empty input ignored, blank or null entries
     * dropped), but entries stay trimmed strings and are not compiled.
     */
    synchronized public static void setNetworkMonitorBlackList(ArrayList<String> patterns) {
        if (patterns == null || patterns.size() == 0) return;

        ArrayList<String> list = new ArrayList<>();
        for (String v : patterns) {
            try {
                String u = v.trim();
                if (u.length() > 0)
                    list.add(u);
            } catch (Exception e) {
                // do nothing
            }
        }

        networkMonitorBlackList = new CopyOnWriteArrayList<>(list);
    }
    public static List<String> getNetworkMonitorBlackList() {
        return networkMonitorBlackList;
    }

    // 大数据网络流量监控无阻断开关，默认开启
    private static boolean networkFailRecoverySwitch = true;

    // 大数据网络流量监控图片请求开关，默认打开
    private static boolean networkImageSwitch = true;

    // 大数据网络监控-适配层开关
    private static boolean networkAdapterSwitch = false;
    public static boolean isNetworkAdapterSwitch() { return networkAdapterSwitch; }
    public static void setNetworkAdapterSwitch(boolean sw) { networkAdapterSwitch = sw; }

    // 大数据网络监控-TCP监控开关
    private static boolean networkTCPSwitch = false;
    public static boolean isNetworkTCPSwitch() { return networkTCPSwitch; }
    synchronized public static void setNetworkTCPSwitch(boolean sw) { networkTCPSwitch = sw; }

    // 大数据内置的webview监控降频开关
    private static boolean webviewMonitorRateSwitch = false;
    public static boolean isWebviewMonitorRateSwitch() { return webviewMonitorRateSwitch; }
    /**
     * Same per-call draw as the network sampling setter; unparsable input turns the switch off.
     */
    public static void setWebviewMonitorRateSwitch(String samplingRateDecimal) {
        boolean rateSwitch = false;
        try {
            int [] values = analysisDecimal(samplingRateDecimal);
            int samplingRate = values[0];
            int samplingRateBase = values[1];
            int randomNum = new Random().nextInt(samplingRateBase);
            rateSwitch = randomNum < samplingRate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        webviewMonitorRateSwitch = rateSwitch;
    }

    // 大数据FPS监控开关
    private static boolean fpsMonitorSwitch = false;
    public static boolean isFPSMonitorSwitch() { return fpsMonitorSwitch; }
    synchronized public static void setFPSMonitorSwitch(boolean fpsMonitorSwitch) { QyApm.fpsMonitorSwitch = fpsMonitorSwitch; }

    // 存储区域
    private static int areaMode = 0;
    public static int getAreaMode() { return areaMode; }
    public static void setAreaMode(int value) { QyApm.areaMode = value; }



    // 大数据FPS用户级采样率
    private static int fpsMonitorUserSamplingRate = 1;
    public static int getFPSMonitorUserSamplingRate() { return fpsMonitorUserSamplingRate; }

    private static int fpsMonitorUserSamplingRateBase = 10000;
    public static int getFPSMonitorUserSamplingRateBase() { return fpsMonitorUserSamplingRateBase; }

    synchronized public static void setFPSMonitorUserSamplingRate(String samplingRateDecimal) {
        try {
            int [] values = analysisDecimal(samplingRateDecimal);
            // "0.05" stores 5 of 100. analysisDecimal catches its own parse errors, so bad text or
            // null stores 0 of 100 instead of keeping the old pair.
            fpsMonitorUserSamplingRate = values[0];
            fpsMonitorUserSamplingRateBase = values[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 大数据FPS数据级采样率
    private static int fpsMonitorPostSamplingRate = 1;
    public static int getFPSMonitorPostSamplingRate() { return fpsMonitorPostSamplingRate; }

    /**
     * Default base 100, so the default post rate is 1 of 100.
     */
    private static int fpsMonitorPostSamplingRateBase = 100;
    public static int getFPSMonitorPostSamplingRateBase() { return fpsMonitorPostSamplingRateBase; }

    synchronized public static void setFPSMonitorPostSamplingRate(String samplingRateDecimal) {
        try {
            int [] values = analysisDecimal(samplingRateDecimal);
            fpsMonitorPostSamplingRate = values[0];
            fpsMonitorPostSamplingRateBase = values[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 大数据掉帧监控开关
    private static boolean frozenFrameMonitorSwitch = false;
    public static boolean isFrozenFrameMonitorSwitch() { return frozenFrameMonitorSwitch; }
    synchronized public static void setFrozenFrameMonitorSwitch(boolean pframeMonitorSwitch) { frozenFrameMonitorSwitch = pframeMonitorSwitch; }

    // 大数据掉帧监控用户级采样率
    private static int frozenFrameMonitorUserSamplingRate = 1;
    public static int getFrozenFrameMonitorUserSamplingRate() { return frozenFrameMonitorUserSamplingRate; }

    private static int frozenFrameMonitorUserSamplingRateBase = 10000;
    public static int getFrozenFrameMonitorUserSamplingRateBase() { return frozenFrameMonitorUserSamplingRateBase; }

     synchronized public static void setFrozenFrameMonitorUserSamplingRate(String samplingRateDecimal) {
        try {
            int [] values = analysisDecimal(samplingRateDecimal);
            frozenFrameMonitorUserSamplingRate = values[0];
            frozenFrameMonitorUserSamplingRateBase = values[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 大数据掉帧监控敏感度（ms单位）
    private static int frozenFrameGap = 700;
    public static int getFrozenFrameGap() { return frozenFrameGap; }
    synchronized public static void setFrozenFrameGap(int gap) { frozenFrameGap = gap; }

    // 大数据掉帧监控数据上报周期（ms单位）
    private static long frozenFramePostGap = 10 * 60 * 1000;
    public static long getFrozenFramePostGap() { return frozenFramePostGap; }
    synchronized public static void setFrozenFramePostGap(long gap) { frozenFramePostGap = gap; }

    // 内存监控开关
    private static boolean memMonitorSwitch = false;
    public static boolean isMemMonitorSwitch() { return memMonitorSwitch; }
    synchronized public static void setMemMonitorSwitch(boolean sw) { memMonitorSwitch = sw; }

    // GLMemory开关
    private static boolean glMemMonitorSwitch = false;
    public static boolean isGLMemMonitorSwitch() { return glMemMonitorSwitch; }
    synchronized public static void setGLMemMonitorSwitch(boolean sw) { glMemMonitorSwitch = sw; }

    /**
     * Kept as a raw string and passed unparsed to GLMemoryMonitor.start.
     */
    private static String glMemMonitorSampleRate = "0.0";
    public static String getGlMemMonitorSampleRate() { return glMemMonitorSampleRate; }
    synchronized public static void setGLMemMonitorSampleRate(String sr) { glMemMonitorSampleRate = sr; }

    // UI耗时监控
    private static boolean UIMonitorSwitch = false;
    public static boolean isUIMonitorSwitch() { return UIMonitorSwitch; }
    synchronized public static void setUIMonitorSwitch(boolean sw) { UIMonitorSwitch = sw; }

    // UI耗时用户级采样率
    private static int UIMonitorSamplingRate = 100;
    public static int getUIMonitorSamplingRate() { return UIMonitorSamplingRate; }

    private static int UIMonitorSamplingRateBase = 100;
    public static int getUIMonitorSamplingRateBase() { return UIMonitorSamplingRateBase; }

    synchronized public static void setUIMonitorSamplingRate(String samplingRateDecimal) {
        try {
            int [] values = analysisDecimal(samplingRateDecimal);
            UIMonitorSamplingRate = values[0];
            UIMonitorSamplingRateBase = values[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // open live debug 开关
    private static boolean oLDebugMonitorSwitch = false;
    public static boolean isoLDebugMonitorSwitch() { return oLDebugMonitorSwitch; }
    synchronized public static void setoLDebugMonitorSwitch(boolean sw) { oLDebugMonitorSwitch = sw; }

    // Push开关
    private static boolean apmPushSwitch = false;
    public static boolean isApmPushSwitch() { return apmPushSwitch; }
    synchronized public static void setApmPushSwitch(boolean sw) { apmPushSwitch = sw; }

    // Push ID
    private static String apmPushToken = "YOUR_APM_PUSH_TOKEN";
    public static String getApmPushToken() { return apmPushToken; }
    synchronized public static void setApmPushToken(String value) { apmPushToken = value; }

    // Host
    private static HashMap<String, String> hostMap = new HashMap<>();
    synchronized public static void setHost(String type, String host) { hostMap.put(type, host); }
    synchronized public static String getHost(String type) {
        // A stored null cannot be told apart from a missing key here, so both return defaultHost.
        String value = hostMap.get(type);
        if (value == null) {
            return defaultHost;
        } else {
            return value;
        }
    }

    private static String pingbackProto = "http";
    public static String getPingbackProto() { return pingbackProto; }
    /**
     * Only picks the scheme string; nothing else changes.
     */
    public static void setPingbackProtoHttps(boolean secure) { pingbackProto = secure ? "https" : "http"; }

    // 大数据FPS、崩溃公参
    private static String appid = "";
    public static String getAppId() { return appid; }
    synchronized public static void setAppId(String id) { appid = id; }

    private static String platform = "";
    public static String getPlatform() { return platform; }
    synchronized public static void setPlatform(String values) { platform = values; }

    private static String qiyiId = "";
    public static String getQiyiId() { return qiyiId; }
    synchronized public static void setQiyiId(String values) { qiyiId = values; }
    private static String qyidv2 = "";
    public static String getQyidv2() { return qyidv2; }
    public static void setQyidv2(String qyidv2) { QyApm.qyidv2 = qyidv2; }

    private static String loginUserId = "";
    public static String getLoginUserId() { return loginUserId; }
    synchronized public static void setLoginUserId(String id) { loginUserId = id; }

    private static String channel = "";
    public static String getChannel() { return channel; }
    synchronized public static void setChannel(String values) { channel = values; }

    private static String osVersion = "";
    public static String getOsVersion() { return osVersion; }
    synchronized public static void setOsVersion(String values) { osVersion = values; }

    private static String brand = "";
    public static String getBrand() { return brand; }
    synchronized public static void setBrand(String values) { brand = values; }

    private static String uaModel = "";
    public static String getUaModel() { return uaModel; }
    synchronized public static void setUaModel(String values) { uaModel = values; }

    private static String appVersion = "";
    public static String getAppVersion() { return appVersion; }
    synchronized public static void setAppVersion(String version) { appVersion = version; }

    private static String patchVersion = "";
    public static String getPatchVersion() { return patchVersion; }
    synchronized public static void setPatchVersion(String version) { patchVersion = version; }

    /**
     * Defaults to "0" rather than "".
     */
    private static String crpo = "0";
    public static String getCrpo() { return crpo; }
    synchronized public static void setCrpo(String values) { crpo = values; }

    private static String arch = "";
    public static String getArch() { return arch; }
    synchronized public static void setArch(String values) { arch = values; }

    private static String pluginName = "";
    synchronized public static String getPluginName() { return pluginName; }
    synchronized public static void setPluginName(String name) { pluginName = name; }

    private static String pluginVersion = "";
    synchronized public static String getPluginVersion() { return pluginVersion; }
    synchronized public static void setPluginVersion(String version) { pluginVersion = version; }

    private static String cpu = "";
    public static String getCpu() { return cpu; }
    public static void setCpu(String values) { cpu = values; }

    private static String tmem = "";
    public static String getTmem() { return tmem; }
    public static void setTmem(String values) { tmem = values; }

    private static String tmemh = "";
    public static String getTmemh() { return tmemh; }
    public static void setTmemh(String values) { tmemh = values; }

    private static String graykey = "";
    public static String getGraykey() { return graykey; }
    public static void setGraykey(String values) { graykey = values; }

    private static String bv = "";
    public static String getBv() { return bv; }
    public static void setBv(String values) { bv = values; }

    /**
     * Defaults to "0"; init may set it to "1" after its class probe.
     */
    private static String ohos = "0";
    public static String getOhos() { return ohos; }
    public static void setOhos(String values) { ohos = values; }


    // 内存监控底层参数
    public static void setMemMonitorDelayHook(boolean hook) {
        // Forwarded to xLeak with nothing stored in this class, like the other xLeak and xglLeak
        // setters below.
        xLeak.setDelayHook(hook);
    }

    public static void setLowMemoryMonitorThreshold(String value) {
        try {
            // Unparsable text or null makes parseFloat throw, and the xLeak call is then skipped
            // entirely.
            xLeak.setLowMemoryMonitorThreshold(Float.parseFloat(value));
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void setRuntimeOOMMonitorThreshold(String value) {
        try {
            xLeak.setRuntimeOOMMonitorThreshold(Float.parseFloat(value));
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void setNativeOOMMonitorThreshold(String value) {
        try {
            xLeak.setNativeOOMMonitorThreshold(Float.parseFloat(value));
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void setNativeFdLeaksMonitorThreshold(String value) {
        try {
            // Parsed as an integer, so "2.5" fails and the call is skipped.
            xLeak.setNativeFdLeaksMonitorThreshold(Integer.parseInt(value));
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void setRuntimeOOMMonitorSwitch(boolean b) {
        xLeak.setRuntimeOOMMonitorSwitch(b);
    }

    public static void setNativeOOMMonitorSwitch(boolean b) {
        xLeak.setNativeOOMMonitorSwitch(b);
    }

    public static void setNativeFdLeaksMonitorSwitch(boolean b) {
        xLeak.setNativeFdLeaksMonitorSwitch(b);
    }

    public static void setRuntimeOOMMonitorSampleRate(String value) {
        // The rate string goes to xLeak without being parsed here, unlike the decimal rates
        // handled by analysisDecimal.
        xLeak.setRuntimeOOMMonitorSampleRate(value);
    }

    public static void setNativeOOMMonitorSampleRate(String value) {
        xLeak.setNativeOOMMonitorSampleRate(value);
    }

    public static void setNativeFdLeaksMonitorSampleRate(String value) {
        xLeak.setNativeFdLeaksMonitorSampleRate(value);
    }

    public static void setGLMemLeaksMonitorDoubleCheckTime(String value) {
        // The only setting here forwarded to xglLeak instead of xLeak.
        xglLeak.setDoubleCheckTime(value);
    }

    public static void setRuntimeOOMMonitorDumpBitmapData(boolean dump) {
        xLeak.setRuntimeOOMMonitorDumpBitmapData(dump);
    }

    public static void setLowMemoryMonitorSwitch(boolean b) {
        xLeak.setLowMemoryMonitorSwitch(b);
    }

    public static void setLowMemoryListener(LowMemoryListener listener) {
        xLeak.setLowMemoryListener(listener);
    }

    public interface IGetNetWorkTypeCallback {
        String getNetWorkType();
    }

    public static void setGetNetWorkTypeCallback(IGetNetWorkTypeCallback callback) {
        netWorkTypeCallback = callback;
    }

    /**
     * Returns the callback's answer as is, including null; "-999" is returned only when no
     * callback is set.
     */
    public static String getNetWorkType() {
        if (netWorkTypeCallback != null) {
            return netWorkTypeCallback.getNetWorkType();
        } else {
            return "-999";
        }
    }

    public static void setNativeFdLeaksMonitorDumpJavaStack(boolean dump) {
        xLeak.setNativeFdLeaksMonitorDumpJavaStack(dump);
    }

    public static void setNativeMemLeaksMonitorSampleRate(String value) {
        xLeak.setNativeMemLeaksMonitorSampleRate(value);
    }

    public static void setNativeMemLeaksMonitorSwitch(boolean b) {
        xLeak.setNativeMemLeaksMonitorSwitch(b);
    }

    /**
     * Each block starts its component when debug is on, or when both the master switch and the
     * component's own switch are on. Switches are read only at this moment, so changing one later
     * does not start or stop anything. The context passed to OLDebugMonitor is the one stored by
     * init, null before init.
     */
    synchronized public static void start() {

        AgentLog.debug("[QyApm]: started");

        if (isDebug() || (isQyapmSwitch() && isNetworkFlowSwitch())) {
            FlowTimer.getInstance().start(getNetworkFlowPeriodMs());
        }

        if (isDebug() || (isQyapmSwitch() && isFPSMonitorSwitch())) {
            FPSMonitor.start();
        }

        if (isDebug() || (isQyapmSwitch() && isFrozenFrameMonitorSwitch())) {
            FrozenFrameMonitor.start();
        }

        if (isDebug() || (isQyapmSwitch() && isoLDebugMonitorSwitch())) {
            OLDebugMonitor.start(context);
        }

        // Only sets a flag on OLDebugMonitor; it does not start that monitor itself.
        if (isDebug() || (isQyapmSwitch() && isApmPushSwitch())) {
            OLDebugMonitor.setPushSwitch(true);
        }

        if (isDebug() || (isQyapmSwitch() && isMemMonitorSwitch())) {
            MemoryMonitor.getInstance().start();
        }

        if (isDebug() || (isQyapmSwitch() && isGLMemMonitorSwitch())) {
            GLMemoryMonitor.getInstance().start(getGlMemMonitorSampleRate());
        }

        // These log lines run on every call, whatever the switches, showing each switch as 1 or 0
        // and rates as numerator/base.
        AgentLog.info(String.format("debug: %d", isDebug() ? 1 : 0));
        AgentLog.info(String.format("ui: %d, ui_sr: %d/%d", isUIMonitorSwitch() ? 1 : 0, getUIMonitorSamplingRate(), getUIMonitorSamplingRateBase()));
        AgentLog.info(String.format("fs: %d, user_sr: %d/%d, post_sr: %d/%d", isFPSMonitorSwitch() ? 1 : 0, getFPSMonitorUserSamplingRate(), getFPSMonitorUserSamplingRateBase(), getFPSMonitorPostSamplingRate(), getFPSMonitorPostSamplingRateBase()));
        AgentLog.info(String.format("fb: %d", isFeedbackSwitch() ? 1 : 0));
        AgentLog.info(String.format("mm: %d", isMemMonitorSwitch() ? 1 : 0));
        AgentLog.info(String.format("glmm: %d", isGLMemMonitorSwitch() ? 1 : 0));
    }

    /**
     * Stops the flow timer, FPS, frozen-frame and OLDebug components on every call, whether or not
     * start() launched them.
     */
    synchronized public static void stop() {
        FlowTimer.getInstance().stop();
        FPSMonitor.stop();
        FrozenFrameMonitor.stop();
        OLDebugMonitor.stop();
    }

    /**
     * Turns a decimal rate string into {numerator, base}, with the base taken from the number of
     * digits after the point. "0.6" gives {6, 10}, "0.25" gives {25, 100}, "0.050" gives {50,
     * 1000}.
     */
    public static int [] analysisDecimal(String rateString) {
        double value;
        int startPercent = 0;
        int endPercent = 100;
        try {
            value = Double.parseDouble(rateString);
            // Clamps out-of-range values: "1.5" becomes 1 and gives {100, 100}; "-0.2" becomes 0
            // and gives {0, 100}.
            if (value > 1) {
                value = 1.0d;
            } else if (value < 0) {
                value = 0.0d;
            }

            // Exact 1 and 0 skip the digit count, so "1.000" gives {100, 100} rather than {1000,
            // 1000}.
            if (value == 1) {
                startPercent = 100;
                endPercent = 100;
            } else if (value == 0) {
                startPercent = 0;
                endPercent = 100;
            } else {
                int pointIdx = rateString.indexOf('.');
                int pointLen = rateString.length() - pointIdx - 1;
                // Only when nothing follows the point; the fallback is {0, 100}.
                if (pointLen <= 0) {
                    startPercent = 0;
                    endPercent = 100;
                } else {
                    // One digit gives 10, two give 100; the base is therefore at least 10 on this
                    // path.
                    endPercent = (int)Math.pow(10, pointLen);
                    // Rounding absorbs floating-point error, and the numerator never exceeds the base.
                    startPercent = (int)Math.round(endPercent * value);
                }
            }
        } catch (Exception e) {
            // Any parse failure, null included, ends here with {0, 100}, so callers get a zero
            // rate instead of an exception.
            startPercent = 0;
            endPercent = 100;
        }
        // The base is always 100 or a power of ten of at least 10, so Random.nextInt in the
        // callers never receives zero.
        int [] rs = {startPercent, endPercent};
        return rs;
    }

    /**
     * A one-way flag: enterSplash sets it and nothing in this class clears it.
     */
    private static boolean enterSplashFlag = false;
    public static void enterSplash() { enterSplashFlag = true; }
    public static boolean hasEnterSplash() { return enterSplashFlag; }
}
