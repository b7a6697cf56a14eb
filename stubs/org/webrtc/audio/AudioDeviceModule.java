/*
 * Stand-in for the audio device module type of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it).
 */
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
