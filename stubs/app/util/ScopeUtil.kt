// Stand-in for kotlinx.coroutines' CoroutineScope checks under the name the muses code calls them by:
// hands on to ensureActive and isActive.
package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive

object ScopeUtil {
    fun ensureActive(scope: CoroutineScope) = scope.ensureActive()

    fun isActive(scope: CoroutineScope): Boolean = scope.isActive
}
