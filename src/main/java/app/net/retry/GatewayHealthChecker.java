/*
 * Probes the gateway with keep-alive requests while the gateway policy's fail rate is worse than
 * the gateway-fallback policy's. checkGateway runs on a caller's thread or from the handler on the
 * network handler thread; a one-minute gate blocks repeat probes, and each failed probe, or each
 * success below the threshold, schedules another check. Three successes in a row reset the gateway
 * tracker to a zero rate, which ranks the gateway policy ahead again.
 */
package app.net.retry;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.NetLog;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import app.net.config.KeepAliveConfig;
import threadpool.ThreadPoolManager;

/**
 * 用于网关流程中，检测网关是否可用的检测机制
 */
public class GatewayHealthChecker {

    public static int successThreshold = 3;
    public static long checkIntervalMs = 60 * 1000L;

    public AtomicInteger successCount = new AtomicInteger(0);
    public FailRateTracker gatewayTracker = null;
    public FailRateTracker fallbackTracker = null;
    public long lastCheckTime = 0;
    /**
     * Messages with what == 1 are the scheduled re-checks; both callbacks remove pending ones
     * first, so they queue at most one.
     */
    public Handler handler = new Handler(
            ThreadPoolManager.getInstance()
                    .getNetworkHandlerThread()
                    .getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                checkGateway();
            }
        }
    };

    public GatewayHealthChecker() {
        gatewayTracker = SendPolicyRegistry.getInstance()
                .getTracker(GatewaySendPolicy.class);
        fallbackTracker = SendPolicyRegistry.getInstance()
                .getTracker(GatewayFallbackSendPolicy.class);
    }

    public void checkGateway() {
        // The gateway tracker is the threshold variant, so rates under 0.3 read as 0. If the
        // gateway is not worse, the success streak is cleared and nothing is probed.
        if (gatewayTracker.getFailRate() > fallbackTracker.getFailRate()) {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastCheckTime > checkIntervalMs) {
                // Checked again under the lock: of two threads passing the first test together,
                // only the first sets lastCheckTime and probes. Example: last check at 0, now
                // 61000, so it proceeds.
                synchronized (this) {
                    if (currentTime - lastCheckTime <= checkIntervalMs) {
                        return;
                    }
                    lastCheckTime = currentTime;
                }
            } else {
                return;
            }
        } else {
            if (successCount.get() != 0) {
                successCount.set(0);
            }
            return;
        }
        KeepAliveConfig.sendKeepAlive(new IHttpCallback() {
            @Override
            public void onErrorResponse(HttpException error) {
                NetLog.log("Gateway Check fail, continue to check.");
                successCount.set(0);
                handler.removeMessages(1);
                handler.sendMessageDelayed(Message.obtain(handler, 1),
                        checkIntervalMs);
            }

            @Override
            public void onResponse(Object response) {
                successCount.incrementAndGet();
                if (successCount.get() >= successThreshold) {
                    NetLog.log("Gateway Check, success %d times, reset fail rate.",
                            successCount.get());
                    // Rate 0, all samples 0, sampleCount 2, which FailRateTracker keeps at zero
                    // until the count reaches four. No further check is scheduled.
                    gatewayTracker.reset(0.0f, (byte) 0, 2);
                    successCount.set(0);
                } else {
                    NetLog.log("Gateway Check,, success %d times, continue.",
                            successCount.get());
                    handler.removeMessages(1);
                    // The delay counts from the response, so the interval test at the top passes
                    // when the re-check runs.
                    handler.sendMessageDelayed(Message.obtain(handler, 1),
                            checkIntervalMs + 100);
                }
            }
        }, null);
    }

}
