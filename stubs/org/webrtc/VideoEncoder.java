/*
 * Stand-in for the video encoder type of the WebRTC engine's fork (org.webrtc here; no registry serves it). No video is encoded here.
 */
package org.webrtc;

public interface VideoEncoder {
}
