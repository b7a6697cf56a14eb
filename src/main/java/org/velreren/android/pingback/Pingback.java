/*
 * Holds one report request: a url, a parameter map and flags for timing, merging, retry, signing
 * and request method, built up through chained setters. Instances come from the constructors or
 * from the shared pool through obtain, which re-initialises a pooled object and marks it so
 * recycle can wipe it and hand it back. Before sending, applyCommonParams adds common, global and
 * handler parameters at most once each, guarded by boolean flags. parseUrl splits the url once
 * into baseUrl and queryParams, which signing and the short-url getters read. dispatch resolves a
 * client by product id and passes the object to it, while retry and refreshDelayTarget recompute
 * timing for later attempts.
 */
package org.velreren.android.pingback;

import android.text.TextUtils;
import android.util.Log;

import app.errors.ErrorLogger;
import com.velreren.baselib.utils.StringCodec;

import app.pingback5.LegacyConfig;
import app.pingback5.PingbackBuilder;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.pingback6.PingbackClient;
import app.pingback6.PingbackGlobal;
import app.pingback6.PingbackManagerFactory;
import app.pingback6.PingbackUrlRouter;
import app.pingback6.PingbackMarker;
import app.pingback6.PingbackFilter;

import app.error2.SdkException;

import app.pool.BasePlugin;
import app.pool.AppConfigManager;

import app.pingback4.UrlParamParser;

import util.log2.LogHelper;

public final class Pingback implements Serializable, PingbackMarker {
    private static final long serialVersionUID = 20181224110000L;
    /**
     * Shared pool behind obtain and recycle; only objects taken through obtain are ever released
     * back into it.
     */
    public static final BasePlugin<Pingback> POOL;

    static {
        POOL = new AppConfigManager<>(10);
    }

    /**
     * Timing mode: 0 means delayed by the delay field (see isDelayed and refreshDelayTarget),
     * setDelay picks 1 for delays under a second, and 2 is the reset value.
     */
    public int timingPolicy;

    /**
     * Merge mode: isMerge is true only for 2, disableMerge sets 1, and resetAll and obtain both
     * use 2.
     */
    public int mergePolicy;

    public Map<String, String> params;

    public String url;

    public boolean addDefaultParams;

    public boolean sync;

    /**
     * 0 is GET and 1 is POST, as useGet, usePost, isPost and toString read it.
     */
    public int reqMethod;

    public long createAt;

    public UUID uuid;
    public String uuidString;
    public long id;

    /**
     * Cached result of buildSignature; getSignature fills it on first read while it is null.
     */
    public String signature;

    public long delay;

    /**
     * -1 means retry was never set up; setMaxRetry and setGuaranteed(true) move it to 0, which
     * locks out later setMaxRetry calls.
     */
    public int retryCount;

    public boolean guaranteed;

    /** Whether the sender encrypts the parameters (BasePingback sets it; all its pingbacks send plain). */
    public boolean encrypted;

    /**
     * Capped at 10 by setMaxRetry; toString treats 10 like a guaranteed pingback.
     */
    public int maxRetry;

    public boolean useCommonHandler;

    public String tag;
    public boolean cancelled;
    public boolean globalParams;

    /**
     * Absolute wall-clock time in milliseconds at which a delayed pingback is due, or 0 when not
     * delayed.
     */
    public long delayTarget;

    public boolean urgent;

    public String group;

    /**
     * Query parameters parsed from the url; stays null until parseUrl runs, and resetFields clears
     * it again.
     */
    public Map<String, String> queryParams;

    /**
     * Also the marker parseUrl checks: while it is null the url has not been split yet.
     */
    public String baseUrl;

    /**
     * Url as it was before replaceHost swapped the host; getShortUrl prefers it over baseUrl.
     */
    public String originalUrl;
    public int sequence;
    public boolean fromCache;

    /**
     * Transient fields are not serialized, so after deserialization they hold defaults and
     * getSender resolves the product id and client again.
     */
    public transient String productId;

