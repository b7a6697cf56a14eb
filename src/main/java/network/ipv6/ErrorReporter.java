package network.ipv6;

/**
 * 错误异常上报
 */
public interface ErrorReporter {
    /**
     * 上报错误异常
     */
    void report(String logTag, Throwable ex, String category, String msg);
}
