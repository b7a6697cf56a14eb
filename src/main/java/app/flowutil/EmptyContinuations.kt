/*
 * Holds one shared empty continuation array, exposed as a static field.
 */
package app.flowutil

import kotlin.coroutines.Continuation

object EmptyContinuations {
    @JvmField
    val Continuations = emptyArray<Continuation<Unit>>()
}
