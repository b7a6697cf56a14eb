/*
 * Pooled user-behaviour pingback posted to the host setting plus "/act". obtain takes an instance
 * from the shared pool or creates one, then applies resetDefaults. Callers fill fields through the
 * setters. When BasePingback builds the Pingback, addParams writes every field, the global act
 * params and the collected extras. reset2 clears the fields and hands the instance back to the
 * pool, so it must not be used afterwards.
 */
package pingback3;

import extras.PingbackExtras;
import globalparams.ActGlobalParams;
import org.velreren.android.pingback.Pingback;
import app.pingback6.PingbackGlobal;
import pools.ObjectPool;

/**
 * 统计埋点，用于用户行为方面
 */
@Deprecated
public final class ActPingback extends LegacyPingbackParams {

    public static final ObjectPool<ActPingback> pool = new ObjectPool<>(2);

    public static ActPingback obtain() {
        ActPingback instance = pool.acquire();
        if (instance == null) {
            instance = new ActPingback();
        }
        instance.resetDefaults();
        return instance;
    }

    @Override
    public void addParams(Pingback pingback) {
        super.addParams(pingback);

        pingback.addParam("t", this.type);
        pingback.addParam("rpage", this.rpage);
        pingback.addParam("bstp", this.extraQ);
        pingback.addParam("ce", this.extraR);
        pingback.addParam("hu", this.extraS);
        pingback.addParam("block", this.block);
        pingback.addParam("position", this.extraU);
        pingback.addParam("rseat", this.seat);
        pingback.addParam("r", this.extraW);
        pingback.addParam("s2", this.extraX);
        pingback.addParam("s3", this.extraY);
        pingback.addParam("s4", this.extraZ);
        pingback.addParam("itemlist", this.extraA);
        pingback.addParam("tm", this.extraB);

        // 增加全局参数
        pingback.addParams(ActGlobalParams.get());

        // Runs last, so collect receives the pingback with the fields and global params already
        // added.
        pingback.addParams(PingbackExtras.collect(pingback));
    }

    public static String cachedUrl = null;

    @Override
    public String getUrl() {
        // Built once and shared by every instance through the static field, so a later change to
        // the host setting is not picked up.
        if (cachedUrl == null) {
            cachedUrl = PingbackGlobal.getHostSetting() + "/act";
        }
        return cachedUrl;
    }

    @Override
    public void resetDefaults() {
        super.resetDefaults();
        enableB = true;
        enableA = true;
        flagH = false;
        // Zero priority and zero duration fail the > 0 checks in getOrCreate, so no retry limit or
        // delay is set; flagK true marks the pingback guaranteed.
        priority = 0;
        super.duration = 0;
        super.encrypted = false;

        flagK = true;
    }

    @Override
    public void reset2() {
        super.reset2();

        this.type = null;
        this.rpage = null;
        this.extraQ = null;
        this.extraR = null;
        this.extraS = null;
        this.block = null;
        this.extraU = null;
        this.seat = null;
        this.extraW = null;
        this.extraX = null;
        this.extraY = null;
        this.extraZ = null;
        this.extraA = null;
        this.extraB = null;
        // An IllegalStateException from release is ignored, so reset itself does not fail on it.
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

    public ActPingback setBlock(String block) {
        this.block = block;
        return this;
    }

    public ActPingback setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    public ActPingback setSeat(String seat) {
        this.seat = seat;
        return this;
    }

    public ActPingback setType(String type) {
        this.type = type;
        return this;
    }
}
