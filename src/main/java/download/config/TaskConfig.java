package download.config;

/**
 * How many downloads a universal manager runs: maxConcurrent (of which at most four always may run),
 * maxRunning at most, and queueFactor, how many waiting tasks each running one may stand for.
 */
public class TaskConfig {
    public final int maxConcurrent;
    public final int maxRunning;
    public final int queueFactor;

    public TaskConfig(int maxConcurrent, int maxRunning, int queueFactor) {
        this.maxConcurrent = maxConcurrent;
        this.maxRunning = maxRunning;
        this.queueFactor = queueFactor;
    }

    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    public int getMaxRunning() {
        return maxRunning;
    }

    public int getQueueFactor() {
        return queueFactor;
    }
}
