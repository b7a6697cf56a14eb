/*
 * Stand-in for the audio device module type of the WebRTC engine's fork (org.cyrivio here; no
 * registry serves it).
 */
package org.cyrivio.audio;

public interface AudioDeviceModule {
    void release();
}
