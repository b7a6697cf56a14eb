/*
 * String key-value storage Ipv6Config uses to persist its fetched configuration.
 */
package network.ipv6;

/**
 * Key-Value 数据存储
 */
public interface KeyValueStore {
    String get(String key);
    void put(String key, String Value);
}
