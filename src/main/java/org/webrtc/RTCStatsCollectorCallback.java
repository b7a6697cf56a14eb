/*
 * Native code delivers each collected stats report through this callback.
 */
package org.webrtc;

public interface RTCStatsCollectorCallback {
    @CalledByNative
    void onStatsDelivered(RTCStatsReport report);
}
