/*
 * Stand-in for the hardware video encoder switches of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it): 0 turns hardware encoding of that codec off, 1 on. The engine that would read
 * them is not rebuilt.
 */
package org.webrtc;

public class HardwareVideoEncoderFactory {
    public static int enableHwVP8 = 1;
    public static int enableHwH264 = 1;

    public static void setEnableHwVP8(int enable) {
        enableHwVP8 = enable;
    }

    public static void setEnableHwH264(int enable) {
        enableHwH264 = enable;
    }
}
