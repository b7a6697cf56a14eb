/*
 * Mutable network settings exposed as public fields with read-only getters. The constructor
 * defaults to a 3000 ms timeout, 10 retries, maxSize 50 and offset 0, while lastTime and enabled
 * keep the Java defaults of 0 and false.
 */
package app.net.config2;

public class NetConfig {
    public int timeoutMs;
    public int retryCount;
    public int maxSize;
    public int offset;
    public long lastTime;
    public boolean enabled;

    public NetConfig() {
        timeoutMs = 3000;
        retryCount = 10;
        maxSize = 50;
        offset = 0;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxSize() {
        return maxSize;
    }


    public int getRetryCount() {
        return retryCount;
    }

    public int getOffset() {
        return offset;
    }

    public long getLastTime() {
        return lastTime;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
