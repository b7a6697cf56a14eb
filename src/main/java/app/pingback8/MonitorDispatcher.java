/*
 * Fans each pingback lifecycle event out to a fixed list of monitors and then to an optional
 * delegate listener. The monitor list is built once when the class loads, from MonitorListFactory
 * with argument 1, and wrapped so it cannot be changed through this reference. Each callback walks
 * the monitors in list order and hands any Exception to reportMonitorError. Only after that does
 * it call the delegate, whose exceptions are not caught. Callers share one dispatcher through
 * getInstance.
 */
package app.pingback8;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;

import app.error2.SdkException;
import util.log2.LogHelper;
import monitor.MonitorListFactory;
import monitor.PingbackListener;
import app.errors.ErrorLogger;
import report.ErrorReporter;

public class MonitorDispatcher implements PingbackListener {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile MonitorDispatcher instance;
    public static final List<PingbackListener> monitors = Collections.unmodifiableList(MonitorListFactory.createMonitors(1));
    /**
     * Cached once; the loops below rely on the wrapped list keeping this size.
     */
    public static final int monitorCount = monitors.size();
    /**
     * Optional extra listener assigned from outside; when null, only the monitors receive events.
     */
    public static PingbackListener delegate;

    /**
     * Set by the first start call so that later calls return early.
     */
    public boolean started = false;

    public static MonitorDispatcher getInstance() {
        if (instance == null) {
            synchronized (MonitorDispatcher.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a dispatcher.
                if (instance == null) {
                    instance = new MonitorDispatcher();
                }
            }
        }
        return instance;
    }

    // Each monitor is called on its own; a failing monitor is reported and does not stop the others.
    @Override
    public void onPingbacksQueued(List<Pingback> pingbacks) {
        for (int i = 0; i < monitorCount; i++) {
            PingbackListener monitor = monitors.get(i);
            try {
                monitor.onPingbacksQueued(pingbacks);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }
        // The delegate runs after all monitors and outside any try, so an exception from it
        // reaches the caller.
        if (null != delegate) {
            delegate.onPingbacksQueued(pingbacks);
        }
    }

    @Override
    public void onPingbackDiscarded(Pingback p, int digest) {
        for (int i = 0; i < monitorCount; i++) {
            PingbackListener monitor = monitors.get(i);
            try {
                monitor.onPingbackDiscarded(p, digest);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }
        if (null != delegate) {
            delegate.onPingbackDiscarded(p, digest);
        }
    }

    @Override
    public void onPingbackSized(Pingback pingback, int size) {
        for (int i = 0; i < monitorCount; i++) {
            PingbackListener monitor = monitors.get(i);
            try {
                monitor.onPingbackSized(pingback, size);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }
        if (null != delegate) {
            delegate.onPingbackSized(pingback, size);
        }
    }

    @Override
    public void onPingbackDigested(Pingback p, int digest) {
        for (int i = 0; i < monitorCount; i++) {
            PingbackListener monitor = monitors.get(i);
            try {
                monitor.onPingbackDigested(p, digest);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }
        if (null != delegate) {
            delegate.onPingbackDigested(p, digest);
        }
    }

    @Override
    public void onPingbacksSent(List<Pingback> pingbacks) {
        for (int i = 0; i < monitorCount; i++) {
            PingbackListener monitor = monitors.get(i);
            try {
                monitor.onPingbacksSent(pingbacks);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }
        if (null != delegate) {
            delegate.onPingbacksSent(pingbacks);
        }
    }

    @Override
    public void onPingbacksFiltered(List<Pingback> filtered) {
        for (int i = 0; i < monitorCount; i++) {
            PingbackListener monitor = monitors.get(i);
            try {
                monitor.onPingbacksFiltered(filtered);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }
        if (null != delegate) {
            delegate.onPingbacksFiltered(filtered);
        }
    }

    @Override
    public void onPingbackCreated(Pingback pingback) {
        for (int i = 0; i < monitorCount; i++) {
            PingbackListener monitor = monitors.get(i);
            try {
                monitor.onPingbackCreated(pingback);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }
        if (null != delegate) {
            delegate.onPingbackCreated(pingback);
        }
    }

    /**
     * Sends the failure to the error log, the debug log and the error reporter; the report key
     * ends with the monitor's getName, so a monitor named X yields PM_Monitor_exception_X.
     */
    public final void reportMonitorError(PingbackListener monitor, Exception e) {
        ErrorLogger.log("PingbackManager.PingbackMonitor", new SdkException(e));
        LogHelper.errorThrowable("PingbackManager.PingbackMonitor", e);
        ErrorReporter.report("PM_Monitor_exception_" + monitor.getName(), "", e, true);
    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        // The flag is set before any monitor starts, so a monitor that throws during start still
        // leaves the dispatcher marked as started.
        started = true;
        for (int i = 0; i < monitorCount; i++) {
            PingbackListener monitor = monitors.get(i);
            try {
                monitor.start();
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }
        if (null != delegate) {
            delegate.start();
        }
    }

    @Override
    public String getName() {
        // Fixed name for the dispatcher itself, not for any of its monitors.
        return "MainPingbackMonitor";
    }
}
