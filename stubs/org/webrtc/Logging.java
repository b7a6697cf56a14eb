/*
 * Stand-in for the logging class of the WebRTC engine that the app ships under org.webrtc (the
 * engine itself is not served and does not run on the JVM). It writes to android.util.Log.
 */
package org.webrtc;

import android.util.Log;

public class Logging {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
