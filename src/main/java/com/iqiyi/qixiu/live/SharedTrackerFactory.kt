/*
 * Returns a new MemoryTracker on each call, for use as a lazy initializer.
 */
package com.iqiyi.qixiu.live

import app.util4.MemoryTracker

object SharedTrackerFactory : () -> MemoryTracker {
    override fun invoke(): MemoryTracker = MemoryTracker()
}
