/*
 * Collector whose emit always throws the preset exception, so exception must be set before any
 * emit.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

internal class ExceptionThrowingCollector : FlowCollector<Any> {
    @JvmField
    var exception: Throwable? = null

    override suspend fun emit(value: Any) {
        throw exception!!
    }
}
