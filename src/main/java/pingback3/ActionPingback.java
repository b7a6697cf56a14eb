/*
 * Pooled user-behaviour pingback posted to the host setting plus "/v5/alt/act". obtain reuses an
 * instance from the shared pool or makes one, then applies resetDefaults. The setters fill fields,
 * and when BasePingback builds the Pingback, addParams writes them along with the global action
 * params. reset2 clears every field and returns the instance to the pool.
 */
package pingback3;

import globalparams.ActionGlobalParams;
import org.velreren.android.pingback.Pingback;
import app.pingback6.PingbackGlobal;
import pools.ObjectPool;

/**
 * 统计埋点，用于用户行为方面
 */
@Deprecated
public final class ActionPingback extends ActionPingbackParams {

    public static final ObjectPool<ActionPingback> pool = new ObjectPool<>(2);

    public static ActionPingback obtain() {
        ActionPingback instance = pool.acquire();
        if (instance == null) {
            instance = new ActionPingback();
        }
        instance.resetDefaults();
        return instance;
    }

    @Override
    public void addParams(Pingback pingback) {
        super.addParams(pingback);

        pingback.addParam("t", this.type);
        pingback.addParam("rpage", this.rpage);
        // Keys are shifted against field names: bstp goes out as "block", block as "position" and
        // extraS as "bstp". setBlock writes bstp, so its value is sent under "block" and also
        // counts in the signature.
        pingback.addParam("block", this.bstp);
        pingback.addParam("rseat", this.seat);
        pingback.addParam("bstp", this.extraS);
        pingback.addParam("position", this.block);
        pingback.addParam("purl", this.extraU);
        pingback.addParam("s2", this.extraV);
        pingback.addParam("s3", this.extraW);
        pingback.addParam("s4", this.extraX);
        pingback.addParam("p2", this.extraY);
        pingback.addParam("qpid", this.extraZ);
        pingback.addParam("mcnt", this.extraA);
        pingback.addParam("c1", this.extraB);
        pingback.addParam("aid", this.extraC);

        // 增加全局参数
        pingback.addParams(ActionGlobalParams.get());
    }

    public static String cachedUrl = null;

    @Override
    public String getUrl() {
        if (cachedUrl == null) {
            // Cached statically on first use, so every instance shares one URL and later host
            // changes are not seen.
            cachedUrl = PingbackGlobal.getHostSetting() + "/v5/alt/act";
        }
        return cachedUrl;
    }

    @Override
    public void resetDefaults() {
        super.resetDefaults();
        enableB = true;
        enableA = true;
        flagH = false;
        priority = 0;
        super.duration = 0;
        super.encrypted = false;

        // Unlike ActPingback, flagK stays false, so these pingbacks are not marked guaranteed;
        // priority 0 and duration 0 leave retry and delay unset.
        flagK = false;
    }

    @Override
    public void reset2() {
        super.reset2();
        this.type = null;
        this.rpage = null;
        this.bstp = null;
        this.seat = null;
        this.extraS = null;
        this.block = null;
        this.extraU = null;
        this.extraV = null;
        this.extraW = null;
        this.extraX = null;
        this.extraY = null;
        this.extraZ = null;
        this.extraA = null;
        this.extraB = null;
        this.extraC = null;
        // An IllegalStateException from release is ignored, so reset does not fail on it.
        try {
            pool.release(this);
        } catch (IllegalStateException ise) {
            // ignored
        }
    }

    @Override
    public String getPingbackName() {
        return "act_pbcldctr";
    }

    public ActionPingback setBlock(String block) {
        this.bstp = block;
        return this;
    }

    public ActionPingback setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    public ActionPingback setSeat(String seat) {
        this.seat = seat;
        return this;
    }

    public ActionPingback setType(String type) {
        this.type = type;
        return this;
    }
}
