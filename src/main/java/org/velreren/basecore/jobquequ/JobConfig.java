package org.velreren.basecore.jobquequ;

/**
 * The job manager's threads: how many light and heavy jobs run at once, how many threads each
 * kind keeps, and how long an idle thread lives.
 */
public class JobConfig {

    public final int maxConcurrentCount;
    public final int lightCoreThreads;
    public final int heavyCoreThreads;
    /** Seconds an idle thread above the core ones lives. */
    public final int keepAlive;
    public final boolean debug;

    JobConfig(Builder builder) {
        maxConcurrentCount = builder.maxConcurrentCount;
        lightCoreThreads = builder.lightCoreThreads;
        heavyCoreThreads = builder.heavyCoreThreads;
        keepAlive = builder.keepAlive;
        debug = builder.debug;
    }

    public static class Builder {
        private int maxConcurrentCount = Runtime.getRuntime().availableProcessors();
        private int lightCoreThreads = 2;
        private int heavyCoreThreads = 1;
        private int keepAlive = 60;
        private boolean debug;

        public Builder maxConcurrentCount(int count) {
            maxConcurrentCount = Math.max(1, count);
            return this;
        }

        public Builder lightCoreThreads(int count) {
            lightCoreThreads = Math.max(1, count);
            return this;
        }

        public Builder heavyCoreThreads(int count) {
            heavyCoreThreads = Math.max(1, count);
            return this;
        }

        public Builder keepAlive(int seconds) {
            keepAlive = seconds;
            return this;
        }

        public Builder debug() {
            debug = true;
            return this;
        }

        public JobConfig build() {
            return new JobConfig(this);
        }
    }
}
