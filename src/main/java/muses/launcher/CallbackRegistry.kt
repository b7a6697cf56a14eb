/*
 * Keeps a shared, ordered list of CoverCallback listeners; each notify method calls every
 * registered listener in insertion order, a listener added twice is called twice, and
 * removeCallback drops only its first entry.
 */
package muses.launcher

import android.content.Context
import com.iqiyi.muses.ui.init.CoverConfig

object CallbackRegistry {
    val callbacks = mutableListOf<CoverCallback>()
    val pendingObjects = mutableListOf<Any>()

    @JvmStatic
    fun addCallback(callback: CoverCallback) {
        callbacks.add(callback)
    }

    @JvmStatic
    fun removeCallback(callback: CoverCallback) {
        callbacks.remove(callback)
    }

    fun notifyPathSelected(context: Context, path: String) {
        callbacks.forEach { it.onPathSelected(context, path) }
    }

    fun notifyCoverConfig(context: Context, coverConfig: CoverConfig) {
        callbacks.forEach { it.onCoverConfigured(context, coverConfig) }
    }
}
