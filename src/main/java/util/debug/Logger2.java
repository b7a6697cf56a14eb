/*
 * Static logging front end that forwards info calls (code 1) and error calls (code 2) with their
 * arguments to an installable log5.Logger2 delegate. Without a delegate, errors go to
 * android.util.Log one argument per line, and isDebug reports false.
 */
package util.debug;

import android.util.Log;

public class Logger2 {
    public static log5.Logger2 delegate;

    public static void info(String tag, Object... args) {
        if (delegate != null) {
            delegate.logWithCode(1, tag, args);
        } else if (args != null && args.length > 0){
            for (Object info : args) {
                info.toString();
            }
        }
    }

    public static void error(String tag, Object... args) {
        if (delegate != null) {
            delegate.logWithCode(2, tag, args);
        } else if (args != null && args.length > 0) {
            for (Object e : args) {
                Log.e(tag, e.toString());
            }
        }
    }

    public static boolean isDebug() {
        return delegate != null ? delegate.isDebug() : false;
    }
}
