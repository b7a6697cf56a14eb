/*
 * Stand-in for the thread checks of the WebRTC engine's fork (org.webrtc here; no registry serves it).
 */
package org.webrtc;

import android.os.Looper;

public class ThreadUtils {

    public static void checkIsOnMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }
}
