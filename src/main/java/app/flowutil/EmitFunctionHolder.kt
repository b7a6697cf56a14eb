package app.flowutil

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

// The suspend emit reference seen as a plain function that takes the continuation as its third argument.
@Suppress("UNCHECKED_CAST")
val emitFunction = FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
