// Part of the native leak monitor's stand-in (see xleak.lib.xLeak): what a report is handed to.
package xleak.lib.listener;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public interface MonitorTriggerListener {
    enum Type { DEFAULT }

    void onTrigger(Monitor.Type monitorType, Object leaksOrOom, MemoryInfo memoryInfo);
}
