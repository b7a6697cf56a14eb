/*
 * Plain holder for one request's outcome values, read through getters; -1 marks an unset code,
 * type or level, and both timing fields start at 9999.
 */
package app.net.perf;

import app.netstats.CallStats;

public class RequestStats {

    public CallStats response = CallStats.EMPTY;
    public String requestId = "-1";
    public int bytes = 0;
    public int attempts = 0;
    public int statusCode = -1;
    public int networkType = -1;
    public int priority = -1;
    public int flags = 0;
    public int connectMs = 9999;
    public int readMs = 9999;
    public int errorType = -1;
    public int level = -1;

    /**
     * Shared default instance whose fields are public and mutable, so a write to it is seen by
     * every user of EMPTY.
     */
    public static final RequestStats EMPTY = new RequestStats();

    public int getStatusCode() {
        return statusCode;
    }

    public int getBytes() {
        return bytes;
    }

    public int getFlags() {
        return flags;
    }

    public CallStats getResponse() {
        // Returns whatever mergeEntry gives for the stored CallStats, not the field itself.
        return response.mergeEntry();
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getPriority() {
        return priority;
    }
}
