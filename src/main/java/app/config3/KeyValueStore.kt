/*
 * Generic key-value contract where put returns a nullable value and get looks up by key.
 */
package app.config3

interface KeyValueStore<K, V> {
    fun put(key: K, value: V): V?
    fun get(key: K): V?
}
