/*
 * Declares one logging callback that takes a level, tag, throwable, main-thread flag and stack
 * count.
 */
package logging;

public interface LogWriter {
    void log(String level, String tag, Throwable info, boolean fromMainThread, int stackCount);
}
