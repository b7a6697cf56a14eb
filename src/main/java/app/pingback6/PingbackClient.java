/*
 * Contract for the pingback manager: config and policy accessors, send and start, plus setters for
 * the sender callback, batch sender, global parameters and legacy config; AlarmHandler drives it
 * only when the implementation is PingbackManagerImpl.
 */
package app.pingback6;

import java.util.Map;

import org.velreren.android.pingback.Pingback;

import app.pingback5.LegacyConfig;
import app.pingback5.PingbackBuilder;
import pingback2.PingbackParams;
import app.pingback.hook.PingbackInterceptor;

/**
 * Pingback管理器的接口
 */
public interface PingbackClient {
    PingbackBuilder.ConfigProvider getConfigProvider();

    PingbackParams getPolicy();

    @Deprecated
    LegacyConfig getLegacyConfig();

    void send(Pingback pingback);

    void start();

    void setSenderCallback(PingbackInterceptor callback);

    void setBatchSender(PingbackStore2<Pingback> batchSender);

    void setGlobalParams(Map<String, String> globalParams);

    @Deprecated
    void setLegacyConfig(LegacyConfig config);
}
