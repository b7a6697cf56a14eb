/*
 * Stand-in for the hardware video decoder of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): there is no hardware decoder on this host, so its decode statistics (five counts,
 * then five times) are all 0.
 */
package org.webrtc;

public class AndroidVideoDecoder implements VideoDecoder {

    public static Integer[] getHardDecodeStat() {
        Integer[] stat = new Integer[10];
        java.util.Arrays.fill(stat, 0);
        return stat;
    }
}
