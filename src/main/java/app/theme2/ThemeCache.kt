/*
 * Keeps Theme objects by name for the whole process. When a delegate is set, reads and writes go
 * to it; otherwise they go to a small in-memory concurrent map.
 */
package app.theme2

import app.config3.KeyValueStore
import java.util.concurrent.ConcurrentHashMap

object ThemeCache : KeyValueStore<String, Theme> {

    /** The cache as callers reach it. */
    @JvmStatic val instance: ThemeCache get() = this

    private val themeMap = ConcurrentHashMap<String, Theme>(1)
    private var delegate: KeyValueStore<String, Theme>? = null

    @Synchronized
    override fun get(key: String): Theme? {
        if (delegate != null) {
            return delegate!!.get(key)
        } else {
            return themeMap[key]
        }
    }

    override fun put(key: String, value: Theme): Theme? {
        if (delegate != null) {
            return delegate!!.put(key, value)
        }

        // Returns the Theme previously stored under this key, or null if there was none.
        return themeMap.put(key, value)
    }
}
