/*
 * Stand-in for the camera session of the WebRTC engine's fork (org.webrtc here; no registry serves
 * it): whether the camera captures into a texture (process-wide). The camera is not rebuilt.
 */
package org.webrtc;

public class Camera1Session {
    public static volatile boolean isCaptureToTexture;
}
