package webview.bridge;

import android.content.Context;

import com.velreren.baselib.utils.StringCodec;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plugin config.
 */
public class PluginConfig {
    /**
     * current plugin version.
     */
    public String version;
    /**
     * current plugin url.
     */
    public String url;
    /**
     * current plugin name.
     */
    public final String name;
    /**
     * current plugin packageName.
     */
    public String packageName;
    /**
     * current plugin params.
     */
    public Map<String, JsonWrapper> params;
    /**
     * plugin runtime security.
     */
    public boolean secure;
    /**
     * plugin cache.
     */
    public boolean cacheable;

    /**
     * Constructor function.
     *
     * @param builder builder.
     */
    public PluginConfig(Builder builder) {
        // The builder's map is shared, not copied. putParam therefore also changes the builder's
        // map.
        params = builder.params;
        name = sanitize(builder.name);
        packageName = builder.packageName;
        version = builder.version;
        url = builder.url;
        secure = builder.secure;
        cacheable = builder.cacheable;
    }

    /**
     * Create a config with default builder values.
     *
     * @return a plugin config.
     */
    public static PluginConfig create(Context context) {
        return new Builder(context).build();
    }

    /**
     * Return plugin parameter from json format.
     *
     * @param name parameter field.
     * @return current parameter.
     */
    public JsonWrapper getParam(String name) {
        // Throws if params was set to null on the builder.
        JsonWrapper param = params.get(name);
        if (param == null) {
            // A fresh empty wrapper is not stored. Writes to it are lost unless passed to
            // putParam.
            param = new JsonWrapper(new JSONObject());
        }
        return param;
    }

    /**
     * Replace an empty value with "unknown".
     */
    public final String sanitize(String value) {
        // Both null and empty become "unknown".
        if (StringCodec.isEmpty(value)) {
            value = "unknown";
        }
        return value;
    }

    /**
     * Put plugin parameter to builder.
     *
     * @param name  parameter field.
     * @param value parameter value.
     */
    public void putParam(String name, JsonWrapper value) {
        // Without a map the parameter is silently ignored.
        if (params != null) {
            params.put(name, value);
        }
    }

    /**
     * Return current plugin version.
     *
     * @return plugin version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Return current plugin url.
     *
     * @return plugin url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Return current plugin runtime name.
     *
     * @return plugin name.
     */
    public String getName() {
        return name;
    }

    /**
     * Return current plugin package name.
     *
     * @return plugin packageName.
     */
    public String getPackageName() {
        return packageName;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    /**
     * Builder
     */
    public static class Builder {

        /**
         * Current plugin version.
         */
        public String version;
        /**
         * Current plugin url.
         */
        public String url;
        /**
         * Current plugin name.
         */
        public String name;
        /**
         * Current plugin package name.
         */
        public String packageName;
        /**
         * Current plugin parameter.
         */
        public Map<String, JsonWrapper> params = new HashMap<>();
        /**
         * Plugin runtime security.
         */
        public boolean secure = false;

        /**
         * Plugin cache.
         */
        public boolean cacheable = true;

        /**
         * Kept only on the builder. PluginConfig never reads it.
         */
        public Context context;

        /**
         * The defaults are an empty params map, secure false and cacheable true.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Build plugin config.
         *
         * @return a plugin config.
         */
        public PluginConfig build() {
            return new PluginConfig(this);
        }
    }
}
