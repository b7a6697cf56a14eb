/*
 * Periodic sampler of the main thread's stack, started and stopped by BlockNotifier at message
 * boundaries. Each collect builds a text dump with the command line, thread priority, id, state
 * and frames, and stores it as stackTrace. It also converts the dump into the report JSON through
 * BlockJsonBuilder and marks it with "btype" 1. The report providers read the latest sample
 * through getReportJson and getStackTrace.
 */
package app.monitor2;

import android.content.Context;

import apmutil.ApmUtils;
import apmutil.BlockJsonBuilder;
import renlatro.RenlaTroSnapshot;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡顿 堆栈收集器
 */
public class StackTraceCollector extends PeriodicTask {

    private static final LinkedHashMap<Long, String> stackCache = new LinkedHashMap<>(); //缓存

    private Context appContext;
    private String cmdLine;                     //命令行
    private Thread mainThread;                  //主线程
    private RenlaTroSnapshot config2;    //配置
    private String stackTrace;                  //堆栈跟踪
    private int stackDepth;
    private JSONObject reportJson;              //报告json
    private String stackFilePath;		        //存储目录

    public StackTraceCollector(Context context, String cmdLine, Thread mainThread, RenlaTroSnapshot config2, MonitorConfig config) {
        // A depth of 100 and an interval of 0, which PeriodicTask turns into a 300 ms period.
        this(context, cmdLine, mainThread, 100, 0, config2, config);
    }

    public StackTraceCollector(Context context, String cmdLine, Thread mainThread, int stackDepth, long interval, RenlaTroSnapshot config2, MonitorConfig config) {
        super(interval);
        this.appContext = context;
        this.cmdLine = cmdLine;
        this.mainThread = mainThread;
        this.stackDepth = stackDepth;
        this.config2 = config2;
        setConfig(config);
		this.stackFilePath = ApmUtils.getStorageDir(appContext);
    }

    @Override
    public void collect() {
        StringBuilder builder = new StringBuilder();
        builder.append("\nCmd line: " + cmdLine + "\n");
        builder.append("\"main\" prio=" + mainThread.getPriority() + " tid=" + mainThread.getId() + " " + mainThread.getState() + "\n");
        // The trace is a snapshot of wherever the main thread is at this moment, written top frame
        // first with one "at" line per frame.
        for (StackTraceElement element : mainThread.getStackTrace()) {
            builder.append("at ");
            builder.append(element.toString());
            builder.append("\n");
        }
        builder.append("\n");
        stackTrace = builder.toString();
        // Each sample replaces the previous report, so readers only ever see the latest one.
        reportJson = BlockJsonBuilder.buildBlockJson(appContext, stackTrace, cmdLine, config2, 5);
        try {
            reportJson.put("btype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getReportJson() { return reportJson; }

    public String getStackTrace() { return stackTrace; }

}
