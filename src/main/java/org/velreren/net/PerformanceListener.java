package org.velreren.net;

import java.util.LinkedHashMap;
import java.util.Map;

import app.net.perf.NoOpRequestListener;

/**
 * What one request meets on its way: the send policy that carried it, the dispatcher's queue and
 * pool, when the network and the parsing started and ended (ms after the request was made),
 * whether the answer came from the cache, and the transport's call statistics. Request hands the
 * values to its performance-data callback when it finishes. A subclass may watch the steps. As the
 * request's RequestListener2 it also takes the delivery's start, outcome and end.
 */
public class PerformanceListener extends NoOpRequestListener {

    private final long startTime = System.currentTimeMillis();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object statisticsEntity;

    private synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    private long elapsed() {
        return System.currentTimeMillis() - startTime;
    }

    /** The transport's progress: each step number with the time it was reached. */
    public void onStep(int step) {
        put("step", step);
        put("step_" + step, elapsed());
    }

    public void onNetworkStart() {
        put("network_start", elapsed());
    }

    public void onParseStart() {
        put("parse_start", elapsed());
    }

    public void onParseEnd() {
        put("parse_end", elapsed());
    }

    @Override
    public void onDeliveryStart() {
        put("delivery_start", elapsed());
    }

    @Override
    public void onSuccess() {
        put("success", true);
    }

    @Override
    public void onError(Exception e) {
        put("success", false);
        put("error", String.valueOf(e));
    }

    @Override
    public void onDeliveryEnd() {
        put("delivery_end", elapsed());
    }

    public void setSendPolicyType(int type) {
        put("send_policy", type);
    }

    public void setQueueSize(int size) {
        put("queue_size", size);
    }

    public void setActiveCount(int count) {
        put("active_count", count);
    }

    public void setPoolSize(int size) {
        put("pool_size", size);
    }

    public void setFromCache(boolean fromCache) {
        put("from_cache", fromCache);
    }

    /** The transport's statistics of the call (app.netstats.CallStats). */
    public void setStatisticsEntity(Object statisticsEntity) {
        this.statisticsEntity = statisticsEntity;
        put("call_stats", statisticsEntity);
    }

    public synchronized Map<String, Object> getValues() {
        return new LinkedHashMap<>(values);
    }
}
