/*
 * A process-wide key-value store for config strings, reached through getInstance and backed by the
 * DiskCache held in storage. Every key is first rewritten by the debug-prefix rule and then read
 * or written. The config list lives under "key_config_list".
 */
package app.util4;

import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.log10.DiskCache;

public class ConfigStore {

    /**
     * Stays null until something outside assigns it; until then reads return null and writes are
     * dropped.
     */
    public DiskCache storage = null;

    public static final class InstanceHolder {

        public static final ConfigStore instance = new ConfigStore();

        public static ConfigStore getInstance() {
            return instance;
        }

    }

    public static ConfigStore getInstance() {
        return InstanceHolder.getInstance();
    }
    public ConfigStore() {
    }

    public void setConfigList(String value) {
        setConfigValue("key_config_list", value);
    }

    /**
     * Always reads with inDisk false; getConfigValue exposes that flag.
     */
    public String getConfig(String key) {
        return getConfigValue(key, false);
    }
    
    public String getConfigList() {
        return getConfig("key_config_list");
    }

    public String getConfigValue(String key, boolean inDisk) {
        // 仅当 getDebugBuild() 为 true 且开关未开启时 key 不加 debug_ 前缀
        if (RuntimeUtils.getDebugBuild() && !ServiceConfig.getInstance().getNulSource().isEnabled()) {
        } else {
            // Example: outside a debug build, "key_config_list" is stored as
            // "debug_key_config_list". Reads and writes match only because both apply the same
            // rule.
            key = "debug_" + key;
        }
        if (storage == null){
            return null;
        }
        return storage.readValue(key, inDisk);
    }

    public void setConfigValue(String key, String value) {
        // 仅当 getDebugBuild() 为 true 且开关未开启时 key 不加 debug_ 前缀
        if (RuntimeUtils.getDebugBuild() && !ServiceConfig.getInstance().getNulSource().isEnabled()) {
        } else {
            key = "debug_" + key;
        }

        if (storage != null){
            storage.writeValue(key, value);
        }
    }
}
