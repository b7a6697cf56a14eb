package app.util7;

/**
 * A passport interface call that failed on the network (no response to read): it is logged, and
 * reported with the interface's name like a failed response.
 */
public final class NetErrorLogger {

    private NetErrorLogger() {
    }

    public static void log(String tag, Object error) {
        LogUtil2.log(tag, "network error: ", error);
    }

    public static void report(String code, Object error, String api) {
        LoginErrorReporter.getInstance().report(code, error == null ? "" : String.valueOf(error), api);
    }
}
