/*
 * Stand-in for the video decoder type of the WebRTC engine's fork (org.webrtc here; no registry serves it). No video is decoded here.
 */
package org.webrtc;

public interface VideoDecoder {
}
