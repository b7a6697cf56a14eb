/*
 * Stand-in for the capturer maker of the WebRTC engine's fork (org.webrtc here; no registry serves
 * it): it makes the front camera's Camera1 capturer (a stand-in too: no camera exists on this host).
 */
package org.webrtc;

import android.content.Context;

public class VideoCaptureImpl {

    public final Context context;

    public VideoCaptureImpl(Context context) {
        this.context = context;
    }

    public VideoCapturer createVideoCapture() {
        return new Camera1Capturer("front", null, true, true);
    }
}
