package app.flowutil

import kotlinx.coroutines.flow.FlowCollector

/** An abort thrown by another collector is not ours to swallow: it is thrown on. */
internal fun AbortFlowException.checkOwnership(owner: FlowCollector<*>) {
    if (this.owner !== owner) throw this
}
