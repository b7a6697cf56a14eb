/*
 * Stand-in for the playback side of the WebRTC engine's audio device (org.webrtc here; no registry
 * serves it): the process-wide playback volume scale, in percent. No audio is played.
 */
package org.webrtc.audio;

public class WebRtcAudioTrack {
    private static volatile int volumeScale = 100;

    public static void setAudioTrackVolumeScale(int percent) {
        volumeScale = percent;
    }

    public static int getCurrentTrackVolume() {
        return volumeScale;
    }
}
