/*
 * Counts IPv6 connection successes and failures per host name and reports a host unavailable once
 * its failure rate, over at least three requests, exceeds a threshold given at construction.
 * recordResult ignores non-IPv6 addresses and creates a HostStats entry on first sight;
 * isHostAvailable reads the same map, so both must use the same host name form. Counters are
 * atomic and the map concurrent, so calls may come from several threads.
 */
package network.ipv6;

import app.util5.AddressUtils;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * IPv6 网络请求失败率统计
 */
public class HostStatsTracker {
    //保存Host的统计信息
    public ConcurrentHashMap<String, HostStats> hostStats = new ConcurrentHashMap<>();
    public double failRateThreshold = 0;
    public HostStatsTracker(double failRateFail) {
        // 做个有效性校验吧
        if (failRateFail >= 0 &&  failRateFail <= 1) {
            failRateThreshold = failRateFail;
        }
    }

    /**
     * 判断Host是否可用
     */
    public boolean isHostAvailable(String host) {
        HostStats value = hostStats.get(host);
        if (value == null) {
            return true;
        } else {
            // Unknown hosts count as available, and a rate equal to the threshold still passes,
            // e.g. 2 failures in 4 requests against 0.5.
            return value.getFailRate() <= failRateThreshold;
        }
    }

    /**
     * 记录请求结果
     */
    public void recordResult( InetSocketAddress socketAddress,boolean bSuccess) {
        if (!AddressUtils.isIpv6SocketAddress(socketAddress)) {
            return;
        }
        String host = socketAddress.getHostName();
        HostStats value = hostStats.get(host);
        if (value == null) {
            value = new HostStats(host);
            // Two threads can both miss the host; putIfAbsent keeps one entry and the loser adopts
            // it, so no count is lost.
            HostStats old = hostStats.putIfAbsent(host, value);
            if (old != null) {
                value = old;
            }
        }
        if (bSuccess) {
            value.recordSuccess();
        } else {
            value.recordFailure();
        }
    }


    public static class HostStats {
        public AtomicLong successCount = new AtomicLong(0);
        public AtomicLong failCount = new AtomicLong(0);
        public String host;

        public HostStats(String hostName) {
            host = hostName;
        }

        public float getFailRate() {
            long sum = getRequestCount();
            if (sum == 0) {
                return 0;
            } else if (sum < 3){ //在3次之内忽略统计
                return 0;
            } else {
                float failRate = failCount.get() / (float) (sum);
                DebugLog.log("IPv6ConnectionStatistics",  "Host: " + host + ", fail rate = " + failRate + ", fail time = " + failCount.get());
                return failRate;
            }
        }

        public long getRequestCount() {
            long sum = successCount.get() + failCount.get();
            DebugLog.log("IPv6ConnectionStatistics",  "Host: " + host + ", request sum = " + sum);
            return sum;
        }

        public void recordFailure() {
            failCount.incrementAndGet();
        }

        public void recordSuccess() {
            successCount.incrementAndGet();
        }
    }
}
