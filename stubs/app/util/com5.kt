// Stand-in for the shortened name of kotlinx.coroutines' withContext: hands on to it.
package app.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

object com5 {
    suspend fun <T> f(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContext(context, block)
}
