/*
 * Holds the IPv6 switch, connect timeout, fail-rate threshold, domain list and update stamp,
 * shared process-wide through getInstance. init wires a store and fetcher once and at once applies
 * any cached JSON through loadCache and parseConfig, and parseConfig applies only its first
 * complete config. requestConfig fetches fresh JSON, and onSuccess only persists it when its
 * upstamp is newer, so a fetched config takes effect at a later loadCache, not in the running
 * instance.
 */
package network.ipv6;

import android.content.Context;
import android.text.TextUtils;

import app.util5.JsonUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IPv6配置
 * 包括Enable开关，域名控制列表，IPv6连接超时，fallBack失败率
 * 数据格式如下：
 {
     "code": 0,
     "content": {
         "ipv6": {
             "ipv6": 0,
             "ipv6_domains": [
             "api.example"
             ],
             "ipv6_conn_timeout": 0,
             "ipv6_fail_rate": 0.0,
             "upstamp": 0
         }
     }
 }
 */
public class Ipv6Config implements ResponseCallback {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    public static volatile Ipv6Config mInstance = null;
    public final String logTag = "IPv6Configuration";
    public final String storageKey = "key_network_ipv6_configuration_info";

    public KeyValueStore storage;
    public ConfigFetcher fetcher;
    public Context context;

    public int connTimeout = 0;
    public double failRateThreshold = 0;
    public boolean enabled = false;
    public Set<String> domains = new HashSet<>();
    public long lastUpdateStamp = 0;
    /**
     * Set once a config is applied; parseConfig returns early afterwards, so the in-memory values
     * do not change again in this instance.
     */
    public AtomicBoolean loaded = new AtomicBoolean(false);

    public Ipv6Config() {

    }

    public static Ipv6Config getInstance() {
        if (mInstance == null) {
            synchronized (Ipv6Config.class) {
                if (mInstance == null) {
                    mInstance = new Ipv6Config();
                }
            }
        }
        return mInstance;
    }

    public final Set<String> parseDomains(JSONArray array) {
        // Returns null, not an empty set, for a missing or empty array, so domains can be null
        // after parsing; Ipv6AddressSorter treats null like empty. Duplicate names collapse in the
        // HashSet.
        if ( array == null || array.length() <= 0) {
            return null;
        }

        Set<String> DomainsList = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            String domain = array.optString(i);
            DomainsList.add(domain);
        }
        return DomainsList;
    }

    /**
     * 初始化
     * 
     */
    public void init(Ipv6ConfigBuilder builder) {
        // A non-null context marks init as done, so later calls are ignored even with a different
        // builder. builder.context must be set: a null one throws NullPointerException in the
        // default SharedPrefsStore, and with a given store it leaves init repeatable.
        if (context != null) {
            // 已经初始化完成
            return;
        }
        this.context = builder.context;
        // 数据存储初始化
        if (builder.storage ==null) {
            storage = new SharedPrefsStore(context);
        } else {
            storage = builder.storage;
        }
        // 网络封装初始化
        if (builder.fetcher == null) {
            fetcher = new ConfigHttpClient(context);
        } else {
            fetcher = builder.fetcher;
        }
        // Applying the cache here sets loaded, so this cached copy is what the running instance
        // keeps.
        loadCache();
    }

    /**
     * 从持久化存储中读取配置信息
     */
    public final void loadCache() {
        if (storage != null) {
            String cached = storage.get(storageKey);
            DebugLog.log(logTag,  cached);
            // SharedPrefsStore returns an empty string for an absent key, which ends up here.
            if (TextUtils.isEmpty(cached)) {
                //没有配置信息缓存
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(cached);
                parseConfig(jsonObject);

            } catch (JSONException ex) {
                // Malformed cached JSON is only printed; the defaults stay and loaded stays false.
                ex.printStackTrace();
            }
        }
    }

    /**
     * 持久化存储配置信息
     */
    public final void saveCache(JSONObject jsonObject) {
        if ((jsonObject != null) && (storage!= null)) {
            storage.put(storageKey, jsonObject.toString());
        }
    }

    /**
     * 发出网络请求
     */
    public void requestConfig() {
        // Before init the fetcher is null and nothing is sent; the response comes back to this
        // object's onSuccess or onFailure.
        if (fetcher != null) {
            //发起网络请求
            fetcher.fetch("https://config.example/fusion/3.0/https/ipv6", this);
        }
    }

    /**
     * 从JSON数据中读取配置信息
     */
    public void parseConfig(JSONObject response) {
        // A missing content or ipv6 object returns without setting loaded, so a later call can
        // still apply a complete config.
        if (response == null || loaded.get()) {
            return;
        }
        JSONObject content = JsonUtils.optJsonObject(response,"content");
        if (content == null) {
            return;
        }
        JSONObject info = JsonUtils.optJsonObject(content,"ipv6");
        if (info == null) {
            return;
        }
        // Only exactly 1 turns IPv6 on; 0, 2 or a missing key all leave it off.
        boolean configEnable = JsonUtils.optInt(info,"ipv6", 0) == 1;
        int timeout = JsonUtils.optInt(info,"ipv6_conn_timeout", 0);
        double rate = JsonUtils.optDouble(info,"ipv6_fail_rate", 0.0);
        Set<String> domains = parseDomains(
                JsonUtils.optJsonArray(info,"ipv6_domains"));
        long stamp = JsonUtils.optLong(info,"upstamp", 0);
        // The five values and loaded are written together under this object's lock.
        synchronized (this) {
            enabled = configEnable;
            connTimeout = timeout;
            failRateThreshold = rate;
            this.domains = domains;
            lastUpdateStamp = stamp;
            loaded.set(true);
        }
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject response = new JSONObject(content);
            int code = JsonUtils.optInt(response,"code", -1);
            // A missing code defaults to -1 and, like any non-zero code, leaves the cache alone.
            if (code == 0) {
                //相应成功
                JSONObject innerContent = JsonUtils.optJsonObject(response,"content");
                if (innerContent == null) { return; }

                JSONObject info = JsonUtils.optJsonObject(innerContent,"ipv6");
                if (info == null) {
                    return;
                }
                long stamp = JsonUtils.optLong(info,"upstamp",0);
                // 提交数据的阀门
                if (stamp > lastUpdateStamp) {
                    saveCache( response);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception ex) {
        // A failed fetch changes nothing; the cached and in-memory config stay as they were.
        ex.printStackTrace();
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public Set<String> getDomains() {
        return domains;
    }

    public double getFailRateThreshold() {
        return failRateThreshold;
    }

    /**
     * IPv6开关
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Storage and fetcher left null get the SharedPrefsStore and ConfigHttpClient defaults in
     * init.
     */
    public static class Ipv6ConfigBuilder {
        public Context context = null;
        // 配置参数
        public KeyValueStore storage = null;
        public ConfigFetcher fetcher = null;

        public Ipv6ConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Ipv6ConfigBuilder setStorage(KeyValueStore storage) {
            this.storage = storage;
            return this;
        }

        public Ipv6ConfigBuilder setConfigFetcher(ConfigFetcher fetcher) {
            // Same as setFetcher under another name.
            return setFetcher(fetcher);
        }

        public Ipv6ConfigBuilder setFetcher(ConfigFetcher fetcher) {
            this.fetcher = fetcher;
            return this;
        }
    }
}
