package app.net.retry;

/**
 * 判断FailRate时，按照阈值的方式判断。
 * 如果低于0.3，就认为FailRate为0
 * 用于gateway
 */
public class ThresholdFailRateTracker extends FailRateTracker {

    public long timestamp = 0;

    public ThresholdFailRateTracker(int priority, String policyName) {
        super(priority, policyName);
        // Starts at 0 instead of 1.0, so the gateway is not ranked behind before four samples
        // exist.
        failRate = 0.0f;
    }

    @Override
    public float getFailRate() {
        // E.g. 0.2 reads as 0, while 0.3 stays 0.3.
        return failRate < 0.3f ? 0.0f : failRate;
    }
}
