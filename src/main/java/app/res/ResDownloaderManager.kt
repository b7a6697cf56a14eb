/*
 * Keeps the newest stored copy of each resource, keyed by id, in a concurrent map. store accepts a
 * result only when its item's version beats the kept one, and getResource reads that map. Listener
 * maps, a named dispatcher and a main-thread handler are shared here as well.
 */
package app.res

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import thread.dispatch.DispatcherHolder

class ResDownloaderManager<V> {
    private val resources: ConcurrentHashMap<String, ResourceItem<V>> = ConcurrentHashMap<String, ResourceItem<V>>()

    // Keeps the result only if no newer version of the resource is stored yet
    @Synchronized
    fun store(res: ResourceItem<V>, v: V?): V? {
        if (v != null) {
            res.result = v
            val resourceItem: ResourceItem<V>? = resources[res.id]
            // res.result is written even when the item is rejected; an equal stored version also
            // rejects it, so store then returns null.
            if (resourceItem == null || resourceItem.version.compareTo(res.version) < 0) {
                resources[res.id] = res
                return v
            }
        }
        return null
    }

    fun getResource(id: String) : ResourceItem<V>?  = resources[id]
    val listeners = ConcurrentHashMap<String, Any>()
    val listenerLists = ConcurrentHashMap<String, CopyOnWriteArrayList<Any>>()

    companion object {
        var logger = DispatcherHolder.createDispatcher("ResDownloaderManager")
        var mainHandler = Handler(Looper.getMainLooper())
    }
}
