package com.syroro.api;

import org.webrtc.RTCStatsReport;

/** A connection's statistics at one moment: the engine's report they were taken from. */
public class ConnectionStats {
    public final RTCStatsReport report;

    public ConnectionStats(RTCStatsReport report) {
        this.report = report;
    }
}