    public transient boolean pooled;

    public transient String[] signKeys;
    /**
     * Once-only guards for the three stages of applyCommonParams; resetFields clears them so a
     * reused object gets its parameters again.
     */
    public boolean commonParamsAdded;
    public transient long lastSendTime;

    public transient LegacyConfig commonParamsProvider;
    public transient PingbackFilter dataSource;

    public transient PingbackClient sender;
    public boolean globalAdded;
    public boolean handlerApplied;

    /**
     * resetAll already calls resetFields, so the explicit field values here end up overwritten by
     * the reset values.
     */
    public Pingback() {
        this.timingPolicy = 2;
        this.mergePolicy = 0;
        this.delayTarget = 0;
        this.id = -1;
        this.sequence = 0;
        this.pooled = false;
        this.lastSendTime = 0L;
        this.resetAll();
        this.resetFields();
    }

    /**
     * The field values set before init are the same ones the no-arg constructor uses; init then
     * replaces the ones it takes.
     */
    public Pingback(String url, Map<String, String> params, int sendPolicy, int mergePolicy, int reqMethod, boolean addDefaultParams) {
        this.timingPolicy = 2;
        this.mergePolicy = 0;
        this.delayTarget = 0;
        this.id = -1;
        this.sequence = 0;
        this.pooled = false;
        this.lastSendTime = 0L;
        this.init(url, params, sendPolicy, mergePolicy, reqMethod, addDefaultParams);
    }

    /**
     * Takes a pooled object or builds a new one when the pool gives none, with merge policy 2, the
     * default method and default params on. pooled is set only after init, because init's
     * resetFields clears it to false.
     */
    public static Pingback obtain(int sendPolicy) {
        Pingback instance = POOL.acquire();
        if (instance == null) {
            instance = new Pingback(null, null, sendPolicy, 2, defaultReqMethod(), true);
        } else {
            instance.init(null, null, sendPolicy, 2, defaultReqMethod(), true);
        }

        instance.pooled = true;
        return instance;
    }

    /** A pooled pingback sent at once. */
    public static Pingback obtain() {
        return obtain(0);
    }

    /**
     * Note that the argument here is the timing policy, not the request method, so this leaves
     * reqMethod at the default.
     */
    public static Pingback obtainPost() {
        return obtain(1);
    }

    /**
     * setDelay then decides the final timing: 500 ms becomes policy 1 with no delay, while 5000 ms
     * keeps policy 0 with delay 5000.
     */
    public static Pingback obtainDelayed(long delayTime) {
        return obtain(0).setDelay(delayTime);
    }

    public static int defaultReqMethod() {
        return 0;
    }

    /**
     * Each call stamps a fresh createAt and a new random uuid, then clears every other per-send
     * field before the debug-only consistency checks.
     */
    public final void init(String url, Map<String, String> params, int sendPolicy, int mergePolicy, int reqMethod, boolean addDefaultParams) {
        this.url = url;
        this.params = params;
        this.timingPolicy = sendPolicy;
        this.mergePolicy = mergePolicy;
        this.reqMethod = reqMethod;
        this.addDefaultParams = addDefaultParams;
        this.createAt = System.currentTimeMillis();
        this.uuid = UUID.randomUUID();
        this.resetFields();
        this.validateConfig();
    }

