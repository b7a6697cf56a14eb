/*
 * Stand-in for the audio-route manager of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): so far only the type of an audio output device that the room listeners are told of.
 * The device is not rebuilt; no caller names a device yet.
 */
package org.webrtc;

public class AppRTCAudioManager {

    public enum AudioDevice {
    }
}
