/*
 * Pooled performance and stability pingback posted to the host setting plus "/qos". obtain reuses
 * or creates an instance and applies resetDefaults. reset2 clears both fields and returns the
 * instance to the shared pool.
 */
package pingback3;

import extras.PingbackExtras;
import globalparams.QosGlobalParams;
import org.velreren.android.pingback.Pingback;
import app.pingback6.PingbackGlobal;
import pools.ObjectPool;

/**
 * 统计埋点，用于性能、稳定性方面
 */
@Deprecated
public final class QosPingback extends PlainPingbackParams {
    public static final ObjectPool<QosPingback> pool = new ObjectPool<>(2);

    /**
     * Get new or cached instance,
     *
     * @return New instance
     */
    public static QosPingback obtain() {
        QosPingback instance = pool.acquire();
        if (instance == null) {
            instance = new QosPingback();
        }
        instance.resetDefaults();
        return instance;
    }

    @Override
    public void addParams(Pingback pingback) {
        super.addParams(pingback);
        // type goes out as "ct" and rpage as "t"; the extras are collected after the global params
        // are added.
        pingback.addParam("ct", this.type);
        pingback.addParam("t", this.rpage);

        // 增加全局参数
        pingback.addParams(QosGlobalParams.get());

        pingback.addParams(PingbackExtras.collect(pingback));
    }

    public static String cachedUrl = null;

    @Override
    public String getUrl() {
        if (cachedUrl == null) {
            cachedUrl = PingbackGlobal.getHostSetting() + "/qos";
        }
        return cachedUrl;
    }

    @Override
    public void resetDefaults() {
        super.resetDefaults();

        enableB = true;
        enableA = true;
        flagH = false;
        // Priority 3 becomes setMaxRetry(3) in getOrCreate; zero duration sets no delay.
        priority = 3;

        super.duration = 0;
        super.encrypted = false;

        flagK = false;
    }

    @Override
    public void reset2() {
        super.reset2();
        this.type = null;
        this.rpage = null;
        try {
            // An IllegalStateException from release is ignored, so reset does not fail.
            pool.release(this);
        } catch (IllegalStateException ise) {
            // ignored
        }
    }

    @Override
    public String getPingbackName() {
        return "qos_pbcldctr";
    }

    @Override
    public String[] getParams() {
        // Always two entries, page first, whatever the type: rpage "play" and type "err" join to
        // "play||err", and two nulls join to "||".
        return new String[]{rpage, type};
    }

    public QosPingback setType(String type) {
        this.type = type;
        return this;
    }

    public QosPingback setPage(String page) {
        this.rpage = page;
        return this;
    }
}
