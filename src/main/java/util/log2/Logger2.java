package util.log2;

/**
 * The pingback SDK's pluggable log sink: LogHelper hands each level to the one set with
 * LogHelper.setLogger, DefaultLogger unless the host sets its own.
 */
public interface Logger2 {

    boolean isDebug();

    void setDebug(boolean debug);

    void debug(String tag, Object... message);

    void verbose(String tag, Object... message);

    void info(String tag, Object... message);

    void warn(String tag, Object... message);

    void warnThrowable(String tag, Throwable throwable);

    void error(String tag, Object... message);

    void errorThrowable(String tag, Throwable throwable);
}
