/*
 * Immutable record of one xLeak report: the process name, the monitor type, the report's text form
 * and the MemoryInfo snapshot that came with it, as built by MemoryMonitor's trigger listener.
 */
package com.velreren.qyapm.agent.android.monitor;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public class MemoryLeakInfo {
    private MemoryInfo memoryInfo;
    private String processName;
    /**
     * Returned by getMemoryLeakInfo; it holds the report object's toString text.
     */
    private String leakInfo;
    private Monitor.Type monitorType;

    public MemoryLeakInfo(String processName, Monitor.Type type, String leakInfo, MemoryInfo memoryInfo) {
        this.processName = processName;
        this.leakInfo = leakInfo;
        this.monitorType = type;
        this.memoryInfo = memoryInfo;
    }

    public MemoryInfo getMemoryInfo() {
        return memoryInfo;
    }

    public String getMemoryLeakInfo() {
        return leakInfo;
    }

    public Monitor.Type getMonitorType() {
        return monitorType;
    }

    public String getProcessName() {
        return processName;
    }
}
