package com.velreren.qyapm.agent.android.networkflow;

import android.net.TrafficStats;
import android.os.Process;

import com.velreren.qyapm.agent.android.logging.AgentLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Samples the app's network traffic once a period (QyApm's network flow period) and logs the bytes
 * received and sent since the last sample.
 */
public class FlowTimer {

    private static final FlowTimer instance = new FlowTimer();

    private Timer timer;
    private long lastRxBytes;
    private long lastTxBytes;

    private FlowTimer() {
    }

    public static FlowTimer getInstance() {
        return instance;
    }

    public synchronized void start(long periodMs) {
        if (timer != null) {
            return;
        }
        int uid = Process.myUid();
        lastRxBytes = TrafficStats.getUidRxBytes(uid);
        lastTxBytes = TrafficStats.getUidTxBytes(uid);
        timer = new Timer("QyApmFlowTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sample();
            }
        }, periodMs, periodMs);
    }

    /** Only a running timer is restarted; a stopped one stays stopped. */
    public synchronized void restart(long periodMs) {
        if (timer != null) {
            stop();
            start(periodMs);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void sample() {
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // TrafficStats answers UNSUPPORTED (-1) where the device keeps no counts.
        if (rx >= 0 && tx >= 0) {
            AgentLog.debug(String.format("[net_flow]: rx %d bytes, tx %d bytes", rx - lastRxBytes, tx - lastTxBytes));
            lastRxBytes = rx;
            lastTxBytes = tx;
        }
    }
}
