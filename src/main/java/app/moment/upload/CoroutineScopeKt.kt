/*
 * Launches block in this scope with the given context plus a handler that receives uncaught
 * exceptions, or swallows them when null.
 */
package app.moment.upload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * 实现一个只带handler的launch
 */
fun CoroutineScope.launchWithHandler(
        context: CoroutineContext,
        handler: ((Throwable) -> Unit)?,
        block: suspend () -> Unit
): Job {
    return launch(context + LaunchExceptionHandler(handler)) {
        block()
    }
}
