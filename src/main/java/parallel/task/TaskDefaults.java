/*
 * Holds the default priority, 7, that ParallelRequest passes when enqueuing tasks.
 */
package parallel.task;

public class TaskDefaults {
    public static int defaultPriority = 7;
}
