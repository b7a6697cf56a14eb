/*
 * Sends a Throwable to the static ExceptionHandler2 when one is installed. Otherwise it logs the
 * message through Logger2 and prints the stack trace only when Logger2 reports debug mode.
 */
package util.debug;

import app.exception.ExceptionHandler2;

public class ExceptionUtils2 {
    public static String tag = "ExceptionUtils";
    public static ExceptionHandler2 reporter;

    public static void report(Throwable tr) {
        if (reporter != null) {
            reporter.onException(tr);
            // An installed reporter replaces local logging entirely, and null throwables are
            // passed to it too.
            return;
        }
        if (tr != null && tr.getMessage() != null) {
            Logger2.info(tag, tr.getMessage());
        }
        if (tr != null && Logger2.isDebug()) {
            tr.printStackTrace();
        }
    }
}
