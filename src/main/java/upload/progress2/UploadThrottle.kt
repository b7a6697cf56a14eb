/*
 * The semaphore exists only after setConcurrency, so acquireSlot and releaseSlot need it to be
 * called first. Each call replaces the semaphore, and permits held on the old one are not carried
 * over.
 */
package upload.progress2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore

// Runs tasks on a fixed pool of 6 threads; callers bound concurrency with acquireSlot/releaseSlot.
class UploadThrottle {
    private var semaphore: Semaphore? = null
    private val executor: ExecutorService = Executors.newFixedThreadPool(6)
    var concurrency: Int = 1
        private set

    fun setConcurrency(concurrency: Int) {
        this.concurrency = concurrency
        semaphore = Semaphore(concurrency)
    }

    fun acquireSlot() {
        // Blocks, ignoring interruption, until a permit is free.
        semaphore!!.acquireUninterruptibly()
    }

    fun submitTask(task: Runnable) {
        executor.submit(task)
    }

    fun releaseSlot() {
        semaphore!!.release()
    }
}
