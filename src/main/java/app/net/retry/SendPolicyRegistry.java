/*
 * Process-wide registry of one FailRateTracker per send policy class. The numbers passed in are
 * the priorities that break ties in FailRateTracker.compareTo, so with equal rates
 * DefaultSendPolicy (0) ranks first and SuperPipeSendPolicy (8) last. AbstractSendPolicy's
 * constructor reads it, so building any policy creates the singleton.
 */
package app.net.retry;

import java.util.HashMap;

public class SendPolicyRegistry {
    public HashMap<Class, FailRateTracker> policies;
    /**
     * volatile so the double-checked getInstance publishes a fully built registry.
     */
    public static volatile SendPolicyRegistry instance;

    /**
     * 各SendPolicy的优先级顺序设置
     */
    public SendPolicyRegistry() {
        policies = new HashMap<>();
        policies.put(DefaultSendPolicy.class, new FailRateTracker(0, "DefaultSendPolicy"));
        // Only the gateway gets the threshold tracker, which starts at rate 0 instead of 1.
        policies.put(GatewaySendPolicy.class, new ThresholdFailRateTracker(1, "GatewaySendPolicy"));
        policies.put(MultiLinkTurboSendPolicy.class, new FailRateTracker(2, "MultiLinkTurboSendPolicy"));
        policies.put(GatewayFallbackSendPolicy.class, new FailRateTracker(3, "GatewayFallbackSendPolicy"));
        policies.put(LocalCertificateSendPolicy.class, new FailRateTracker(4, "LocalCertificateSendPolicy"));
        policies.put(FallbackToHttpSendPolicy.class, new FailRateTracker(5, "FallbackToHttpSendPolicy"));
        policies.put(Http11SendPolicy.class, new FailRateTracker(6, "Http11SendPolicy"));
        policies.put(ChangeTimeoutSendPolicy.class, new FailRateTracker(7, "ChangeTimeoutSendPolicy"));
        policies.put(SuperPipeSendPolicy.class, new FailRateTracker(8, "SuperPipeSendPolicy"));
    }

    public static SendPolicyRegistry getInstance() {
        if (instance == null) {
            synchronized (SendPolicyRegistry.class) {
                if (instance == null) {
                    instance = new SendPolicyRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 按照SendPolicy的类型来记录结果
     */
    public void recordResult(Class clazz, byte result) {
        // Classes absent from the map are ignored here, and getTracker returns null for them.
        FailRateTracker tracker = policies.get(clazz);
        if (tracker != null) {
            tracker.addSample(result);
        }
    }

    public FailRateTracker getTracker(Class clazz) {
        return policies.get(clazz);
    }
}
