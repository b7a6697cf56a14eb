package com.syroro.utils;

/**
 * The running variance of a stream of samples (Welford's method): each sample updates the mean
 * and the sum of squared deviations in one pass, so no sample is kept.
 */
public class VarianceUtils {
    private long count;
    private double mean;
    private double squaredDeviations;

    public void addSample(double sample) {
        count++;
        double delta = sample - mean;
        mean += delta / count;
        squaredDeviations += delta * (sample - mean);
    }

    /** The population variance of the samples so far; 0 before any sample. */
    public double getRunningVariance() {
        return count == 0 ? 0 : squaredDeviations / count;
    }
}
