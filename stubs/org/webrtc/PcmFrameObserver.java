/*
 * Stand-in for the PCM tap of the WebRTC engine's fork (org.webrtc here; no registry serves it):
 * which uplink sources (and the microphone loopback) are tapped, and the last external PCM frame
 * handed in. There is no audio engine behind it.
 */
package org.webrtc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PcmFrameObserver {
    public final Set<Integer> sources = new CopyOnWriteArraySet<>();
    public boolean loopback;
    public boolean enabled = true;
    public byte[] externalFrame;

    public void addLoopback() {
        loopback = true;
    }

    public void removeLoopback() {
        loopback = false;
    }

    public void addSource(int type) {
        sources.add(type);
    }

    public void removeSource(int type) {
        sources.remove(type);
    }

    public void disable() {
        enabled = false;
        loopback = false;
        sources.clear();
    }

    public void setExternalPcmFrame(byte[] buffer, int bytesLength, int channels, int sampleRateHz, int audioStreamType) {
        if (enabled && buffer != null) {
            externalFrame = java.util.Arrays.copyOf(buffer, Math.min(bytesLength, buffer.length));
        }
    }
}
