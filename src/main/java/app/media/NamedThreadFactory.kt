/*
 * Creates threads named "muses-<name>-<pool>-<thread>". poolCounter is shared by all factories and
 * numbers each instance, while threadCounter numbers threads within one factory; both start at 1.
 * The first factory built with "io" yields "muses-io-1-1", then "muses-io-1-2", and the next
 * factory yields "muses-x-2-1".
 */
package app.media

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(name: String) : ThreadFactory {

    private val group: ThreadGroup
    private val threadCounter = AtomicInteger(1)

    private val namePrefix: String

    init {
        val securityManager = System.getSecurityManager()
        group = securityManager?.threadGroup ?: Thread.currentThread().threadGroup

        namePrefix = ("muses"
                + '-' + name
                + '-' + poolCounter.getAndIncrement()
                + '-')
    }

    override fun newThread(r: Runnable): Thread {
        val thread = Thread(group, r, namePrefix + threadCounter.getAndIncrement(), 0)

        // A new thread inherits daemon status and priority from its creating thread, so both are
        // reset so that every thread is non-daemon with normal priority.
        if (thread.isDaemon) {
            thread.isDaemon = false
        }

        if (thread.priority != Thread.NORM_PRIORITY) {
            thread.priority = Thread.NORM_PRIORITY
        }

        return thread
    }

    companion object {
        protected val poolCounter: AtomicInteger = AtomicInteger(1)
    }
}
