/*
 * Forwards warn and info messages to one static ShareCallback, as failure and success callbacks.
 * While no sink is set, both calls drop the message.
 */
package app.log9;

import app.share.ShareCallback;

public class LogBridge {
    public static ShareCallback sink;

    public static void warn(int what, String data) {
        // Reads the field once into a local, so a setSink(null) between the check and the call
        // cannot cause a NullPointerException.
        ShareCallback cb = sink;
        if (cb != null) cb.onShareFailure(what, data);
    }

    public static void info(int what, String data) {
        ShareCallback cb = sink;
        if (cb != null) cb.onShareSuccess(what, data);
    }

    public static void setSink(ShareCallback cb) {
        sink = cb;
    }
}
