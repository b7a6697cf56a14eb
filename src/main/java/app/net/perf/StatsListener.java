package app.net.perf;

/**
 * 实现自定义监听器
 */
public interface StatsListener {
    /**
     * 请求记录发送时的回调,查看{@link NetworkMetrics}
     */
    @Deprecated
    void onRecord(NetworkMetrics params);
}
