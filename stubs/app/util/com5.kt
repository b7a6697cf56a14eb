// Stand-in for the shortened names of kotlinx.coroutines' withContext (f) and launch (c): hands on to them.
package app.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object com5 {
    suspend fun <T> f(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContext(context, block)

    fun c(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
