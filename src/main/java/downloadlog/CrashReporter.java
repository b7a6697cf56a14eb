package downloadlog;

import app.util7.ExceptionLogger;

/** An exception the download service caught and goes on after. */
public class CrashReporter {

    public static void report(Throwable e) {
        ExceptionLogger.log(e);
    }
}
