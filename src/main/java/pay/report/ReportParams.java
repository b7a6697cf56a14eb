/*
 * Collects string parameters under insertion order and sends them as a pingback, in one of three
 * ways. send adds two fixed keys first. report sends the map as it stands. sendAct goes through
 * ActPingback.
 */
package pay.report;

import java.util.LinkedHashMap;
import java.util.Map;

import pingback3.ActPingback;
import config.CashierConfig;
import app.pingback7.PingbackFactory;
import util.StringUtils2;

public class ReportParams {

    public Map<String, String> params;
    public String name;

    public ReportParams() {
        this("", new LinkedHashMap<String, String>());
    }

    public ReportParams(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    /**
     * The first value written for a key is kept, and later puts for that key are ignored. For
     * example, put("a","1").put("a","2") leaves "1". Values that StringUtils2.isEmpty accepts are
     * stored as "".
     */
    public ReportParams put(String key, String value) {
        if (!params.containsKey(key)) {
            if (StringUtils2.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }
        return this.self();
    }

    /** The pingback builders' name for {@link #put(String, String)}. */
    public ReportParams add(String key, String value) {
        return put(key, value);
    }

    public final ReportParams self() {
        return this;
    }

    public void send() {
        // Calls the map directly rather than put, so bstp and v_plf overwrite any value set
        // earlier.
        params.put("bstp", "56");
        params.put("v_plf", CashierConfig.getPlatform());

        // The pingback type comes from the "t" entry, which is null if it was never put.
        PingbackFactory.actPingback(params.get("t"), params).send();
    }

    public void report(){
        PingbackFactory.actPingback(params.get("t"), params).send();
    }

    public void sendAct(){
        ActPingback.obtain().putParams(params).send();
    }
}
