package app.flow

/** A [SharedFlow] that holds one current value; MutableStateFlow gives access to it. */
public interface StateFlow<T> : SharedFlow<T>
