/*
 * Stand-in for the recording side of the WebRTC engine's audio device (org.webrtc here; no
 * registry serves it): the process-wide recording volume scale, in percent. Nothing is recorded.
 */
package org.webrtc.audio;

public class WebRtcAudioRecord {
    private static volatile int volumeScale = 100;

    public static void setAudioRecordVolumeScale(int percent) {
        volumeScale = percent;
    }

    public static int getCurrentRecordVolume() {
        return volumeScale;
    }
}
