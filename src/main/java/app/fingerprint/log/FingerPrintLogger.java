/*
 * Implements the fingerprint debug-log interface by writing messages to the Android log at error
 * level, and only while the debug flag is set. The flag is static, so setDebug on any instance
 * switches logging for all of them. A message with several parts is joined in a builder that each
 * thread reuses, and null parts are left out.
 */
package app.fingerprint.log;

import android.util.Log;

import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;

public class FingerPrintLogger implements IFingerPrintDebugLog {
    public static boolean debugEnabled;

    /**
     * One builder per thread lets concurrent log calls reuse a buffer without sharing it.
     */
    public ThreadLocal<StringBuilder> mThreadHelper = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    @Override
    public void log(String tag, Object... msg) {
        if (!isDebug()) {
            return;
        }
        String m;
        // A single argument goes through String.valueOf, so null prints as "null"; with several
        // arguments, nulls are skipped, and zero arguments give an empty message.
        if (msg.length == 1) {
            m = String.valueOf(msg[0]);
        } else {
            StringBuilder sb = mThreadHelper.get();
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                // Clears text left over from this thread's previous call.
                sb.setLength(0);
            }
            for (Object o : msg) {
                if (o != null) {
                    try {
                        sb.append(o);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            m = sb.toString();
        }
        // The fixed tag is used for every message; the tag argument does not appear in the output.
        Log.e("fingerprint(2.0.4,0.31.7)-" + "tag:", m);
    }

    @Override
    public void setDebug(boolean b) {
        debugEnabled = b;
    }

    @Override
    public boolean isDebug() {
        return debugEnabled;
    }
}
