/*
 * Builds the block-monitoring pipeline from a RenlaTroSnapshot config. init creates one
 * MonitorSettings, one StackTraceCollector, the two block listeners, the notifier, the frame
 * holder and the BlockDetector. It then installs the detector as a main-looper printer unless the
 * config enables signal mode, and it registers lifecycle monitoring when given the Application.
 * stop disables the shared settings, which halts detection and sampling, and removes the printer;
 * it uses settings, so it needs init to have run first.
 */
package app.monitor2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import renlatro.RenlaTroSnapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  监视器管理器
 */
public class MonitorManager {

    @SuppressLint("StaticFieldLeak")
    private static MonitorManager instance = null;

    private RenlaTroSnapshot config;             //配置
    private BlockDetector blockDetector = null;     //监视器
    private boolean reportEnabled = true;           //是否启用
    private MonitorSettings settings = null;

    /**
     * Created on the first call.
     */
    public static MonitorManager getInstance() {
        if (instance == null) {
            instance = new MonitorManager();
        }
        return instance;
    }

    /**
     * 初始化监视器
     *
     * @param context     应用程序上下文。
     * @param processName 当前进程名称。
     * @param blockConfig 监视器配置
     */
    public void init(Context context, String processName, RenlaTroSnapshot blockConfig) {

        this.config = blockConfig;

        int timeoutMs = config.getTimeoutMs();
        int intervalMs = config.getIntervalMs();

        boolean reportAllBlock = false;             //报告所有堆栈
        String configStr = config.getExtraJson();
        // This is a substring test: any extra JSON containing both "all" and "true" anywhere, such
        // as {"all":true}, turns on full reporting. Otherwise the "qyid" array is searched for the
        // SDK tag. A missing key or invalid JSON is caught and leaves reporting filtered.
        if (configStr.contains("all") && configStr.contains("true")) {
            reportAllBlock = true;
        } else {
            try {
                JSONObject json = new JSONObject(configStr);
                JSONArray array = json.getJSONArray("qyid");
                for (int i = 0; i < array.length(); i++) {
                    if (array.getString(i).equals(config.getSdkTag())) {
                        reportAllBlock = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A log size of 0 creates the settings disabled, so the detector, notifier and sampler all
        // stay inactive.
        reportEnabled = config.getLogSize() == 0 ? false : true;
        // The smaller of timeout and interval becomes the block threshold. A timeout of 3000 and
        // an interval of 500 give 500 ms, and the sampler's first run comes after 80% of that, 400
        // ms.
        settings = new MonitorSettings(Math.min(timeoutMs, intervalMs), reportEnabled);     //配置

        // Samples the main looper's thread, using the default depth of 100 and a 300 ms period.
        StackTraceCollector stackCollector = new StackTraceCollector(context, processName, Looper.getMainLooper().getThread(), config, settings); //堆栈跟踪收集器
        BlockReportProvider blockProvider = new BlockReportProvider(context, config, stackCollector, reportAllBlock);    //堵塞报告提供者
        BlockLogger logProvider = new BlockLogger(stackCollector);                         //堵塞logger
        BlockNotifier collector = new BlockNotifier(settings, stackCollector);             //堵塞收集器(添加listener->回调接口)
        collector.addListener(blockProvider);                                   //添加blockProvider监听  collector
        collector.addListener(logProvider);                                      //添加logProvider监听  collector
        FrozenFrameProvider frozenFrameProvider = new FrozenFrameProvider(context, config, settings);
        FrameHolder frameProvider = new FrameHolder(settings, frozenFrameProvider);

        blockDetector = new BlockDetector(settings, collector, frameProvider);

        // In signal mode no printer is installed, so nothing here detects blocks through the
        // looper.
        if (!config.isEnableSignal()) {
            PrinterDispatcher.getInstance().addPrinter(blockDetector);
        }

        // With any other context, lifecycle monitoring and frozen-frame notifications are not set
        // up.
        if (context instanceof Application) {
            AppLifecycleMonitor.getInstance().register((Application) context);

            // 前后台切换时通知冻结帧提供者
            AppLifecycleMonitor.getInstance().setListener(frozenFrameProvider);
        } else {
            app.log3.Logger2.warn("BlockHandler", "context is not application");
        }

    }

    /**
     * 停止监视器。
     */
    public void stop() {
        reportEnabled = false;
        settings.setEnabled(false);
        if ((config != null) && (!config.isEnableSignal())) {
            PrinterDispatcher.getInstance().removePrinter(blockDetector);
        }
    }

}