    /**
     * Logs only and never throws; the RuntimeException is built just to carry a stack trace into
     * the warning.
     */
    public final void validateConfig() {
        if (LogHelper.isDebugEnabled()) {
            if (!TextUtils.isEmpty(this.url)) {
                // indexOf(63) looks for the '?' character, i.e. parameters already placed in the
                // url's query part.
                if (this.url.indexOf(63) >= 0) {
                    if (this.reqMethod == 0) {
                        LogHelper.info("PingbackManager.PingbackClass", "Passing pingback parameters in Url query string! -- ", this.url);
                    } else {
                        LogHelper.warn("PingbackManager.PingbackClass", "Passing pingback parameters in Url query string while Posting -- ", this.url);
                    }
                }
            }

            // A delay only has effect with timing policy 0, so a positive delay under any other
            // policy is reported.
            if (this.delay > 0 && this.timingPolicy != 0) {
                RuntimeException e = new RuntimeException("Invalid Pingback config: Set a delay time but mSendPolicy is not DELAY!");
                LogHelper.warnThrowable("PingbackManager.PingbackClass", e);
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("Pingback{");
        sb.append("uuid=");
        sb.append(this.getUuidString());
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", createAt=");
        sb.append(this.createAt);
        sb.append(", mTimingPolicy=");
        sb.append(this.timingPolicy);
        sb.append(", mMergePolicy=");
        sb.append(this.isMerge() ? "MERGE" : "NONE");
        sb.append(", mReqMethod=");
        sb.append(this.reqMethod == 0 ? "GET" : "POST");
        sb.append(", mAddDefaultParams=");
        sb.append(this.addDefaultParams);
        sb.append(", mSignature=");
        sb.append(this.signature);
        // Example: maxRetry 3 with 1 attempt made shows "Retry=1/3", maxRetry 0 shows DISABLED,
        // and setMaxRetry(15), capped to 10, shows Guaranteed with Requested=10.
        if (this.maxRetry < 10 && !this.isGuaranteed()) {
            if (this.maxRetry > 0) {
                sb.append(", Retry=");
                sb.append(this.retryCount);
                sb.append("/");
                sb.append(this.maxRetry);
            } else {
                sb.append(", Retry=[DISABLED]");
            }
        } else {
            sb.append(", Retry=[Guaranteed], Requested=");
            sb.append(this.maxRetry);
        }

        sb.append(", mParams=").append(this.params).append(", mUrl=").append(this.url).append('}');
        return sb.toString();
    }

    /**
     * True for any non-zero maxRetry or a guaranteed pingback, even when every attempt is used up;
     * retry does the actual count check.
     */
    public boolean canRetry() {
        return this.maxRetry != 0 || this.guaranteed;
    }

    /**
     * Objects not taken from the pool are left untouched. resetAll clears pooled, so a second
     * recycle of the same object does nothing; any IllegalStateException from release is
     * swallowed, so recycle never throws it.
     */
    public void recycle() {
        if (this.pooled) {
            this.resetAll();

            try {
                POOL.release(this);
            } catch (IllegalStateException ignored) {
            }
        }

    }

    public final void resetAll() {
        this.url = null;
        this.params = null;
        this.timingPolicy = 2;
        // Reset value 2 means merging stays on for a reused object unless disableMerge is called
        // again.
        this.mergePolicy = 2;
        this.reqMethod = defaultReqMethod();
        this.addDefaultParams = true;
        this.createAt = -1L;
        this.uuid = null;
        this.uuidString = null;
        this.resetFields();
    }

    public final void resetFields() {
        this.delay = 0;
        // -1 reopens setMaxRetry for the next use of this object.
        this.retryCount = -1;
        this.guaranteed = false;
        this.encrypted = false;
        this.cancelled = false;
        this.maxRetry = 0;
        this.delayTarget = 0;
        this.urgent = false;
        this.queryParams = null;
        this.baseUrl = null;
        this.originalUrl = null;
        this.tag = null;
        this.signature = null;
        this.signKeys = null;
        this.sync = false;
        this.group = null;
        this.fromCache = false;
        this.productId = null;
        this.sender = null;
        this.commonParamsProvider = null;
        this.dataSource = null;
        this.globalParams = false;
        this.useCommonHandler = true;
        this.pooled = false;
        // -1 here, while the constructors set 0 before calling their reset or init.
        this.lastSendTime = -1L;
        this.id = -1L;
        this.commonParamsAdded = false;
        this.globalAdded = false;
        this.handlerApplied = false;
        this.sequence = 0;
    }

    /**
     * The check and stack-trace log run only when debug logging is on; the url is stored either
     * way.
     */
    public Pingback setUrl(String url) {
        this.url = url;
        if (LogHelper.isDebugEnabled()) {
            if (!TextUtils.isEmpty(url) && url.contains("/v5/alt/act")) {
                LogHelper.error("PingbackManager.PingbackClass", Log.getStackTraceString(new Exception("【展点Pingback 1.0下线】请使用 PingbackMaker.act 方法")));
            }
        }

        return this;
    }

    /**
     * Lazily falls back to the router's default url when none was set, and keeps it, so later
     * reads and parseUrl see the same value.
     */
    public final String getUrl() {
        if (StringCodec.isEmpty(this.url)) {
            this.url = PingbackUrlRouter.getInstance().getDefaultUrl();
        }

        return this.url;
    }

    public Pingback useGet() {
        this.reqMethod = 0;
        return this;
    }

    public Pingback useGetMethod() {
        return useGet();
    }

    public Pingback addDefaultParams() {
        return setAddDefaultParams(true);
    }

    public Pingback usePost() {
        this.reqMethod = 1;
        return this;
    }

    public Pingback setParamAppender(LegacyConfig appender) {
        return setCommonParamsProvider(appender);
    }

    public Pingback setCommonParamsProvider(LegacyConfig provider) {
        this.commonParamsProvider = provider;
        return this;
    }

    /**
     * Delays under 1000 ms are dropped and switch to timing policy 1; anything larger switches to
     * policy 0 and keeps the value, which refreshDelayTarget later turns into an absolute time.
     */
    public Pingback setDelay(long time) {
        if (time < 1000L) {
            this.delay = 0L;
            this.delayTarget = 0L;
            this.timingPolicy = 1;
        } else {
            this.delay = time;
            this.timingPolicy = 0;
            LogHelper.info("PingbackManager.PingbackClass", "Set delay: ", time, " ms");
        }

        return this;
    }

    public boolean isDelayed() {
        return this.timingPolicy == 0;
    }

    public long getDelay() {
        return this.delay;
    }

    /**
     * Seconds are multiplied by 1000, so 0 seconds falls under the one-second threshold and
     * disables the delay.
     */
    public Pingback setDelaySeconds(long seconds) {
        return this.setDelay(seconds * 1000L);
    }

    public Pingback setAddDefaultParams(boolean addDefaultParams) {
        this.addDefaultParams = addDefaultParams;
        return this;
    }

    public Pingback setUseCommonHandler(boolean enable) {
        this.useCommonHandler = enable;
        return this;
    }

    public boolean isAddDefaultParams() {
        return this.addDefaultParams;
    }

    public Pingback disableDefaultParams() {
        return this.setAddDefaultParams(false);
    }

    public Pingback disableMerge() {
        this.mergePolicy = 1;
        return this;
    }

    public boolean isMerge() {
        return this.mergePolicy == 2;
    }

    /**
     * true sets retryCount to 0, which makes later setMaxRetry calls no-ops; false sets it to -1
     * so setMaxRetry works again.
     */
    public Pingback setGuaranteed(boolean guaranteed) {
        this.guaranteed = guaranteed;
        this.retryCount = guaranteed ? 0 : -1;
        return this;
    }

    public Pingback setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public Pingback setGuarantee(boolean guaranteed) {
        return setGuaranteed(guaranteed);
    }

    public Pingback setGuarantee() {
        return setGuaranteed(true);
    }

    public Pingback setRetryPolicy(int maxRetry) {
        return setMaxRetry(maxRetry);
    }

    /** Without a uuid the pingback is sent with none. */
    public Pingback setNeedUuid(boolean needUuid) {
        // Passing true does not create a uuid; it only keeps the one init made.
        if (!needUuid) {
            this.uuid = null;
            this.uuidString = null;
        }
        return this;
    }

    public boolean isGuaranteed() {
        return this.guaranteed;
    }

    public Pingback setRetry(int maxRetry) {
        return this.setMaxRetry(maxRetry);
    }

    public Pingback enableRetry() {
        return this.setMaxRetry(3);
    }

    /**
     * Only the first call takes effect, because it sets retryCount to 0; for example
     * setMaxRetry(20) then setMaxRetry(2) leaves maxRetry at 10.
     */
    public Pingback setMaxRetry(int maxRetry) {
        if (this.retryCount >= 0) {
            return this;
        } else {
            this.maxRetry = Math.min(maxRetry, 10);
            this.retryCount = 0;
            return this;
        }
    }

    /**
     * Copies into a new insertion-ordered map on first use, so the caller's map is never adopted
     * here.
     */
    public Pingback addParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            if (this.params == null) {
                this.params = new LinkedHashMap(params.size());
            }

            this.params.putAll(params);
        }

