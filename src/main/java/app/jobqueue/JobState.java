/*
 * The states a job can report: waiting but not ready, waiting and ready, running, or unknown.
 */
package app.jobqueue;

public enum JobState {
    WAITING_NOT_READY,
    WAITING_READY,
    RUNNING,
    UNKNOWN
}
