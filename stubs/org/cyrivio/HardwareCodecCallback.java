/*
 * Stand-in for the codec callback of the WebRTC engine's fork (org.cyrivio here; no registry serves it): what a decoder factory tells its owner when the decoder must be rebuilt.
 */
package org.cyrivio;

public interface HardwareCodecCallback {
    void resetCodec(String streamID);
}
