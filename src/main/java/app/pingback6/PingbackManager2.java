/*
 * Lazily built process-wide holder bundling one AlarmScheduler, the MonitorDispatcher instance and
 * two PingbackStorage callbacks; both callbacks start null, so readers must handle null until the
 * setters run.
 */
package app.pingback6;

import app.pingback8.MonitorDispatcher;
import app.pingback9.PingbackStorage;

/**
 * 单例，持有定时器、配置与存储回调。
 */
public class PingbackManager2 {
    public AlarmScheduler scheduler;
    public MonitorDispatcher config;
    public PingbackStorage primaryCallback;
    public PingbackStorage secondaryCallback;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads without locking on every read.
     */
    public static volatile PingbackManager2 instance;

    public PingbackManager2() {
        // Building the scheduler starts its background handler thread, so the first getInstance
        // call does that work.
        this.scheduler = new AlarmScheduler();
        this.config = MonitorDispatcher.getInstance();
        this.primaryCallback = null;
        this.secondaryCallback = null;
    }

    public static PingbackManager2 getInstance() {
        if (instance == null) {
            synchronized (PingbackManager2.class) {
                if (instance == null) {
                    instance = new PingbackManager2();
                }
            }
        }
        return instance;
    }

    public PingbackStorage getSecondaryCallback() {
        return secondaryCallback;
    }

    public PingbackStorage getPrimaryCallback() {
        return primaryCallback;
    }

    public MonitorDispatcher getConfig() {
        return config;
    }

    public AlarmScheduler getScheduler() {
        return scheduler;
    }

    public void setSecondaryCallback(PingbackStorage secondaryCallback) {
        this.secondaryCallback = secondaryCallback;
    }

    public void setPrimaryCallback(PingbackStorage primaryCallback) {
        this.primaryCallback = primaryCallback;
    }
}
