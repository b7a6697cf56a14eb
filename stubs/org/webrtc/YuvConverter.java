/*
 * Stand-in for the GL texture-to-YUV converter of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it). No GL context exists here: it only keeps whether it was released.
 */
package org.webrtc;

public class YuvConverter {
    public boolean released;

    public void release() {
        released = true;
    }
}
