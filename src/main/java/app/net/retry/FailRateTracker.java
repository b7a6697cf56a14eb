/*
 * Keeps the last ten byte samples for one send policy and turns them into the rate that orders
 * policies against each other. addSample writes into the ring and recomputes; compareTo ranks
 * lower rates first and falls back to priority; reset lets a caller overwrite the state, as
 * GatewayHealthChecker does.
 */
package app.net.retry;

import java.util.Arrays;

import org.velreren.net.NetLog;

/**
 * 失败率计算。
 * 用环形数组计算，size是固定的10，也就是说只保留最近十次的数据
 */
public class FailRateTracker implements Comparable<FailRateTracker> {
    public byte[] samples;
    public int writeIndex = 0;
    public int sampleCount = 0;
    protected static final int SAMPLE_SIZE = 10;
    public int priority;
    /**
     * Stays at 1.0 until at least four samples exist.
     */
    public float failRate = 1.0f;
    public String name;

    public FailRateTracker(int priority, String policyName) {
        name = policyName;
        this.priority = priority;
        samples = new byte[SAMPLE_SIZE];
    }

    public synchronized void addSample(byte success) {
        NetLog.log("%s addData %d", name, success);
        if (sampleCount < SAMPLE_SIZE) {
            sampleCount++;
        }
        samples[writeIndex] = success;
        writeIndex = (writeIndex + 1) % SAMPLE_SIZE;
        updateFailRate();
    }

    @Override
    public int compareTo(FailRateTracker other) {
        if (this.getFailRate() < other.getFailRate()) {
            return -1;
        } else if (this.getFailRate() > other.getFailRate()) {
            return 1;
        } else {
            // With equal rates the smaller priority number sorts first, e.g. 0 before 1.
            return this.priority - other.priority;
        }

    }

    synchronized public void reset(float failRate, byte sample, int sampleCount) {
        this.failRate = failRate;
        // writeIndex is left as it was. After reset(0, 0, 2) the next sample raises sampleCount to
        // 3, still under the minimum of 4, so the rate stays 0 until two more samples arrive.
        this.sampleCount = sampleCount;
        Arrays.fill(samples, sample);
    }

    public final void updateFailRate() {
        // 10 * 0.4 = 4; with fewer samples the previous rate is kept.
        if (sampleCount < SAMPLE_SIZE * 0.4f) {
            return;
        }
        float sum = 0.0f;
        for (int i = 1; i <= sampleCount; i++) {
            // Walks back from the newest slot: with writeIndex 2 it reads 1, 0, 9, 8 and so on.
            // The rate is the mean of the stored values, e.g. 1, 0, 0, 1 gives 0.5.
            int index = (writeIndex - i + SAMPLE_SIZE) % SAMPLE_SIZE;
            sum += samples[index];
        }
        failRate = 1.0f * sum / sampleCount;
        NetLog.log("%s fail rate : %f, sum : %f, total : %d", name, failRate, sum, sampleCount);
    }

    @Override
    public String toString() {
        return "failRate = " + getFailRate() + ";" + "priority = " + priority;
    }

    public float getFailRate() {
        return failRate;
    }
}
