package app.downloadstat;

import app.util7.LogUtil2;

/**
 * Counts the binds of the file download service that this process made.
 */
public class StatCollector {

    public static int serviceBindCount;

    public static synchronized void onServiceBound() {
        serviceBindCount++;
        LogUtil2.log("StatCollector", "file download service bound, count: ", serviceBindCount);
    }
}
