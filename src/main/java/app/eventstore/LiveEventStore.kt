/*
 * Defines the operations for storing live events and exposes one shared, lazily built
 * database-backed implementation through getStore.
 */
package app.eventstore

import com.iqiyi.melmetor.live.collection.event.CustomEvent

interface LiveEventStore {

    /**
     * 插入事件，如果返回-1，表示插入失败
     */
    fun insertEvent(event: CustomEvent): Long

    fun deleteByIds(keys: List<String>)

    fun clear()

    fun get(): List<CustomEvent>

    companion object {
        // With synchronized lazy initialization, concurrent first calls to getStore still create
        // only one DatabaseEventStore.
        private val store: Lazy<DatabaseEventStore> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                DatabaseEventStore()
            }

        fun getStore(): LiveEventStore {
            return store.value
        }
    }
}
