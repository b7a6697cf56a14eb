/*
 * Exception handler that forwards uncaught coroutine exceptions to an optional lambda; its
 * standard key makes it replace any handler already in the context.
 */
package app.moment.upload

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

class LaunchExceptionHandler(val handler: ((throwable: Throwable) -> Unit)?) : CoroutineExceptionHandler {
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        handler?.invoke(exception)
    }
}
