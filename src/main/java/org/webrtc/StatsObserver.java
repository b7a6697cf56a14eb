/*
 * Native code calls onComplete with a finished array of stats reports.
 */
package org.webrtc;

public interface StatsObserver {
    @CalledByNative
    void onComplete(StatsReport[] reports);
}
