/*
 * Base for the send policies: each one starts from the retry handler's timeouts, growth factor and
 * attempt count, may grow the timeouts, and can push them into an OkHttp client builder.
 * Subclasses add the retry and availability tests and the request changes. The fail-rate tracker
 * is looked up by the runtime class, so every instance of one subclass shares one tracker from
 * SendPolicyRegistry, and sorting policies orders them by that shared record.
 */
package app.net.retry;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.net.core.RetryPolicyHandler;

/**
 * 抽象的SendPolicy，完成了一些基本的工作，比如计算超时时间。
 * 在优先级上，我们借用了比较器，
 * 在比较二者时，使用各SendPolicy的Class对应的失败率记录来进行比较
 */
public abstract class AbstractSendPolicy implements SendPolicy, Comparable<AbstractSendPolicy> {

    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public float growthFactor;
    public int attempts = 0;
    /**
     * Shared by every instance of the same subclass; compareTo reads it.
     */
    public FailRateTracker failRateTracker;

    public AbstractSendPolicy(RetryPolicyHandler retryPolicyHandler, int times) {
        connectTimeout = retryPolicyHandler.getConnectTimeout();
        readTimeout = retryPolicyHandler.getReadTimeout();
        writeTimeout = retryPolicyHandler.getWriteTimeout();
        growthFactor = retryPolicyHandler.getBackoffMultiplier();
        attempts = retryPolicyHandler.getAttempts();
        failRateTracker = SendPolicyRegistry.getInstance()
                .getTracker(getClass());
        // Must run after growthFactor is read above, because each step multiplies by it; times 0
        // leaves the handler's values unchanged.
        expandTimeouts(times);
    }

    /**
     * 将连接超时，读取超时，写入超时时间按增长系数逐次扩大给定次数
     *
     * @param times 扩大次数
     */
    public void expandTimeouts(int times) {
        // Runs times steps, and each += narrows back to int, dropping any fraction. Example: 10000
        // ms with factor 1.0 and times 2 gives 20000, then 40000; factor 0.5 and times 1 gives
        // 15000.
        for (int i = 1; i < times + 1; i++) {
            connectTimeout += connectTimeout * growthFactor;
            readTimeout += readTimeout * growthFactor;
            writeTimeout += writeTimeout * growthFactor;
        }
    }

    /**
     * 校验超时时间是否和设定的一致。
     * 判断的标准是 如果设置了全局的默认时间，那么应当和设定的一致
     * 如果没有设置全局的默认时间，只要和handler层的默认时间一致，就认为合格
     *
     * @return 所有的请求时间是否是预期的。
     */
    public boolean timeoutsMatchConfig() {
        // Compares the current values, so grown timeouts fail here: with no global default, a
        // handler value of 10000, factor 1.0 and times 1 give 20000, and the result is false.
        return (RetryPolicyHandler.defaultConnectTimeout > 0
                ? getConnectTimeout() == RetryPolicyHandler.defaultConnectTimeout
                : getConnectTimeout() == 10000)
                && (RetryPolicyHandler.defaultReadTimeout > 0
                ? getReadTimeout() == RetryPolicyHandler.defaultReadTimeout
                : getReadTimeout() == 10000)
                && (RetryPolicyHandler.defaultWriteTimeout > 0
                ? getWriteTimeout() == RetryPolicyHandler.defaultWriteTimeout
                : getWriteTimeout() == 10000);
    }

    public void applyTimeouts(OkHttpClient.Builder builder) {
        // All three values are taken as milliseconds.
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(AbstractSendPolicy other) {
        return failRateTracker.compareTo(other.failRateTracker);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getAttempts() {
        return attempts;
    }

    public boolean isFirstAttempt() {
        return attempts == 0;
    }

    public void setAttempts(int a) {
        attempts = a;
    }
}
