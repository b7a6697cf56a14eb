/*
 * Stand-in for the capture surface helper of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it). There is no camera texture here: it counts the frames handed back.
 */
package org.webrtc;

public class SurfaceTextureHelper {
    public int returnedFrames;

    public void returnTextureFrame() {
        returnedFrames++;
    }
}
