package app.muses2

import app.elvavan.NleProxy

/**
 * FileRefCounter
 * A process-level utility for tracking string-keyed reference counts.
 *
 * Access to the counts is guarded by synchronized.
 */
internal object FileRefCounter {
    @JvmField
    val instance = this

    private val refCounts = mutableMapOf<String, Int>()
    private val LOCK = byteArrayOf()

    /**
     * Decrement the reference; once the last reference is released, the entry is removed
     * and the path is handed to [NleProxy.initGlobal].
     */
    fun release(path: String?) {
        if (path.isNullOrEmpty()) return
        synchronized(LOCK) {
            // A path with no entry counts as 0. Releasing an untracked path therefore removes it
            // and still calls initGlobal.
            val current = refCounts[path] ?: 0
            if (current <= 1) {
                refCounts.remove(path)
                NleProxy.initGlobal(path)
            } else {
                // Reached only when the count is at least 2, so the stored count never drops below
                // 1.
                refCounts[path] = (refCounts[path] ?: 1) - 1
            }
        }
    }
}
