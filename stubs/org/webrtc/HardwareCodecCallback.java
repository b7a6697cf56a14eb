/*
 * Stand-in for the codec callback of the WebRTC engine's fork (org.webrtc here; no registry serves it): what a decoder factory tells its owner when the decoder must be rebuilt.
 */
package org.webrtc;

public interface HardwareCodecCallback {
    void resetCodec(String streamID);
}
