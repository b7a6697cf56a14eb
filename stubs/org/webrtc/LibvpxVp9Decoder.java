/*
 * Stand-in for the VP9 software decoder of the WebRTC engine's fork (org.webrtc here; no registry serves it): VP9 needs the native library, which this host lacks, so it reports no support.
 */
package org.webrtc;

public class LibvpxVp9Decoder implements VideoDecoder {

    public static boolean nativeIsSupported() {
        return false;
    }
}
