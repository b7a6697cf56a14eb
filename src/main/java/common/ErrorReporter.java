package common;

import logging.LogWriter;

/** Hands the pingback SDK's exception reports to the log writer that its builder sets; none are kept before. */
public final class ErrorReporter {

    private static volatile LogWriter logWriter;

    public static void setLogWriter(LogWriter writer) {
        logWriter = writer;
    }

    public static void reportException(String level, String tag, Throwable info, boolean fromMainThread, int stackCount) {
        LogWriter writer = logWriter;
        if (writer != null) {
            writer.log(level, tag, info, fromMainThread, stackCount);
        }
    }
}
