package monitor;

import java.util.ArrayList;
import java.util.List;

import pingback.qos.QosMonitor;

/**
 * The fixed list of pingback monitors that MonitorDispatcher fans each event out to.
 */
public final class MonitorListFactory {
    private MonitorListFactory() {
    }

    public static List<PingbackListener> createMonitors(int expectedSize) {
        List<PingbackListener> monitors = new ArrayList<>(expectedSize);
        monitors.add(QosMonitor.getInstance());
        return monitors;
    }
}
