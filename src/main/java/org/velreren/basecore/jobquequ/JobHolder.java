package org.velreren.basecore.jobquequ;

import app.jobqueue.AbstractJob;

/**
 * A job in the queue: its id, priority and group, when it was added and when it may run, how
 * often it has run, and the run in progress.
 */
public class JobHolder {

    private Long id;
    private final int priority;
    private final String groupId;
    private final long createdNs;
    private final long delayUntilNs;
    private int runCount;
    private long runningSessionId = Long.MIN_VALUE;
    private final AbstractJob<?, ?> job;

    public JobHolder(int priority, AbstractJob<?, ?> job, long createdNs, long delayUntilNs) {
        this.priority = priority;
        this.job = job;
        this.groupId = job.getGroupId();
        this.createdNs = createdNs;
        this.delayUntilNs = delayUntilNs;
    }

    /** Null until the queue gives the job its id. */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
        job.jobId = id == null ? 0 : id;
    }

    public int getPriority() {
        return priority;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getCreatedNs() {
        return createdNs;
    }

    public long getDelayUntilNs() {
        return delayUntilNs;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public long getRunningSessionId() {
        return runningSessionId;
    }

    public void setRunningSessionId(long runningSessionId) {
        this.runningSessionId = runningSessionId;
    }

    public AbstractJob<?, ?> getJob() {
        return job;
    }

    /**
     * Runs the job once; null when it was cancelled.
     */
    public RunResult safeRun() {
        return job.runWithRetry(runCount);
    }

    /**
     * How one run went: finished is false when the job asks to run again.
     */
    public static class RunResult {
        public Object result;
        public boolean finished;
    }
}
