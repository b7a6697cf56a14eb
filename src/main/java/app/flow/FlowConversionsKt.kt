package app.flow

/**
 * Returns a read-only [SharedFlow] view of this [MutableSharedFlow].
 */
public fun <T> MutableSharedFlow<T>.asSharedFlow(): SharedFlow<T> = SharedFlowWithJob(this, null)

/**
 * Returns a read-only [StateFlow] view of this [MutableStateFlow].
 */
public fun <T> MutableStateFlow<T>.asStateFlow(): StateFlow<T> = StateFlowWithJob(this, null)
