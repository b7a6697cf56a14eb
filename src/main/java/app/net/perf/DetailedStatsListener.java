/*
 * Adds progress and finish callbacks to StatsListener, each receiving the metrics record.
 */
package app.net.perf;

public interface DetailedStatsListener extends StatsListener {
    void onProgress(NetworkMetrics record ,int chunked);
    void onFinish(NetworkMetrics record ,int total,boolean isFromCache);
}
