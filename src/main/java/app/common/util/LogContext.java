package app.common.util;

import android.os.Process;

/**
 * The runtime context that every crash-log and lifecycle line carries in brackets: the process,
 * the thread that logs and the heap in use.
 */
public final class LogContext {

    public static String describe() {
        Runtime runtime = Runtime.getRuntime();
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        return "pid=" + Process.myPid() + ", thread=" + Thread.currentThread().getName() + ", heap=" + usedKb + "KB";
    }
}
