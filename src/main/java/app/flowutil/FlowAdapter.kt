/*
 * Subclasses decide whether they handle a flow and return its continuations.
 */
package app.flowutil

import kotlin.coroutines.Continuation

abstract class FlowAdapter<F> {
    abstract fun accepts(flow : F) : Boolean
    abstract fun getContinuations(flow: F) : Array<Continuation<Unit>>
}
