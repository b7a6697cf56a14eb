package app.flowcontext

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The thread-local state that a coroutine context carries (its ThreadContextElements), put on the
 * current thread for a piece of work and taken off again after it.
 */
object ThreadContextUtil {
    /** The elements of [context] that set thread-local state, found once and reused for each emit. */
    fun updateThreadContext(context: CoroutineContext): List<ThreadContextElement<Any?>> {
        val elements = ArrayList<ThreadContextElement<Any?>>()
        context.fold(Unit) { _, element ->
            @Suppress("UNCHECKED_CAST")
            if (element is ThreadContextElement<*>) elements.add(element as ThreadContextElement<Any?>)
        }
        return elements
    }

    /** Puts each element's state on this thread; the old states are returned for [restore]. */
    fun apply(context: CoroutineContext, elements: List<ThreadContextElement<Any?>>): List<Any?> =
        elements.map { it.updateThreadContext(context) }

    fun restore(context: CoroutineContext, elements: List<ThreadContextElement<Any?>>, oldStates: List<Any?>) {
        for (i in elements.indices.reversed()) elements[i].restoreThreadContext(context, oldStates[i])
    }
}
