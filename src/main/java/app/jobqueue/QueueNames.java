/*
 * Holds the names of the non-persistent safe queue and priority queue.
 */
package app.jobqueue;

public class QueueNames {
    public static String safeQueueName = "NON_PERSISTENT_SAFE_QUEUE";
    public static String priorityQueueName = "NON_PERSISTENT_PRIORITY_QUEUE";
}
