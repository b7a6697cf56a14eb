/*
 * Builds hot SharedFlow and StateFlow values whose producer flow is launched at once in the given
 * scope. The producer receives the target flow's subscriptionCount, so it can decide when upstream
 * work should run. flowWhileShared is the matching helper: it turns a SharingStarted policy into
 * start and stop switching. launchIn collects a flow into any FlowCollector, here the mutable flow
 * itself, so every upstream emission is written into it.
 */
package com.melmetor.imcenter.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * distinctUntilChanged drops repeated commands, so a second START does not restart the upstream;
 * each new START after a STOP collects this flow again from the beginning, and flatMapLatest
 * cancels the running collection on STOP.
 */
fun <T> Flow<T>.flowWhileShared(
    subscriptionCount: StateFlow<Int>,
    started: SharingStarted
): Flow<T> = started.command(subscriptionCount)
    .distinctUntilChanged()
    .flatMapLatest {
        when (it) {
            SharingCommand.START -> this
            // Both stop commands are treated alike here and simply switch to an empty flow.
            SharingCommand.STOP_AND_RESET_REPLAY_CACHE, SharingCommand.STOP -> emptyFlow()
        }
    }

fun <T> sharedFlow(
    scope: CoroutineScope,
    replay: Int = 0,
    extraBufferCapacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    producer: (subscriptionCount: StateFlow<Int>) -> Flow<T>
): SharedFlow<T> {
    val mutableSharedFlow = MutableSharedFlow<T>(
        replay = replay,
        extraBufferCapacity = extraBufferCapacity,
        onBufferOverflow = onBufferOverflow,
    )
    // The returned Job is not kept, so the producer runs until the scope is cancelled, even before
    // any subscriber arrives.
    producer(mutableSharedFlow.subscriptionCount).launchIn(scope, mutableSharedFlow)
    return mutableSharedFlow.asSharedFlow()
}




fun <T> stateFlow(
    scope: CoroutineScope,
    initialValue:T,
    producer: (subscriptionCount: StateFlow<Int>) -> Flow<T>
): StateFlow<T> {
    val mutableStateFlow = MutableStateFlow<T>(initialValue)
    // MutableStateFlow keeps only the latest value and skips values equal to the current one.
    producer(mutableStateFlow.subscriptionCount).launchIn(scope, mutableStateFlow)
    return mutableStateFlow.asStateFlow()
}

/**
 * With the default SUSPEND policy and no buffer, emitting into a MutableSharedFlow waits for slow
 * subscribers, and values emitted with no subscribers are dropped.
 */
fun <T> Flow<T>.launchIn(scope: CoroutineScope, collector: FlowCollector<T>):
        Job = scope.launch {
    collect(collector)
}
