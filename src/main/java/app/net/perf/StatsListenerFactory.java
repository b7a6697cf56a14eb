/*
 * Supplies a StatsListener for request statistics through create.
 */
package app.net.perf;

/**
 * 创建请求统计的回调监听器
 */
public interface StatsListenerFactory {
    StatsListener create();
}
