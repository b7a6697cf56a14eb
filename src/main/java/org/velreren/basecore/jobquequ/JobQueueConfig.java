package org.velreren.basecore.jobquequ;

/**
 * Switches of the job queue that its log reads.
 */
public class JobQueueConfig {

    /** Logs the jobs as they run; a debug build turns it on. */
    public static boolean debug = false;
}
