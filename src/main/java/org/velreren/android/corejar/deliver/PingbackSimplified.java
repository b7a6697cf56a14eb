/*
 * Builds and sends act pingbacks from a small map of query params, reusing instances through an
 * object pool. Callers call obtain, chain setters that fill mParams or the two flags, and then
 * call send. send builds a Pingback, sends it and returns this instance to the pool with its state
 * reset. An instance must not be touched after send, because the pool may hand it to another
 * caller.
 */
package org.velreren.android.corejar.deliver;

import app.log3.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

import pools.ObjectPool;
import pools.ObjectPool;

@Deprecated
public final class PingbackSimplified {
    public static final String T_CLICK = "20";
    public static final String T_SHOW_BLOCK = "21";
    public static final String T_SHOW_PAGE = "22";
    private static final ObjectPool<PingbackSimplified> POOL = new ObjectPool<>(5);
    private boolean mAddDefaultParam = true;
    private Map<String, String> mParams = new HashMap();
    private boolean mUseNewUrl = true;
    
    private PingbackSimplified() {
    }

    /**
     * bstp falls back to "0" only when neither setBstp nor addExtraParam has set it.
     */
    private Pingback build() {
        putIfNotContain("bstp", "0");
        String url;
        // mUseNewUrl chooses between two fixed endpoints; it starts true and is reset to true on
        // recycle.
        if (this.mUseNewUrl) {
            url = "http://msg.stats.example/v5/alt/act";
        } else {
            url = "http://msg.stats.example/v5/mbd/act";
        }
        return Pingback.obtain().setUrl(url).addParams(this.mParams).setAddDefaultParams(this.mAddDefaultParam);
    }

    /**
     * acquire returns null when the pool has nothing to give, and obtain then allocates a fresh
     * instance.
     */
    public static PingbackSimplified obtain() {
        PingbackSimplified pingback = POOL.acquire();
        if (pingback == null) {
            return new PingbackSimplified();
        }
        return pingback;
    }

    private void putIfNotContain(String key, String value) {
        if (!this.mParams.containsKey(key)) {
            this.mParams.put(key, value);
        }
    }

    /**
     * State is reset before release, so the next obtain starts with empty params and both flags
     * true. A release the pool rejects with IllegalStateException is only logged, and the instance
     * is simply dropped.
     */
    private void recycle() {
        this.mParams = new HashMap();
        this.mUseNewUrl = true;
        this.mAddDefaultParam = true;
        try {
            POOL.release(this);
        } catch (IllegalStateException e) {
            Logger2.debug("PingbackSimplified", e.getMessage());
        }
    }

    /**
     * recycle must come after build, because build reads the params and flags that recycle resets.
     */
    public void send() {
        build().send();
        recycle();
    }

    /**
     * Overwrites any earlier value for the same key, including one set by the named setters.
     */
    public PingbackSimplified addExtraParam(String key, String value) {
        this.mParams.put(key, value);
        return this;
    }

    public PingbackSimplified setAddDefaultParam(boolean addDefaultParam) {
        this.mAddDefaultParam = addDefaultParam;
        return this;
    }

    public PingbackSimplified setBlock(String block) {
        this.mParams.put("block", block);
        return this;
    }

    public PingbackSimplified setBstp(String bstp) {
        this.mParams.put("bstp", bstp);
        return this;
    }

    public PingbackSimplified setRpage(String rpage) {
        this.mParams.put("rpage", rpage);
        return this;
    }

    public PingbackSimplified setRseat(String rseat) {
        this.mParams.put("rseat", rseat);
        return this;
    }

    public PingbackSimplified setT(String t) {
        this.mParams.put("t", t);
        return this;
    }

    public PingbackSimplified setUseNewUrl(boolean useNewUrl) {
        this.mUseNewUrl = useNewUrl;
        return this;
    }
}
