/*
 * Runs block and returns its result. Any Throwable is logged instead and null is returned, so a
 * block that returns null looks the same as a failure.
 */
package app.media

import app.log3.Logger2

object SafeRunner {
    fun <R> runSafely(block: () -> R): R? {
        try {
            return block()
        } catch (t: Throwable) {
            Logger2.f("catcher", "onFailure", t)
        }
        return null
    }
}