        return this;
    }

    /**
     * Unlike addParams, an empty own map adopts the caller's map itself, so later addParam calls
     * write into it. When parameters already exist, an error is logged but the entries are still
     * merged.
     */
    public Pingback mergeParams(Map<String, String> params) {
        if (params != null) {
            if (this.params == null) {
                this.params = params;
            } else {
                ErrorLogger.log("PingbackManager.PingbackClass", new SdkException("Parameters already initialized"));
                this.params.putAll(params);
            }
        }

        return this;
    }

    /**
     * The map is created even when v is null; null values are skipped rather than stored.
     */
    public Pingback addParam(String k, String v) {
        this.ensureParams();
        if (v != null) {
            this.params.put(k, v);
        }

        return this;
    }

    public final void ensureParams() {
        if (this.params == null) {
            this.params = new LinkedHashMap();
        }

    }

    /**
     * An existing key wins even if its value is empty; otherwise this falls through to addParam
     * and its null check.
     */
    public Pingback addParamIfAbsent(String k, String v) {
        return this.params != null && this.params.containsKey(k) ? this : this.addParam(k, v);
    }

    public Pingback setUrgent(boolean urgent) {
        this.urgent = urgent;
        return this;
    }

    public boolean isUrgent() {
        return this.urgent;
    }

    /**
     * Pre-increments, so from the unset value -1 the first call records retry_times 0.
     */
    public void bumpRetryCount() {
        this.addParam("retry_times", String.valueOf(++this.retryCount));
    }

    /**
     * Example: maxRetry 3 and retryCount 0 gives attempt 1 with a 10 s delay, and attempt 3 waits
     * 30 s; a guaranteed pingback on attempt 31 would wait 310 s, capped to 300. With retry never
     * set up, count is 0, passes against maxRetry 0, and setDelay(0) leaves timing policy 1
     * without delay.
     */
    public boolean retry() {
        int count = this.retryCount + 1;
        if (this.isGuaranteed() || count <= this.maxRetry) {
            this.retryCount = count;
            // Wait 10 seconds more per attempt, at most 300 seconds.
            long nextDelay = (long) count * 10;
            if (nextDelay > 300L) {
                nextDelay = 300L;
            }

            // This goes through setDelay, so every successful retry switches the pingback to
            // delayed timing policy 0.
            this.setDelaySeconds(nextDelay);
            this.addParam("retry_times", String.valueOf(count));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs a non-null url whenever newHost is accepted; a replacement not starting with "http" is
     * only logged.
     */
    public void replaceHost(String newHost) {
        if (TextUtils.isEmpty(newHost) || !newHost.startsWith("http")) {
            if (LogHelper.isDebugEnabled()) {
                LogHelper.warn("PingbackManager.PingbackClass", "Did not replace url, replacement is: ", newHost);
            }

        } else {
            this.originalUrl = this.url;
            int index = this.url.indexOf(63);
            // Index above 0 keeps the query part after the new host, index below 0 replaces the
            // whole url, and a url starting with the query separator is left unchanged.
            if (index > 0) {
                this.url = newHost + this.url.substring(index);
            } else if (index < 0) {
                this.url = newHost;
            }

            // baseUrl is only updated when parseUrl already ran; otherwise the next parseUrl
            // splits the new url.
            if (this.baseUrl != null) {
                this.baseUrl = newHost;
            }

        }
    }

    public final void dispatch() {
        PingbackClient client = this.getSender();
        client.send(this);
    }

    public final void send() {
        dispatch();
    }

    /**
     * Both values are resolved once and cached; after the sender is set, changing productId no
     * longer changes which client is used.
     */
    public final PingbackClient getSender() {
        if (TextUtils.isEmpty(this.productId)) {
            this.productId = PingbackGlobal.getCurrentBizKey();
        }

        if (this.sender == null) {
            this.sender = PingbackManagerFactory.getManager(this.productId);
        }

        return this.sender;
    }

    public boolean isPost() {
        return this.reqMethod == 1;
    }

    // Splits the url once into its base part and its query parameters.
    public final void parseUrl() {
        if (this.baseUrl == null) {
            String requestUrl = this.getUrl();
            String queryString = null;
            if (requestUrl.indexOf(63) >= 0) {
                // Limit 2 keeps any later '?' inside the query part; "a/b?x=1&y=2" gives baseUrl
                // "a/b" and query "x=1&y=2".
                String[] parts = requestUrl.split("\\?", 2);
                this.baseUrl = parts[0];
                queryString = parts[1];
            } else {
                this.baseUrl = requestUrl;
            }

            // Without a query part queryString stays null and that null goes to the parser.
            this.queryParams = UrlParamParser.parseQuery(queryString);
        }

    }

    /**
     * Each of the three stages runs at most once per use of the object thanks to its flag, so
     * calling this again before each send adds nothing twice.
     */
    public final void applyCommonParams() {
        if (this.addDefaultParams && !this.commonParamsAdded) {
            // An explicitly set provider replaces the url-based lookup; the flag is set even when
            // no handler was found, so the lookup is not repeated.
            if (this.commonParamsProvider != null) {
                this.applyParamsFrom(this.commonParamsProvider, false);
            } else {
                LegacyConfig legacy = PingbackUrlRouter.getInstance().findHandler(this.getUrl());
                if (legacy != null) {
                    this.applyParamsFrom(legacy, false);
                } else {
                    LogHelper.warn("PingbackManager.PingbackClass", "No common parameters registered for url: ", this.getUrl());
                }
            }

            this.commonParamsAdded = true;
        }

        if (this.globalParams && !this.globalAdded) {
            this.ensureParams();
            LegacyConfig legacy = PingbackUrlRouter.getInstance().getDefaultHandler();
            if (legacy != null) {
                this.applyParamsFrom(legacy, false);
            }

            this.globalAdded = true;
        }

        // The client's config provider runs first, then the builder defaults, both on this object.
        if (this.useCommonHandler && !this.handlerApplied) {
            PingbackBuilder.ConfigProvider provider = this.getSender().getConfigProvider();
            if (provider != null) {
                provider.apply(this);
            }

            PingbackBuilder.applyDefaults(this);
            this.handlerApplied = true;
        }

        // stime is the creation time in milliseconds and is skipped when the url or the parameter
        // map already carries one.
        if (!TextUtils.isEmpty(this.url) && !this.url.contains("stime=")) {
            this.addParamIfAbsent("stime", String.valueOf(this.createAt));
        }

    }

    /**
     * Every call in this class passes false, leaving the commonParamsAdded flag to
     * applyCommonParams.
     */
    public final void applyParamsFrom(LegacyConfig provider, boolean force) {
        if (provider != null) {
            provider.apply(this);
            if (force) {
                this.commonParamsAdded = true;
            }
        }

    }

    public String getTag() {
        return this.tag;
    }

    public Pingback setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Pingback setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        return this;
    }

    /**
     * Recomputed from now on each call, so calling it again after retry pushes the due time
     * forward by the new delay.
     */
    public long refreshDelayTarget() {
        if (this.timingPolicy == 0) {
            this.delayTarget = System.currentTimeMillis() + this.delay;
            LogHelper.verbose("PingbackManager.PingbackClass", "Delay target time updated: ", this.delayTarget);
        } else {
            this.delayTarget = 0L;
        }

        return this.delayTarget;
    }

    public Pingback setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductId() {
        return this.productId;
    }

    public Pingback setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    /**
     * A result built while signKeys is null is the empty string, which is cached too, so setting
     * sign keys later does not change it unless setSignature(null) is called.
     */
    public String getSignature() {
        if (this.signature == null) {
            this.signature = this.buildSignature();
        }

        return this.signature;
    }

    // Joins the values of the sign keys with "||", falling back to the url's query parameters.
    public final String buildSignature() {
        if (this.signKeys == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            // Both getters create what is missing: an empty parameter map and the parsed url.
            Map<String, String> params = this.getParams();
            Map<String, String> query = this.getQueryParams();

            int i;
            String v;
            for (i = 0; i < this.signKeys.length; ++i) {
                String k = this.signKeys[i];
                v = params.get(k);
                if (TextUtils.isEmpty(v)) {
                    v = query.get(k);
                }

                if (!TextUtils.isEmpty(v)) {
                    sb.append(v);
                }

                sb.append("||");
            }

            // Removes only the trailing separator. Keys a and b with only a set to "1" give
            // "1||||", trimmed to "1||"; one key with no value gives "||", trimmed to "".
            i = sb.length();
            if (i > 1) {
                sb.delete(i - 2, i);
            }

            return sb.toString();
        }
    }

    public final Map<String, String> getParams() {
        this.ensureParams();
        return this.params;
    }

    public final Map<String, String> getQueryParams() {
        this.parseUrl();
        return this.queryParams;
    }

    public Pingback setSignKeys(String[] args) {
        this.signKeys = args;
        return this;
    }

    public Pingback setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public boolean isSync() {
        return this.sync;
    }

    public Pingback setGroup(String group) {
        this.group = group;
        return this;
    }

    public boolean isFromCache() {
        return this.fromCache;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Ids of 0 or below, including the reset value -1, count as no id.
     */
    public boolean hasId() {
        return this.id > 0L;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void clearId() {
        this.id = -1L;
    }

    public long getCreateAt() {
        return this.createAt;
    }

    public int getTimingPolicy() {
        return this.timingPolicy;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    /**
     * Returns "" without a uuid, so toString and callers never see null here.
     */
    public String getUuidString() {
        if (this.uuid == null) {
            return "";
        } else {
            if (this.uuidString == null) {
                this.uuidString = this.uuid.toString();
            }

            return this.uuidString;
        }
    }

    /**
     * UUID.fromString throws IllegalArgumentException for text not in UUID form, and by then
     * uuidString already holds the new text.
     */
    public void setUuid(String uuidString) {
        this.uuidString = uuidString;
        this.uuid = UUID.fromString(uuidString);
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getMaxRetry() {
        return this.maxRetry;
    }

    public PingbackFilter getDataSource() {
        return this.dataSource;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isGlobalParams() {
        return this.globalParams;
    }

    public long getDelayTarget() {
        return this.delayTarget;
    }

    public final String getBaseUrl() {
        this.parseUrl();
        return this.baseUrl;
    }

    /**
     * Prefers the pre-replaceHost url so the short form reflects where the pingback was first
     * addressed; urls on any other host give "".
     */
    public final String getShortUrl() {
        this.parseUrl();
        String url = this.originalUrl;
        if (TextUtils.isEmpty(url)) {
            url = this.baseUrl;
        }

        return url != null && url.startsWith("http://msg.pingback.example") ? url.replace("http://msg.pingback.example/", "") : "";
    }

    /**
     * Unlike getShortUrl this always uses the current baseUrl, so after replaceHost it usually
     * returns "".
     */
    public final String getShortBaseUrl() {
        this.parseUrl();
        return this.baseUrl != null && this.baseUrl.startsWith("http://msg.pingback.example") ? this.baseUrl.replace("http://msg.pingback.example/", "") : "";
    }
}
