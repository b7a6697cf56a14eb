/*
 * Connects the xLeak memory monitor to the agent. On the first start it initializes the library
 * with the context, debug flag, app version and process name from QyApm and installs a default
 * trigger listener; every start then starts monitoring. The listener turns native leaks, runtime
 * OOM, native OOM and native fd leaks into MemoryLeakInfo records queued through TaskQueue. It
 * also logs the memory usage that comes with each report.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import xleak.lib.common.MemoryInfo;
import xleak.lib.listener.MonitorTriggerListener;
import xleak.lib.monitor.Monitor;
import xleak.lib.xLeak;

/**
 * 内存监控器
 */

public class MemoryMonitor {

    private boolean isInited = false;

    /**
     * Public, but getInstance returns the holder's single instance. isInited belongs to each
     * instance, so a monitor constructed separately would run init again.
     */
    public MemoryMonitor() {
    }

    public void init() {
        xLeak.init(QyApm.getContext());
        xLeak.setDebug(QyApm.isDebug());
        xLeak.setAppVersion(QyApm.getAppVersion());
        xLeak.setCurrentProcessName(QyApm.getProcessName());
        xLeak.setMonitorTriggerListener(MonitorTriggerListener.Type.DEFAULT, new MonitorTriggerListener() {
            @Override
            public void onTrigger(Monitor.Type monitorType, final Object leaksOrOom, MemoryInfo memoryInfo) {

                // A null payload ends the call before anything is logged or queued, including the
                // memory summary.
                if (null == leaksOrOom) {
                    return;
                }
                // Read at trigger time, so each record carries the process name current when the
                // report arrives.
                String processName = QyApm.getProcessName();

                // All four handled types queue the same record built from toString and differ only
                // in the log banner; any other type skips queuing but still logs the memory
                // summary.
                switch (monitorType) {
                    case NATIVE_MEMLEAKS:
                        AgentLog.debug("[mem_monitor]: ======================================= dump native (leaks) =======================================");
                        AgentLog.debug("[mem_monitor]: " + leaksOrOom.toString());

                        TaskQueue.getInstance();
                        TaskQueue.queue(new MemoryLeakInfo(processName, monitorType, leaksOrOom.toString(), memoryInfo));

                        break;
                    case RUNTIME_OOM:
                        AgentLog.debug("[mem_monitor]: ======================================= dump runtime (...) =======================================");
                        AgentLog.debug("[mem_monitor]: " + leaksOrOom.toString());

                        TaskQueue.getInstance();
                        TaskQueue.queue(new MemoryLeakInfo(processName, monitorType, leaksOrOom.toString(), memoryInfo));

                        break;
                    case NATIVE_OOM:
                        AgentLog.debug("[mem_monitor]: ======================================= dump native (oom) =======================================");
                        AgentLog.debug("[mem_monitor]: " + leaksOrOom.toString());

                        TaskQueue.getInstance();
                        TaskQueue.queue(new MemoryLeakInfo(processName, monitorType, leaksOrOom.toString(), memoryInfo));

                        break;
                    case NATIVE_FDLEAKS:
                        AgentLog.debug("[mem_monitor]: ======================================= dump native fd (leaks) =======================================");
                        AgentLog.debug("[mem_monitor]: " + leaksOrOom.toString());

                        TaskQueue.getInstance();
                        TaskQueue.queue(new MemoryLeakInfo(processName, monitorType, leaksOrOom.toString(), memoryInfo));

                        break;
                }

                // The native heap size is divided by 1024 twice with integer division to print
                // whole megabytes, so 52428800 prints as 50 and 1.5 MB prints as 1.
                AgentLog.debug("[mem_monitor]: " + String.format("totalUsageRate: %d%%, runtimeHeapUsageRate: %d%%, nativeHeapAllocatedSize: %d MB",
                        memoryInfo.totalUsageRate,
                        memoryInfo.runtimeHeapUsageRate,
                        memoryInfo.nativeHeapAllocatedSize / 1024 / 1024));
            }
        });
    }

    public void start() {
        if (!isInited) {
            // The flag is set before init, so repeat calls only restart xLeak and do not install a
            // second listener.
            isInited = true;
            init();
        }
        xLeak.start();
    }

    public static class MemoryMonitorHolder {
        private static final MemoryMonitor instance = new MemoryMonitor();

        private MemoryMonitorHolder() {}
    }

    public static MemoryMonitor getInstance() {
        return MemoryMonitorHolder.instance;
    }

    public synchronized boolean isRegistered() {
        return xLeak.isHooked();
    }
}
