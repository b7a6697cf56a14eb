/*
 * Detects bursts of main-thread work from the Looper's message logging and reports them to
 * FPSMonitorImpl as a refresh start and a refresh stop. println timestamps the start and end of
 * each message. doLooperFrame counts closely spaced long messages to switch the uiRefreshing
 * state.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.util.Printer;

class LooperMonitor implements Printer {
    private long startTimestamp = 0;
    private long lastEventTimestamp = 0;
    private long lastContinuousEventTimestamp = 0;
    private long startRefreshingTimestamp = 0;
    private long refreshingFrameCount = 0;
    private int continuousEventCount = 0;
    private boolean uiRefreshing = false;
    private boolean printingStarted = false;
    private FPSMonitorImpl fpsmonitor = null;


    public LooperMonitor(){
        fpsmonitor = FPSMonitorImpl.getInstance();
    }

    private void doLooperFrame(long timestamp) {
        long tick_dur = timestamp - startTimestamp;
        // 处理时长不足3ms的消息不参与连续事件计数
        if (tick_dur >= 3) {
            // A long message counts as continuous when it ends less than 32 ms after the previous
            // long one; a longer gap resets the count to 0.
            if(timestamp - lastEventTimestamp < 32) {
                continuousEventCount++;
            }
            else {
                continuousEventCount = 0;
            }
            lastEventTimestamp = timestamp;
        }

        if(uiRefreshing) {
            if(continuousEventCount >= 3) {
                lastContinuousEventTimestamp = timestamp;
                continuousEventCount = 0;
            }
            else {
                // This check runs on every message end, short ones included. Refresh stops once a
                // message ends more than 500 ms after the last burst, so when no messages arrive
                // the stop is only reported at the next one.
                if(timestamp - lastContinuousEventTimestamp > 500) {
                    uiRefreshing = false;
                    if(fpsmonitor != null) {
                        fpsmonitor.onRefreshStop();
                    }
                }
            }
        }
        else {
            // Refresh starts on the fourth long message in a row: with ends at 0, 20, 40 and 60 ms
            // the count goes 0, 1, 2, 3, because the first one follows a long gap.
            if(continuousEventCount >= 3) {
                uiRefreshing = true;
                continuousEventCount = 0;
                lastContinuousEventTimestamp = timestamp;
                if(fpsmonitor != null) {
                    fpsmonitor.onRefreshStart();
                }

            }
        }
    }

    /**
     * The Looper calls println once before and once after each message. The string's prefix tells
     * a start from an end, and an end with no matching start is ignored.
     */
    @Override
    public void println(String s) {
        if(s != null && s.startsWith(">>>>>")) {
            startTimestamp = System.currentTimeMillis();
            printingStarted = true;
        }
        else if(printingStarted && s != null && s.startsWith("<<<<<")) {
            printingStarted = false;
            long timestamp = System.currentTimeMillis();
            doLooperFrame(timestamp);
        }
    }

    public static LooperMonitor getInstance() {
        return LooperMonitorHolder.instance;
    }

    public static class LooperMonitorHolder {
        private static final LooperMonitor instance = new LooperMonitor();

        private LooperMonitorHolder() {}
    }
}
