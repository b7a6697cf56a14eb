/*
 * Runs a LoadAction through MachineState steps on one background thread. Each state's transition
 * moves machine.state on until COMPLETE or STOP. The machine then reports SUCCESS or FAILURE with
 * action.data to the registered callbacks once and drops them. The callbacks set is guarded by a
 * lock on the machine.
 */
package app.muses3

import app.log3.Logger2
import java.util.concurrent.Executors

class LoadMachine(state: MachineState,
    private val action: LoadAction,
    callback: StateCallback?
) {
    interface LoadAction {
        fun initialize(): Boolean
        fun setRunning(running: Boolean)

        val result: Boolean?
        val isValid: Boolean
        val data: LibraryState
        val isBusy: Boolean
    }

    /**
     * Forwards the flag to the action before storing it.
     */
    var isRunning = false
        set(value) {
            action.setRunning(value)
            field = value
        }

    /**
     * A single thread means repeated start calls queue up and run one after another.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val callbacks = mutableSetOf<StateCallback>()

    var state: MachineState = state
        set(value) {
            Logger2.a("LoadMachine-CoreFile", "[${action.javaClass.simpleName}] $field -> $value")
            field = value
        }
        get() = field

    init {
        callback?.let { callbacks.add(it) }
    }

    fun notifyCallbacks(state: LoadResult, data: LibraryState) {
        synchronized(this){
            callbacks.forEach { it.onStateChanged(state, data) }
        }
    }

    fun addCallback(callback: StateCallback?) {
        if (callback != null) {
            synchronized(this) {
                callbacks.add(callback)
            }
        }
    }

    fun clearCallbacks() {
        synchronized(this) {
            callbacks.clear()
        }
    }

    fun start() {
        executor.execute {
            isRunning = true
            // Each state performs its step and moves the machine on until it completes or stops.
            while (state != MachineState.COMPLETE) {
                state.transition(this, action)
                if (state == MachineState.STOP) break
            }
            synchronized(this) {
                when (state) {
                    MachineState.STOP -> notifyCallbacks(LoadResult.FAILURE, action.data)
                    MachineState.COMPLETE -> notifyCallbacks(LoadResult.SUCCESS, action.data)
                    else -> {}
                }
                // Each registered callback hears one result; callbacks must be added again before
                // a later start.
                clearCallbacks()
                isRunning = false
            }
        }
    }
}
