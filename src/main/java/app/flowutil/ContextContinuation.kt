/*
 * Wraps a continuation so that it reports the collect context instead of its own, while every
 * resume goes to the wrapped continuation. For stack walking it links to that continuation and
 * adds no frame itself.
 */
package app.flowutil

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal class ContextContinuation<T>(val uCont: Continuation<T>, val collectContext: CoroutineContext) : Continuation<T> by uCont, CoroutineStackFrame {
    override val context: CoroutineContext
        get() = collectContext

    override val callerFrame: CoroutineStackFrame?
        get() = uCont as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null
}
