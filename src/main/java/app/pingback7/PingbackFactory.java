/*
 * Builds preconfigured Pingback reports for several endpoints. buildPingback is the shared step:
 * it resolves the URL, selects POST, adds the params and t, and attaches ChargeInterceptor's
 * common parameter provider, the tag, the sign keys and the sync flag. Each named factory fixes a
 * path, t value, key set and tag, then adds flags such as urgent, guaranteed, retry, ct or delay.
 * create builds on actPingback and adds only the page fields that are not null.
 */
package app.pingback7;

import app.charge.ChargeInterceptor;

import java.util.Map;

import app.pingback6.PingbackGlobal;

import org.velreren.android.pingback.Pingback;

/**
 * Pingback 工厂。
 */
public final class PingbackFactory {

    public static Pingback create(String t, String rpage, String block, String rseat,
                                  Map<String, String> params) {
        Pingback p = actPingback(t, params);
        // Null page fields are left out rather than sent as empty values.
        if (rpage != null) {
            p.addParam("rpage", rpage);
        }
        if (block != null) {
            p.addParam("block", block);
        }
        if (rseat != null) {
            p.addParam("rseat", rseat);
        }
        return p;
    }

    /**
     * 相对路径拼接上报域名后构建 Pingback。
     */
    public static Pingback buildPingback(String t, String path, Map<String, String> params,
                                          boolean sync, String[] keys, String tag) {
        // A path starting with "http" (including "https") is used as is; any other path is
        // appended to the global host, so "/act" becomes host plus "/act".
        String url = path.startsWith("http") ? path : PingbackGlobal.getHostValue() + path;
        return Pingback.obtain()
                .setUrl(url)
                .usePost()
                .addParams(params)
                .addParam("t", t)
                .setCommonParamsProvider(ChargeInterceptor.getInstance())
                .setTag(tag)
                .setSignKeys(keys)
                .setSync(sync);
    }

    public static Pingback playerPingback(String t, Map<String, String> params) {
        // Player reports go to /b synchronously, marked urgent and guaranteed, and sign only t.
        return buildPingback(t, "/b", params, true, PingbackKeys.T_ONLY_KEYS, "player_pbcldctr")
                .setUrgent(true)
                .setGuaranteed(true);
    }

    public static Pingback qosPingback(String ct, Map<String, String> params, long delayMs) {
        // QoS reports use a fixed t of "11", are sent asynchronously and sign both t and ct.
        Pingback p = buildPingback("11", "/qos", params, false, PingbackKeys.CT_KEYS, "qos_pbcldctr")
                .addParam("ct", ct);
        // A zero or negative delay leaves the delay unset.
        if (delayMs > 0) {
            p.setDelay(delayMs);
        }
        return p;
    }

    public static Pingback actPingback(String t, Map<String, String> params) {
        // Signs with FULL_KEYS, which covers the rpage, block and rseat fields that create may
        // add.
        return buildPingback(t, "/act", params, true, PingbackKeys.FULL_KEYS, "act_pbcldctr")
                .enableRetry();
    }

    public static Pingback startupExitPingback(Map<String, String> params) {
        // Shares the path, tag and flags with launchExitPingback; the two differ only in the t
        // value.
        return buildPingback("14", "/b", params, true, PingbackKeys.T_ONLY_KEYS, "startupexit_pbcldctr")
                .setGuaranteed(true);
    }

    public static Pingback launchExitPingback(Map<String, String> params) {
        return buildPingback("3", "/b", params, true, PingbackKeys.T_ONLY_KEYS, "startupexit_pbcldctr")
                .setGuaranteed(true);
    }

    public static Pingback eventPingback(String ct, Map<String, String> params) {
        // Uses an empty t and signs only ct.
        return buildPingback("", "/evt", params, false, PingbackKeys.CT_ONLY_KEYS, "evt_pbcldctr")
                .addParam("ct", ct);
    }
}
