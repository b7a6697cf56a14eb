/*
 * Stand-in for the capturer interface of the WebRTC engine's fork (org.cyrivio here; no registry
 * serves it): so far the colour formats of the raw frames that a custom frame generator hands in.
 */
package org.cyrivio;

public interface VideoCapturer {

    enum ColorFormat {
        I420,
        NV21
    }
}
